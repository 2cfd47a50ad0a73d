/*
 * Plain holder for one saved address: an id, the address text, the consignee's name and the
 * consignee's phone, all kept as strings without any checks.
 */
package com.android.quickrun.model;

import java.io.Serializable;

public class GetAddress implements Serializable {
	/**
	 * A fixed serialVersionUID lets instances serialized earlier still be read back as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String addressId;
	private String addressName;
	private String consignee;
	private String consigneeTel;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsigneeTel() {
		return consigneeTel;
	}

	public void setConsigneeTel(String consigneeTel) {
		this.consigneeTel = consigneeTel;
	}
}
