/*
 * Holds one review of a driver: remark, mark, satisfaction and phone number, all as strings.
 * remark has a setter but no getter, so it cannot be read back through this class.
 */
package com.android.quickrun.model;

public class DriverConmmentBean {
	private String remark;
	private String mark;
	private String satisfaction;
	private String phonenum;

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
}
