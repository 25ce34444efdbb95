// Stand-in for the Baidu map SDK's BitmapDescriptor (a marker icon): not the real SDK.
// It only remembers the drawable resource it was made from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
