/*
 * Wraps a single location client for the app and passes each fix to every registered
 * LocationFragment. getInstance builds the client on the application context, and when that
 * context changes it stops the old client and builds a new one. setLocationOption and then start
 * begin updates, and stop ends them. Fragments join and leave through addLocationFragment and
 * removeLocationFragment, called from their own lifecycle.
 */
package com.talmevo.oilpreferentialtreasure.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LocationUtils
 * @Description: 百度定位（LocationClient）的封装，整个应用一个。每次定位交给所有存活的
 *               LocationFragment，所以一个页面开始定位，同时存活的其他 LocationFragment 也收到结果。
 */
public class LocationUtils {

	private static LocationUtils instance;

	private final Context appContext;
	private final LocationClient mLocationClient;
	/**
	 * Registration order is delivery order; addLocationFragment keeps duplicates out.
	 */
	private final List<LocationFragment> fragments = new ArrayList<LocationFragment>();

	private LocationUtils(Context appContext) {
		this.appContext = appContext;
		mLocationClient = new LocationClient(appContext);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// 复制一份再遍历：页面在回调中结束时会把自己移出列表
				for (LocationFragment fragment : new ArrayList<LocationFragment>(fragments)) {
					fragment.receiveLocation(location);
				}
			}
		});
	}

	public static synchronized LocationUtils getInstance(Context context) {
		// Only the application context is kept, so an Activity passed in is never held by the
		// instance.
		Context appContext = context.getApplicationContext();
		// 应用重新创建时（Application 不同）换一个新的，旧的停止定位
		if (instance == null || instance.appContext != appContext) {
			if (instance != null) {
				instance.stop();
			}
			instance = new LocationUtils(appContext);
		}
		return instance;
	}

	/**
	 * 设置定位参数
	 * @param mode 定位模式
	 * @param scanSpan 定位间隔（毫秒），小于 1000 只定位一次
	 * @param openGps 是否打开 GPS
	 */
	public void setLocationOption(LocationClientOption.LocationMode mode, int scanSpan, boolean openGps) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(mode);
		option.setScanSpan(scanSpan);
		option.setOpenGps(openGps);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 开始定位（已开始时不重复）
	 */
	public void start() {
		mLocationClient.start();
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		mLocationClient.stop();
	}

	void addLocationFragment(LocationFragment fragment) {
		// Because a fragment is stored at most once, a single remove fully unregisters it.
		if (!fragments.contains(fragment)) {
			fragments.add(fragment);
		}
	}

	void removeLocationFragment(LocationFragment fragment) {
		fragments.remove(fragment);
	}
}
