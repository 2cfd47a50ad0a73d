// Stand-in for the AMap geocode service: getFromLocationAsyn answers later on the main thread,
// result code 0. A point within 30 km of the stand-in place (com.amap.api.location.StandInPlace)
// gets that place's city, district and road plus "附近" (nearby); any other point gets its
// coordinates as "lat,lng".
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.StandInPlace;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

	public static final String AMAP = "amap";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint point = query.getPoint();
		AMapLocation place = StandInPlace.read();
		float metres = AMapUtils.calculateLineDistance(new LatLng(point.getLatitude(),
				point.getLongitude()), new LatLng(place.getLatitude(), place.getLongitude()));
		String address;
		if (metres <= 30000) {
			address = place.getCity() + place.getDistrict() + place.getRoad() + "附近";
		} else {
			address = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(),
					point.getLongitude());
		}
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}
}
