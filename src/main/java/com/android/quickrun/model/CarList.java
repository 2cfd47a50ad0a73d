/*
 * Holds one vehicle from a car search or car list reply; JsonParseUtil.getCarList fills it and
 * SearchCarActivity hands the list to SearchCarAdapter. Every field, coordinates and distance
 * included, is kept as the server's text with no parsing or checks.
 */
package com.android.quickrun.model;

public class CarList {
	private String carImg;
	private String assessTimes;
	/**
	 * Kept as received text; no unit is fixed here.
	 */
	private String distance;
	private String driverId;
	private String driverName;
	private String plateNum;
	private String withCarTel;
	/**
	 * Latitude and longitude are strings, so callers must parse them before using them on a map or
	 * in any calculation.
	 */
	private String latitude;
	private String longitude;
	private String models;
	private String state;

	public String getCarImg() {
		return carImg;
	}

	public void setCarImg(String carImg) {
		this.carImg = carImg;
	}

	public String getAssessTimes() {
		return assessTimes;
	}

	public void setAssessTimes(String assessTimes) {
		this.assessTimes = assessTimes;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getWithCarTel() {
		return withCarTel;
	}

	public void setWithCarTel(String withCarTel) {
		this.withCarTel = withCarTel;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getModels() {
		return models;
	}

	public void setModels(String models) {
		this.models = models;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
