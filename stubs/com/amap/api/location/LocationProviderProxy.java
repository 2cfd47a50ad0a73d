// Stand-in for the AMap SDK's provider names: the network provider is the "lbs" name the other
// callers pass as a literal.
package com.amap.api.location;

public class LocationProviderProxy {

	public static final String AMapNetwork = "lbs";
}
