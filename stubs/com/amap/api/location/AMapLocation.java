// Stand-in for the AMap SDK's location fix: an android.location.Location that also carries the
// city, district, road and street names the callers read.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String city;
	private final String district;
	private final String road;
	private final String street;

	AMapLocation(String provider, double latitude, double longitude, String city,
			String district, String road, String street) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
		setTime(System.currentTimeMillis());
		this.city = city;
		this.district = district;
		this.road = road;
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getRoad() {
		return road;
	}

	public String getStreet() {
		return street;
	}
}
