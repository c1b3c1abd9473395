/*
 * Holds a list of car-wash shops and, in the nested CarWashShopListInfo, one shop's fields, all
 * kept as strings. Both classes are Serializable, so a whole list or a single shop can be put into
 * an Intent extra or Bundle. ShopsListWheelAdapter reads name, address, distance, sales, comment
 * and image from each entry.
 */
package com.valvibex.belovedcarpersional.entity;

import java.io.Serializable;
import java.util.List;

public class CarWashShopList implements Serializable {
	/**
	 * Public, and also reachable through its getter and setter; stays null until set.
	 */
	public List<CarWashShopListInfo> WashStoreList;

	@Override
	public String toString() {
		return "CarWashShopList [WashStoreList=" + WashStoreList + "]";
	}

	public List<CarWashShopListInfo> getWashStoreList() {
		return WashStoreList;
	}

	public void setWashStoreList(List<CarWashShopListInfo> washStoreList) {
		WashStoreList = washStoreList;
	}

	public static class CarWashShopListInfo implements Serializable {

		private String shopId;
		private String shopName;
		/**
		 * Rating text; the adapter treats the exact value "0.0" as no rating.
		 */
		private String shopComment;
		private String shopImage;
		/**
		 * getShopLatLng/setShopLatLng and getLatlng/setLatlng all read and write this one field.
		 */
		private String shopLatLng;
		private String sales;
		private String shopAddress;
		private String Mobile;
		private String BussinessTime;
		/**
		 * Kept as text; ShopsListWheelAdapter parses it as a float and labels it in km.
		 */
		private String distance;

		/**
		 * Two shops are equal when their shopId strings are equal, so separate objects for the
		 * same shop match in List.contains or remove. A null shopId on this side throws
		 * NullPointerException. Any other type falls back to identity and so compares unequal.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof CarWashShopListInfo) {
				CarWashShopListInfo other = (CarWashShopListInfo) o;
				return this.shopId.equals(other.getShopId());
			}
			return super.equals(o);
		}

		@Override
		public String toString() {
			return "CarWashShopListInfo [shopId=" + shopId + ", shopName="
					+ shopName + ", shopComment=" + shopComment
					+ ", shopImage=" + shopImage + ", shopLatLng=" + shopLatLng
					+ ", sales=" + sales + ", shopAddress=" + shopAddress
					+ ", Mobile=" + Mobile + ", BussinessTime="
					+ BussinessTime + ", distance=" + distance + "]";
		}

		public String getBussinessTime() {
			return BussinessTime;
		}

		public void setBussinessTime(String bussinessTime) {
			BussinessTime = bussinessTime;
		}

		public String getMobile() {
			return Mobile;
		}

		public void setMobile(String mobile) {
			Mobile = mobile;
		}

		public String getShopLatLng() {
			return shopLatLng;
		}

		public void setShopLatLng(String shopLatLng) {
			this.shopLatLng = shopLatLng;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getShopId() {
			return shopId;
		}

		public void setShopId(String shopId) {
			this.shopId = shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getShopComment() {
			return shopComment;
		}

		public void setShopComment(String shopComment) {
			this.shopComment = shopComment;
		}

		public String getShopImage() {
			return shopImage;
		}

		public void setShopImage(String shopImage) {
			this.shopImage = shopImage;
		}

		/**
		 * Alias of getShopLatLng over the same field.
		 */
		public String getLatlng() {
			return shopLatLng;
		}

		public void setLatlng(String latlng) {
			this.shopLatLng = latlng;
		}

		public String getSales() {
			return sales;
		}

		public void setSales(String sales) {
			this.sales = sales;
		}

		public String getShopAddress() {
			return shopAddress;
		}

		public void setShopAddress(String shopAddress) {
			this.shopAddress = shopAddress;
		}

	}
}
