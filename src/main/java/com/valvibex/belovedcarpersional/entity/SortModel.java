/*
 * One car model row for SortAdapter: name, price text, image reference and the group letter whose
 * first character the adapter compares.
 */
package com.valvibex.belovedcarpersional.entity;

/**
 * 按拼音首字母排序的车型
 */
public class SortModel {

	private String name;
	// 图片：资源id或网络地址
	private String image;
	/**
	 * Kept as display text, not as a number.
	 */
	private String price;
	// 拼音首字母，非字母为"#"
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
