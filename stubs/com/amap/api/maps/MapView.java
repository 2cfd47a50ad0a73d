// Stand-in for the AMap SDK's map view: a plain View that draws nothing. Its AMap (getMap)
// records markers, camera moves and listeners. After onCreate the map-loaded listener is told
// on the main thread; onResume/onPause switch the my-location layer's location source on and off
// while the layer is enabled.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final AMap map = new AMap();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable loaded = new Runnable() {
		@Override
		public void run() {
			map.loaded();
		}
	};

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		handler.post(loaded);
	}

	public void onResume() {
		map.activateLocation();
	}

	public void onPause() {
		map.deactivateLocation();
	}

	public void onDestroy() {
		handler.removeCallbacks(loaded);
		map.deactivateLocation();
		map.clear();
	}

	/**
	 * Nothing is written to outState, while the SDK's MapView saves the map's state there.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}
}
