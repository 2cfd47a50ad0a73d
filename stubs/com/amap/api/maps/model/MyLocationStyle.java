// Stand-in for the AMap SDK's my-location layer style: the icon is only kept.
package com.amap.api.maps.model;

public final class MyLocationStyle {

	private BitmapDescriptor myLocationIcon;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}
}
