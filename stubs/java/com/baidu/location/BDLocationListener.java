/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener), written from this
 * project's callers (baidu/LocationUtils): receives each fix of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
