/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MarkerOptions), written from this project's
 * callers (MapFragment: position, title, icon).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private String title;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Marker createOverlay() {
		return new Marker(position, title, icon);
	}
}
