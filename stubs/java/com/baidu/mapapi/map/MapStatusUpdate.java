/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate), written from this
 * project's callers (MapFragment): a change of the map status, for BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
