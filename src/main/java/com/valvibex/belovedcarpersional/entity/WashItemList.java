/*
 * Wraps a list of wash items; each ItemList entry holds item ID, title, sale price, description
 * and business type ID as strings. Both the wrapper and the entry type are Serializable, so the
 * whole list can be put into an Intent extra or Bundle.
 */
package com.valvibex.belovedcarpersional.entity;

import java.io.Serializable;
import java.util.List;

public class WashItemList implements Serializable{
	/**
	 * The field and the nested class share the name ItemList. In the type argument the name means
	 * the class.
	 */
	private List<ItemList> ItemList;

	@Override
	public String toString() {
		return "WashItemList [ItemList=" + ItemList + "]";
	}

	public List<ItemList> getItemList() {
		return ItemList;
	}

	public void setItemList(List<ItemList> itemList) {
		this.ItemList = itemList;
	}

	public static class ItemList implements Serializable{

		private String WashCarID;
		private String WashCarTitle;
		private String SalePrice;
		private String WashDesc;
		private String BussinessTypeID;
		@Override
		public String toString() {
			return "ItemList [WashCarID=" + WashCarID + ", WashCarTitle="
					+ WashCarTitle + ", SalePrice=" + SalePrice + ", WashDesc="
					+ WashDesc + ", BussinessTypeID=" + BussinessTypeID + "]";
		}
		public String getBussinessTypeID() {
			return BussinessTypeID;
		}
		public void setBussinessTypeID(String bussinessTypeID) {
			BussinessTypeID = bussinessTypeID;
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
		
	}
}
