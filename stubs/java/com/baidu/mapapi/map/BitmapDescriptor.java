// Stand-in for Baidu map's BitmapDescriptor (com.baidu.mapapi.map): a marker image, kept as its
// drawable resource id (nothing is decoded).
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
