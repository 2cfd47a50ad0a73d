// Part of the AMap stand-in (no such class in the SDK): the one place the stand-in location
// device reports and the stand-in search/geocode server answers around. Read from system
// properties each time, defaulting to the Shenzhen Civic Center:
//   quickrun.lat, quickrun.lng, quickrun.city, quickrun.district, quickrun.road, quickrun.street
package com.amap.api.location;

public final class StandInPlace {

	private StandInPlace() {
	}

	public static AMapLocation read() {
		return new AMapLocation(LocationProviderProxy.AMapNetwork,
				Double.parseDouble(System.getProperty("quickrun.lat", "22.543099")),
				Double.parseDouble(System.getProperty("quickrun.lng", "114.057868")),
				System.getProperty("quickrun.city", "深圳市"),
				System.getProperty("quickrun.district", "福田区"),
				System.getProperty("quickrun.road", "福中三路"),
				System.getProperty("quickrun.street", "市民中心"));
	}
}
