// Stand-in for the Baidu Map SDK's marker image: holds the drawable resource it was made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
