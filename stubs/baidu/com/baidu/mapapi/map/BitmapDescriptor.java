// Stand-in for the Baidu map SDK's BitmapDescriptor (a marker icon): not the real SDK.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	BitmapDescriptor(int resourceId) {
	}
}
