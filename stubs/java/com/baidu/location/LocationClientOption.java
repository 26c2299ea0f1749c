/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), written from
 * this project's callers (MapFragment picks LocationMode.Hight_Accuracy; baidu/LocationUtils sets
 * the mode, the scan interval and whether GPS is open).
 */
package com.baidu.location;

public class LocationClientOption {

	/** 定位模式 */
	public enum LocationMode {
		/** 高精度：GPS 与网络 */
		Hight_Accuracy
	}

	private int scanSpan;
	private boolean openGps;

	/** 替身只有这一种模式，无需记下 */
	public void setLocationMode(LocationMode mode) {
	}

	/** 定位间隔（毫秒）；小于 1000 时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	/** 是否打开 GPS */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}
}
