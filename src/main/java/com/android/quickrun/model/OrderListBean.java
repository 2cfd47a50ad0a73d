/*
 * Holds one order as returned for order lists: the start and end addresses, vehicle model and
 * length, driver and plate, contact phones, price, status flags, creation time and a voice file
 * name. Every value is kept as a String exactly as it was set. That includes price, createTime,
 * isSend and orderStatus, so this class does no parsing, formatting or range checking, and callers
 * that compare or compute with them must convert first. It is Serializable, so a whole order can
 * be written out and read back as one object with every field.
 */
package com.android.quickrun.model;

import java.io.Serializable;

public class OrderListBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps older serialized orders readable as long as the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String startAddress;
	private String endAddress;
	private String carModels;
	private String remark;
	private String driverId;
	private String plateNum;
	private String carImg;
	private String createTime;
	private String consigneetel;
	private String isSend;
	private String voiceName;
	private String phone;
	private String price;
	private String carLength;
	private String orderStatus;
	private String avoidCharges;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getCarModels() {
		return carModels;
	}

	public void setCarModels(String carModels) {
		this.carModels = carModels;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getCarImg() {
		return carImg;
	}

	public void setCarImg(String carImg) {
		this.carImg = carImg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getConsigneetel() {
		return consigneetel;
	}

	public void setConsigneetel(String consigneetel) {
		this.consigneetel = consigneetel;
	}

	public String getIsSend() {
		return isSend;
	}

	public void setIsSend(String isSend) {
		this.isSend = isSend;
	}

	public String getVoiceName() {
		return voiceName;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCarLength() {
		return carLength;
	}

	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setAvoidCharges(String avoidCharges) {
		this.avoidCharges = avoidCharges;
	}
}
