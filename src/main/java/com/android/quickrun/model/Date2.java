/*
 * Pairs a month string with a date string; neither value is parsed or checked.
 */
package com.android.quickrun.model;

public class Date2 {
	private String month;
	private String date;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
