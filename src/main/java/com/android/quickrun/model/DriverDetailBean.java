/*
 * Holds a driver's profile (image, plate, service count and user name) together with the driver's
 * reviews as DriverConmmentBean entries. driverImg and serCount have setters only.
 */
package com.android.quickrun.model;

import java.util.List;

public class DriverDetailBean {
	private String driverImg;
	private String plateNum;
	private String serCount;
	private String userName;
	/**
	 * The list reference is stored as given, so later changes by the caller show through getList.
	 * It stays null until setList is called.
	 */
	private List<DriverConmmentBean> list;

	public void setDriverImg(String driverImg) {
		this.driverImg = driverImg;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public void setSerCount(String serCount) {
		this.serCount = serCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<DriverConmmentBean> getList() {
		return list;
	}

	public void setList(List<DriverConmmentBean> list) {
		this.list = list;
	}
}
