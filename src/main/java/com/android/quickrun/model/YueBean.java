/*
 * Holds one balance record: the amount, the operation time and typeJINE, all kept as strings, so
 * amounts are text and are never summed or parsed here.
 */
package com.android.quickrun.model;

public class YueBean {
	private String amount;
	private String operateTime;
	private String typeJINE;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getTypeJINE() {
		return typeJINE;
	}

	public void setTypeJINE(String typeJINE) {
		this.typeJINE = typeJINE;
	}
}
