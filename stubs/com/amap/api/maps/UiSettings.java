// Stand-in for the AMap SDK's map UI settings: the stand-in map draws no controls, so the
// setting is only kept.
package com.amap.api.maps;

public class UiSettings {

	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
