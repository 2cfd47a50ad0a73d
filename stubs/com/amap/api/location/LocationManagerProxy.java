// Stand-in for the AMap SDK's location device: each listener that asks gets one fix, the place
// StandInPlace reads from the system properties, delivered later on the main thread. A listener
// that asks again before its fix arrives still gets one fix; removeUpdates and destory cancel
// pending fixes. getInstance hands out one shared manager until it is destroyed.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	/**
	 * The minTime and minDistance arguments are ignored and each request gets one fix. In the SDK,
	 * one fix is sent only when minTime is -1; otherwise fixes keep coming at that interval.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable fix = new Runnable() {
			@Override
			public void run() {
				pending.remove(listener);
				listener.onLocationChanged(StandInPlace.read());
			}
		};
		pending.put(listener, fix);
		handler.post(fix);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationData(provider, minTime, minDistance, listener);
	}

	/** The stand-in has no GPS: fixes come the same way either way. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable fix = pending.remove(listener);
		if (fix != null) {
			handler.removeCallbacks(fix);
		}
	}

	public void destory() {
		for (Runnable fix : pending.values()) {
			handler.removeCallbacks(fix);
		}
		pending.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
