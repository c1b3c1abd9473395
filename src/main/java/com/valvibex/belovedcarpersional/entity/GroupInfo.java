/*
 * Adds a total price, held as text, to the fields inherited from BaseInfo.
 */
package com.valvibex.belovedcarpersional.entity;

public class GroupInfo extends BaseInfo{
	
	private String totalPrice;

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	
}
