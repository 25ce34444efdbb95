// Stand-in for the Baidu map SDK's MyLocationConfiguration: not the real SDK.
// Only the LocationMode enum is referenced by the app.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	private MyLocationConfiguration() {
	}
}
