/*
 * Serializable record for one product or service item with its shop, unit price and quantity.
 * price is a double and count an int; desc and imageUrl can be read, but nothing here sets them.
 */
package com.valvibex.belovedcarpersional.entity;

import java.io.Serializable;

/**
 * 商品（服务项目）
 */
public class ProductInfo implements Serializable {

	private String id;
	private String name;
	private String desc;
	private String imageUrl;
	private String shopName;
	private double price;
	private int count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
