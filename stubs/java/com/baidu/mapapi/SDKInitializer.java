/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer), written from this project's
 * callers (MapFragment calls initialize before inflating its MapView). The stand-in map draws
 * nothing, so there is nothing to load.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	/** 使用地图前初始化（替身：无事可做） */
	public static void initialize(Context context) {
	}
}
