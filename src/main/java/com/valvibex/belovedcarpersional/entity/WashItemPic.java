/*
 * Holds a list of image entries, each WashItemsPic wrapping one image URL string. The outer and
 * inner fields are both named ImgUrl, but one is the list and the other a single URL.
 */
package com.valvibex.belovedcarpersional.entity;

import java.util.List;

public class WashItemPic {

	private List<WashItemsPic> ImgUrl;

	@Override
	public String toString() {
		return "WashItemPic [ImgUrl=" + ImgUrl + "]";
	}

	public List<WashItemsPic> getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(List<WashItemsPic> imgUrl) {
		this.ImgUrl = imgUrl;
	}

	public static class WashItemsPic {

		private String ImgUrl;

		@Override
		public String toString() {
			return "WashItemsPic [ImgUrl=" + ImgUrl + "]";
		}

		public String getImgUrl() {
			return ImgUrl;
		}

		public void setImgUrl(String imgUrl) {
			ImgUrl = imgUrl;
		}
	}
}
