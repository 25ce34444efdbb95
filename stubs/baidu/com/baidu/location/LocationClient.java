// Stand-in for the Baidu location SDK's LocationClient: not the real SDK.
// It reads the device's position from Android's LocationManager (GPS_PROVIDER: last known fix and
// updates) and hands it to the listeners on the main thread every scan span. No fix, no call.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private Location latest;

	@SuppressWarnings("deprecation")
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			latest = location;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			Location location = currentLocation();
			// With no fix no listener is called, unlike the Baidu SDK, which still calls back with
			// an error code in the BDLocation.
			if (location != null) {
				// Coordinates stay as the GPS provider gives them, while the Baidu SDK converts
				// them to the type set by setCoorType.
				BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude(),
						location.hasAccuracy() ? location.getAccuracy() : 0f);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(bd);
				}
			}
			// Any positive span repeats here, while the Baidu SDK gives a single fix for spans
			// under 1000 ms.
			if (started && option.getScanSpan() > 0) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager lm = locationManager();
		if (lm != null) {
			try {
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						Math.max(option.getScanSpan(), 0), 0f, updates, Looper.getMainLooper());
			} catch (SecurityException e) {
				// 没有定位权限：只用最后已知位置（也可能没有）
			} catch (IllegalArgumentException e) {
				// 设备没有 GPS
			}
		}
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
		LocationManager lm = locationManager();
		if (lm != null) {
			try {
				lm.removeUpdates(updates);
			} catch (RuntimeException e) {
				// ignore
			}
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The newer of the last update received and the provider's last known fix. */
	private Location currentLocation() {
		Location known = null;
		LocationManager lm = locationManager();
		if (lm != null) {
			try {
				known = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} catch (SecurityException e) {
				// ignore
			} catch (IllegalArgumentException e) {
				// ignore
			}
		}
		if (latest == null) {
			return known;
		}
		if (known != null && known.getTime() > latest.getTime()) {
			return known;
		}
		return latest;
	}
}
