/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MyLocationConfiguration), written from this
 * project's callers (MapFragment): how the location layer is shown.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	/** 定位图层显示方式 */
	public enum LocationMode {
		/** 普通态 */
		NORMAL
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	/**
	 * @param mode 显示方式
	 * @param enableDirection 是否显示方向
	 * @param customMarker 自定义定位图标，可为 null
	 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
