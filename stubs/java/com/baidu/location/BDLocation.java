/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), written from this
 * project's callers (MapFragment and MapListFragment read latitude, longitude and radius;
 * baidu/LocationFragment reads the fix type). LocationClient fills it through the setters.
 */
package com.baidu.location;

public class BDLocation {

	/** 定位结果类型：GPS 定位 */
	public static final int TypeGpsLocation = 61;
	/** 定位结果类型：网络定位 */
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private float radius;
	private int locType;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** 精度半径（米） */
	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	/** 定位结果类型：TypeGpsLocation 或 TypeNetWorkLocation */
	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}
}
