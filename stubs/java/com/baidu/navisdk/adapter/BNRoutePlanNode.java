/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.adapter.BNRoutePlanNode), written from
 * this project's callers (baidu/NevigationUtils): a start or end point of a route.
 */
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {

	private final double latitude;
	private final double longitude;
	private final String name;

	/**
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param name 名称，可为 null
	 */
	public BNRoutePlanNode(double latitude, double longitude, String name) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
	}
}
