// Stand-in for the Baidu map SDK's BaiduMapRoutePlan: not the real SDK.
// It hands the driving route to the map app with a baidumap:// intent and throws when no app
// takes it, so the callers show their "install the map app" dialog.
package com.baidu.mapapi.utils.route;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapRoutePlan {
	private BaiduMapRoutePlan() {
	}

	public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
		if (option == null || option.getStartPoint() == null || option.getEndPoint() == null) {
			throw new IllegalArgumentException("start and end points are required");
		}
		Uri uri = Uri.parse("baidumap://map/direction?origin=" + point(option.getStartPoint())
				+ "&destination=" + point(option.getEndPoint()) + "&mode=driving");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new ActivityNotFoundException("no map app takes " + uri);
		}
		context.startActivity(intent);
	}

	private static String point(LatLng p) {
		return p.latitude + "," + p.longitude;
	}
}
