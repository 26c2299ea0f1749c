/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap), written from this project's
 * callers (MapFragment). The stand-in draws no map: it keeps what the app sets (location layer,
 * map status, markers, marker listener, the shown info window, whose view it puts into the
 * MapView). Read-back for tests: getMapStatus, getMyLocationData, getOverlays,
 * getOnMarkerClickListener (tap a marker by calling it with one of getOverlays) and
 * getShownInfoWindow.
 */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	/** 点击 Marker 的监听 */
	public interface OnMarkerClickListener {
		/** @return true 表示已处理 */
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private MapStatus mapStatus;
	private final List<Marker> overlays = new ArrayList<Marker>();
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindow shownInfoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/** 开启/关闭定位图层 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** 设置定位数据（定位图层开启时才显示） */
	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			myLocationData = data;
		}
	}

	/** 设置定位图层的配置 */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	/** 改变地图状态（中心点、缩放级别） */
	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** 添加覆盖物并返回它 */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.createOverlay();
		overlays.add(marker);
		return marker;
	}

	/** 显示信息窗（同一时间只显示一个）：它的 View 放进 MapView */
	public void showInfoWindow(InfoWindow infoWindow) {
		if (shownInfoWindow != null) {
			mapView.removeView(shownInfoWindow.getView());
		}
		View view = infoWindow.getView();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		shownInfoWindow = infoWindow;
	}

	/** 读回：当前地图状态，未设置时为 null（供测试查看） */
	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** 读回：定位图层当前的定位数据，未设置时为 null（供测试查看） */
	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	/** 读回：已添加的覆盖物，按添加顺序（供测试查看） */
	public List<Marker> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	/** 读回：点击 Marker 的监听，未设置时为 null（供测试点击 Marker） */
	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	/** 读回：正在显示的信息窗，没有时为 null（供测试查看） */
	public InfoWindow getShownInfoWindow() {
		return shownInfoWindow;
	}
}
