// Stand-in for the AMap SDK's navigation request: target point and route style for
// AMapUtils.openAMapNavi.
package com.amap.api.maps.model;

public final class NaviPara {

	public static final int DRIVING_AVOID_CONGESTION = 4;

	private LatLng targetPoint;
	private int naviStyle;

	public void setTargetPoint(LatLng point) {
		targetPoint = point;
	}

	public void setNaviStyle(int style) {
		naviStyle = style;
	}
}
