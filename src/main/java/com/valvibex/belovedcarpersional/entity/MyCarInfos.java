/*
 * Wraps the user's list of cars; each MyCarInfo is Serializable, so one car can travel in an
 * Intent or Bundle, while the wrapper itself is not Serializable.
 */
package com.valvibex.belovedcarpersional.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的车辆列表
 */
public class MyCarInfos {

	private List<MyCarInfo> list;

	public List<MyCarInfo> getList() {
		return list;
	}

	public static class MyCarInfo implements Serializable {
		private String carId;
		private String carName;
		private String carImg;
		private String carLicense;

		public String getCarName() {
			return carName;
		}

		public void setCarName(String carName) {
			this.carName = carName;
		}

		public String getCarLicense() {
			return carLicense;
		}

		public void setCarLicense(String carLicense) {
			this.carLicense = carLicense;
		}
	}
}
