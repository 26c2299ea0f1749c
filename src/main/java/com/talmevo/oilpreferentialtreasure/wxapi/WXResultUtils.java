/*
 * Lazily created singleton holding WXCallback listeners. nofity passes a result type to each
 * listener in the order it was added. Listeners stay registered until deleteActivity or deleteAll
 * removes them.
 */
package com.talmevo.oilpreferentialtreasure.wxapi;

import java.util.ArrayList;
import java.util.List;

public class WXResultUtils {

	private List<WXCallback> callbacks;
	private static WXResultUtils resultUtils;
	
	private WXResultUtils() {
		callbacks = new ArrayList<WXCallback>();
	}
	
	public static WXResultUtils getInstance() {
		if (resultUtils == null) {
			resultUtils = new WXResultUtils();
		}
		return resultUtils;
	}
	
	public void addActivity(WXCallback callback) {
		// Duplicates are kept: a callback added twice is notified twice, and deleteActivity
		// removes only one occurrence.
		callbacks.add(callback);
	}
	
	public void deleteActivity(WXCallback callback) {
		callbacks.remove(callback);
	}
	
	public void deleteAll() {
		callbacks.clear();
	}
	
	public void nofity(final int type) {
		// Listeners must not add or remove callbacks while this loop runs.
		for (WXCallback callback : callbacks) {
			callback.wxCallback(type);
		}
	}
}
