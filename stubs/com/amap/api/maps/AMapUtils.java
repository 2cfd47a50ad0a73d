// Stand-in for the AMap SDK's map utilities. There is no navigation app behind this stand-in:
// openAMapNavi always reports it missing, and getLatestAMapApp (which would offer a download)
// does nothing. calculateLineDistance is the great-circle distance in metres.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

public class AMapUtils {

	public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
		throw new AMapException("navigation app not installed");
	}

	public static void getLatestAMapApp(Context context) {
	}

	/** Haversine distance on a sphere of the earth's mean radius, in metres. */
	public static float calculateLineDistance(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
