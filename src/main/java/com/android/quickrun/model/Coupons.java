/*
 * Holds one coupon's validity start and end, balance and coupon value, all as strings. id can be
 * set but has no getter.
 */
package com.android.quickrun.model;

public class Coupons {
	private String id;
	private String startTime;
	private String endTime;
	/**
	 * The amount is kept as text, so sums or comparisons need parsing first.
	 */
	private String balance;
	private String coupons;

	public void setId(String id) {
		this.id = id;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCoupons() {
		return coupons;
	}

	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}
}
