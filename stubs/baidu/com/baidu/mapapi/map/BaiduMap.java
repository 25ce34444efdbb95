// Stand-in for the Baidu map SDK's BaiduMap: not the real SDK and it draws nothing.
// It keeps what the app gives it (markers, camera, location dot, flags) so tests can read them back.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatus mapStatus;
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private int mapType = MAP_TYPE_NORMAL;

	BaiduMap() {
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public int getMapType() {
		return mapType;
	}
}
