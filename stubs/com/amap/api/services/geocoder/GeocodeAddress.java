// Stand-in for the AMap geocode service's address found for a name.
package com.amap.api.services.geocoder;

public class GeocodeAddress {

	private final String formatAddress;

	GeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
