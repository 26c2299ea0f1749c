/*
 * Base page for screens that use location fixes. It joins the shared LocationUtils when created
 * and leaves it when destroyed, and it sends each fix it receives to the GPS or network callback.
 */
package com.talmevo.oilpreferentialtreasure.baidu;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.talmevo.oilpreferentialtreasure.activity.MyBaseFragment;

/**
 * @ClassName: LocationFragment
 * @Description: 接收定位结果的页面。从 onCreate 到 onDestroy 期间，LocationUtils 的每次定位都交给它：
 *               GPS 定位交给 gpsLocation，网络定位交给 netWorkLocation，其他类型（定位失败）不交。
 *               页面准备好（onActivityCreated 完成）之前到达的定位不交出去。
 */
public abstract class LocationFragment extends MyBaseFragment {

	private LocationUtils mLocationSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationSource = LocationUtils.getInstance(getActivity());
		// Registering in onCreate rather than onResume means a page that is not showing still
		// receives fixes for as long as it exists.
		mLocationSource.addLocationFragment(this);
	}

	@Override
	public void onDestroy() {
		// Guards the case where onCreate never set the source, so onDestroy does not fail on null.
		if (mLocationSource != null) {
			mLocationSource.removeLocationFragment(this);
		}
		super.onDestroy();
	}

	/**
	 * 按定位类型分发
	 */
	void receiveLocation(BDLocation location) {
		// mContext 在 onActivityCreated 中设置，页面未准备好或已在结束时为 null
		if (location == null || mContext == null) {
			return;
		}
		switch (location.getLocType()) {
		case BDLocation.TypeGpsLocation:
			gpsLocation(location);
			break;
		case BDLocation.TypeNetWorkLocation:
			netWorkLocation(location);
			break;
		default:
			break;
		}
	}

	/**
	 * GPS 定位结果
	 */
	public abstract void gpsLocation(BDLocation location);

	/**
	 * 网络定位结果
	 */
	public abstract void netWorkLocation(BDLocation location);
}
