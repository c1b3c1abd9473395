// Stand-in for the Baidu Map SDK's map controller: there is no renderer here; it holds what is set on it.
package com.baidu.mapapi.map;

public class BaiduMap {
	private boolean myLocationEnabled;
	private MyLocationConfiguration configuration;
	private MyLocationData myLocationData;
	private MapStatusUpdate mapStatus;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}
}
