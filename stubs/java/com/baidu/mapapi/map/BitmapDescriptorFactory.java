/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory), written from this
 * project's callers (MapFragment).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** 由 drawable 资源 id 得到图标 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
