/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions), written from this
 * project's callers (MapFragment hands a MarkerOptions to BaiduMap.addOverlay as one of these).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/** 按本选项建出覆盖物（BaiduMap.addOverlay 调用） */
	abstract Marker createOverlay();
}
