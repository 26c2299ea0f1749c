/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor), written from this
 * project's callers (MapFragment): an icon for a marker or the location layer, made by
 * BitmapDescriptorFactory. The stand-in keeps only the drawable's resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
