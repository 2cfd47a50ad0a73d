/*
 * Holds a latitude/longitude bounding box as the minimum and maximum of each axis.
 */
package com.android.quickrun.util;

public class Range {

	public double minLat;
	public double maxLat;
	public double minLon;
	public double maxLon;
}
