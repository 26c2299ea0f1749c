/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.InfoWindow), written from this project's
 * callers (MapFragment shows its map_toast view above a tapped marker). getView and getPosition
 * are read-back for tests (the shown window: BaiduMap.getShownInfoWindow()).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	private final View view;
	private final LatLng position;
	final int yOffset;

	/**
	 * @param view 显示的 View
	 * @param position 地理坐标
	 * @param yOffset y 轴偏移量（像素）
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}

	public View getView() {
		return view;
	}

	public LatLng getPosition() {
		return position;
	}
}
