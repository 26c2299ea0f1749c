/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.model.LatLng), written from this project's
 * callers (MapFragment): a geographic point.
 */
package com.baidu.mapapi.model;

public class LatLng {

	/** 纬度 */
	public final double latitude;
	/** 经度 */
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "LatLng[" + latitude + ", " + longitude + "]";
	}
}
