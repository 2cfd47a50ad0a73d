// Stand-in for the AMap geocode service's forward result. Nothing asks the stand-in for a
// forward lookup, so none is ever made; the type is here for the listener.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

	private final List<GeocodeAddress> addresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
