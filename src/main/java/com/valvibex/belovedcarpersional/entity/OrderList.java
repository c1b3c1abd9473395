/*
 * Wraps a list of order summaries, each an OrderItem with record ID, title, usage flag, user name
 * and comment flag, all as strings. The outer toString prints the list, which calls each item's
 * toString in turn.
 */
package com.valvibex.belovedcarpersional.entity;

import java.util.List;

public class OrderList {
	private List<OrderItem> OrderList;

	@Override
	public String toString() {
		return "OrderList [OrderList=" + OrderList + "]";
	}

	public List<OrderItem> getOrderList() {
		return OrderList;
	}

	public void setOrderList(List<OrderItem> orderList) {
		this.OrderList = orderList;
	}

	public static class OrderItem {

		private String WashCarRecordID;
		private String WashCarTitle;
		/**
		 * Usage and comment flags are strings; no code here interprets their values.
		 */
		private String IsUseD;
		private String UserName;
		private String isComment;
		
		@Override
		public String toString() {
			return "OrderItem [WashCarRecordID=" + WashCarRecordID
					+ ", WashCarTitle=" + WashCarTitle + ", IsUseD=" + IsUseD
					+ ", UserName=" + UserName + ", isComment=" + isComment
					+ "]";
		}

		public String getWashCarRecordID() {
			return WashCarRecordID;
		}

		public void setWashCarRecordID(String washCarRecordID) {
			WashCarRecordID = washCarRecordID;
		}

		public String getWashCarTitle() {
			return WashCarTitle;
		}

		public void setWashCarTitle(String washCarTitle) {
			WashCarTitle = washCarTitle;
		}

		public String getIsUseD() {
			return IsUseD;
		}

		public void setIsUseD(String isUseD) {
			IsUseD = isUseD;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getIsComment() {
			return isComment;
		}

		public void setIsComment(String isComment) {
			this.isComment = isComment;
		}

	}
}
