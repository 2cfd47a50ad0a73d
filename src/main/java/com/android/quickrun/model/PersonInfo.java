/*
 * Holds one user's profile: the login user name, the customer name, the phone, the qq and card
 * number, and two image references (customer image and business licence image). Every value is a
 * plain String, stored and returned unchanged, with no validation of phone or number formats.
 */
package com.android.quickrun.model;

import java.io.Serializable;

public class PersonInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized profiles readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String username;
	private String businessLicenseImg;
	private String custImg;
	private String qq;
	private String phone;
	private String customerName;
	private String cardNum;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBusinessLicenseImg() {
		return businessLicenseImg;
	}

	public void setBusinessLicenseImg(String businessLicenseImg) {
		this.businessLicenseImg = businessLicenseImg;
	}

	public String getCustImg() {
		return custImg;
	}

	public void setCustImg(String custImg) {
		this.custImg = custImg;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
}
