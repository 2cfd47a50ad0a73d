// Stand-in for the AMap SDK's marker: what AMap.addMarker made from its options. showInfoWindow
// asks the map's info window adapter for the window (see AMap.getInfoWindow).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {

	private final AMap map;
	private final MarkerOptions options;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void remove() {
		map.getMarkers().remove(this);
	}
}
