// Stand-in for the AMap SDK's location source: what the map's my-location layer activates, and
// the listener it hands over for the fixes.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
