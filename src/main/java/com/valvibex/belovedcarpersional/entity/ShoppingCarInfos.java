/*
 * Wraps a shopping-cart list of ShoppingCarInfo entries. Each entry holds an ID, the wash item's
 * ID and title, sale price, description, user ID and name, and image URL as strings. The isChecked
 * flag differs from the rest: it is a boolean that defaults to false until setChecked changes it.
 */
package com.valvibex.belovedcarpersional.entity;

import java.util.List;

public class ShoppingCarInfos {

	@Override
	public String toString() {
		return "ShoppingCarInfos [ItemList=" + ItemList + "]";
	}
	private List<ShoppingCarInfo> ItemList;

	public List<ShoppingCarInfo> getItemList() {
		return ItemList;
	}

	public void setItemList(List<ShoppingCarInfo> itemList) {
		this.ItemList = itemList;
	}

	public static class ShoppingCarInfo {
		private String ID;
		private String WashCarID;
		private String WashCarTitle;
		private String SalePrice;
		private String WashDesc;
		private String UserID;
		private String UserName;
		
		/**
		 * Selection state. toString leaves it out, so logged output does not show it.
		 */
		private boolean isChecked;
		
		
		private String ImgUrl;
		
		
		@Override
		public String toString() {
			return "ShoppingCarInfo [ID=" + ID + ", WashCarID=" + WashCarID
					+ ", WashCarTitle=" + WashCarTitle + ", SalePrice="
					+ SalePrice + ", WashDesc=" + WashDesc + ", UserID="
					+ UserID + ", UserName=" + UserName + ", ImgUrl=" + ImgUrl
					+ "]";
		}
		/**
		 * Boolean accessor pair named isChecked/setChecked rather than getIsChecked.
		 */
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getWashCarID() {
			return WashCarID;
		}
		public void setWashCarID(String washCarID) {
			WashCarID = washCarID;
		}
		public String getWashCarTitle() {
			return WashCarTitle;
		}
		public void setWashCarTitle(String washCarTitle) {
			WashCarTitle = washCarTitle;
		}
		public String getSalePrice() {
			return SalePrice;
		}
		public void setSalePrice(String salePrice) {
			SalePrice = salePrice;
		}
		public String getWashDesc() {
			return WashDesc;
		}
		public void setWashDesc(String washDesc) {
			WashDesc = washDesc;
		}
		public String getUserID() {
			return UserID;
		}
		public void setUserID(String userID) {
			UserID = userID;
		}
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public String getImgUrl() {
			return ImgUrl;
		}
		public void setImgUrl(String imgUrl) {
			ImgUrl = imgUrl;
		}
		
	}
}
