/*
 * Wraps a list of order details. Each OrderDetail holds order number, usage flag, address, dates,
 * consumer code, mobile, amount paid, wash time and description, all as strings. The classes only
 * store values; nothing here parses or checks them.
 */
package com.valvibex.belovedcarpersional.entity;

import java.util.List;

public class OrderDetails {

	
	/**
	 * Field and nested type share the name OrderDetail. In the type argument the name resolves to
	 * the nested class.
	 */
	private List<OrderDetail> OrderDetail;

	public List<OrderDetail> getOrderDetail() {
		return OrderDetail;
	}

	public void setOrderDetail(List<OrderDetail> orderDetail) {
		this.OrderDetail = orderDetail;
	}

	public static class OrderDetail {
		private String OrderNo;
		/**
		 * Usage flag kept as a string; no code here gives its values meaning.
		 */
		private String IsUseD;
		private String Address;
		private String UsedDate;
		private String ConsumerCode;
		private String Mobile;
		private String PayMoney;
		private String CreateTime;
		private String WashTime;
		private String WashDesc;
		
		/**
		 * WashDesc is left out of this string, so two details that differ only in description
		 * print the same.
		 */
		@Override
		public String toString() {
			return "OrderDetail [IsUseD=" + IsUseD + ", OrderNo=" + OrderNo
					+ ", Address=" + Address + ", UsedDate=" + UsedDate
					+ ", ConsumerCode=" + ConsumerCode + ", Mobile=" + Mobile
					+ ", PayMoney=" + PayMoney + ", CreateTime=" + CreateTime
					+ ", WashTime=" + WashTime + "]";
		}
		

		public String getWashDesc() {
			return WashDesc;
		}

		public void setWashDesc(String washDesc) {
			WashDesc = washDesc;
		}

		public String getIsUseD() {
			return IsUseD;
		}

		public void setIsUseD(String isUseD) {
			IsUseD = isUseD;
		}

		public String getOrderNo() {
			return OrderNo;
		}

		public void setOrderNo(String orderNo) {
			OrderNo = orderNo;
		}

		public String getAddress() {
			return Address;
		}

		public void setAddress(String address) {
			Address = address;
		}

		public String getUsedDate() {
			return UsedDate;
		}

		public void setUsedDate(String usedDate) {
			UsedDate = usedDate;
		}

		public String getConsumerCode() {
			return ConsumerCode;
		}

		public void setConsumerCode(String consumerCode) {
			ConsumerCode = consumerCode;
		}

		public String getMobile() {
			return Mobile;
		}

		public void setMobile(String mobile) {
			Mobile = mobile;
		}

		public String getPayMoney() {
			return PayMoney;
		}

		public void setPayMoney(String payMoney) {
			PayMoney = payMoney;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public String getWashTime() {
			return WashTime;
		}

		public void setWashTime(String washTime) {
			WashTime = washTime;
		}
	}
}
