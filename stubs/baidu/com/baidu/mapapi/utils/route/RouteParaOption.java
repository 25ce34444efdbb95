// Stand-in for the Baidu map SDK's RouteParaOption (start and end of a route): not the real SDK.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
	private LatLng startPoint;
	private LatLng endPoint;

	public RouteParaOption startPoint(LatLng point) {
		this.startPoint = point;
		return this;
	}

	public RouteParaOption endPoint(LatLng point) {
		this.endPoint = point;
		return this;
	}

	public LatLng getStartPoint() {
		return startPoint;
	}

	public LatLng getEndPoint() {
		return endPoint;
	}
}
