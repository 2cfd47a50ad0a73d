/*
 * Plain holder for one bank card entry: an id, the holder's user name, and the card's city, bank
 * and number, all kept as strings.
 */
package com.android.quickrun.model;

public class MyCardBean {
	private String id;
	private String userName;
	private String cardCity;
	private String cardBank;
	private String cardNumer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCardCity(String cardCity) {
		this.cardCity = cardCity;
	}

	public String getCardBank() {
		return cardBank;
	}

	public void setCardBank(String cardBank) {
		this.cardBank = cardBank;
	}

	public String getCardNumer() {
		return cardNumer;
	}

	public void setCardNumer(String cardNumer) {
		this.cardNumer = cardNumer;
	}
}
