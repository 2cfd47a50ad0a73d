// Stand-in for the AMap SDK's camera change: a new zoom level and/or target (NaN / null for
// no change), made by CameraUpdateFactory and recorded by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	final float zoom;
	final LatLng target;

	CameraUpdate(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
