// Stand-in for the AMap SDK's POI overlay: one marker per POI (its position, its title as the
// marker title), and zoomToSpan points the camera at the middle of them.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {

	private final AMap map;
	private final List<PoiItem> pois;
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		this.map = map;
		this.pois = pois;
	}

	public void addToMap() {
		for (PoiItem poi : pois) {
			LatLonPoint p = poi.getLatLonPoint();
			markers.add(map.addMarker(new MarkerOptions().position(
					new LatLng(p.getLatitude(), p.getLongitude())).title(poi.getTitle())));
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	/**
	 * Only the camera target moves and the zoom stays as it was. The SDK's zoomToSpan also zooms
	 * so that every POI fits in view.
	 */
	public void zoomToSpan() {
		if (pois.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (PoiItem poi : pois) {
			LatLonPoint p = poi.getLatLonPoint();
			minLat = Math.min(minLat, p.getLatitude());
			maxLat = Math.max(maxLat, p.getLatitude());
			minLng = Math.min(minLng, p.getLongitude());
			maxLng = Math.max(maxLng, p.getLongitude());
		}
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((minLat + maxLat) / 2,
				(minLng + maxLng) / 2)));
	}
}
