/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView), written from this project's
 * callers (layout activity_map holds it; MapFragment calls getMap, onResume, onPause, onDestroy).
 * It draws no map tiles; the info window BaiduMap shows is put into it as a child view.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap baiduMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return baiduMap;
	}

	/** 随页面 onResume 调用（替身：无绘制，无事可做） */
	public void onResume() {
	}

	/** 随页面 onPause 调用（替身：无绘制，无事可做） */
	public void onPause() {
	}

	/** 随页面 onDestroy 调用：移除显示的信息窗 */
	public void onDestroy() {
		removeAllViews();
	}
}
