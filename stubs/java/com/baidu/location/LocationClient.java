/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), written from this
 * project's callers (baidu/LocationUtils). It stands for the device's positioning.
 *
 * The fix is read from system properties each time one is delivered:
 *   baidu.location.latitude   (default 31.82,  Hefei)
 *   baidu.location.longitude  (default 117.22, Hefei)
 *   baidu.location.radius     (accuracy in metres, default 30)
 * After start() the fix goes to every registered listener at once (posted on the main looper, so
 * Robolectric's looper drives it) and then every scan span (LocationClientOption.setScanSpan, in
 * ms; below 1000 = one fix only) until stop(). It is a GPS fix (BDLocation.TypeGpsLocation) when
 * the option opens GPS, else a network fix (BDLocation.TypeNetWorkLocation).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	static final double DEFAULT_LATITUDE = 31.82;
	static final double DEFAULT_LONGITUDE = 117.22;
	static final float DEFAULT_RADIUS = 30f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** 开始定位；已开始时不重复 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(deliver);
	}

	/** 停止定位 */
	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private BDLocation readFix() {
		BDLocation location = new BDLocation();
		location.setLatitude(readDouble("baidu.location.latitude", DEFAULT_LATITUDE));
		location.setLongitude(readDouble("baidu.location.longitude", DEFAULT_LONGITUDE));
		location.setRadius((float) readDouble("baidu.location.radius", DEFAULT_RADIUS));
		location.setLocType(option.isOpenGps() ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation);
		return location;
	}

	private static double readDouble(String key, double defaultValue) {
		String value = System.getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
