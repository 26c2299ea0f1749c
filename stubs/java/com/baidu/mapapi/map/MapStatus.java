/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatus), written from this project's
 * callers (MapFragment builds one with a centre and a zoom level).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	/** 地图中心点 */
	public final LatLng target;
	/** 缩放级别 */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {

		private LatLng target;
		private float zoom;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
