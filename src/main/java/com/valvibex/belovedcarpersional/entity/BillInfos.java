/*
 * Holds a bill as a list of BillInfo records, one per shop, each with its own list of ItemInfo
 * service lines. These classes only expose getters; nothing in them sets the fields.
 */
package com.valvibex.belovedcarpersional.entity;

import java.util.List;

/**
 * 账单：每个店铺一组，组内是服务项目
 */
public class BillInfos {

	private List<BillInfo> infos;

	public List<BillInfo> getInfos() {
		return infos;
	}

	public static class BillInfo {
		// "0" 交易失败，其他为交易成功
		private String state;
		private String date;
		private String shopID;
		private String shopName;
		private String shopPrice;
		private List<ItemInfo> serviceInfos;

		public String getState() {
			return state;
		}

		public String getDate() {
			return date;
		}

		public String getShopId() {
			return shopID;
		}

		public String getShopName() {
			return shopName;
		}

		/**
		 * Returns the shopPrice field as an unparsed string.
		 */
		public String getPrice() {
			return shopPrice;
		}

		public List<ItemInfo> getServiceInfos() {
			return serviceInfos;
		}

		/**
		 * Only name, count, price and image can be read; serviceID and serviceDescribe have no
		 * getter.
		 */
		public static class ItemInfo {
			private String serviceID;
			private String serviceName;
			private String serviceCount;
			private String serviceDescribe;
			private String servicePrice;
			private String serviceImg;

			public String getServiceName() {
				return serviceName;
			}

			public String getServiceCount() {
				return serviceCount;
			}

			public String getServicePrice() {
				return servicePrice;
			}

			public String getServiceImg() {
				return serviceImg;
			}
		}
	}
}
