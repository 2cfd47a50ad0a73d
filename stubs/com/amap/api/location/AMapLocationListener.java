// Stand-in for the AMap SDK's location listener: a platform LocationListener that also takes
// the SDK's own fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
