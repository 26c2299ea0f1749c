/*
 * Listener that WXResultUtils calls with an integer result type.
 */
package com.talmevo.oilpreferentialtreasure.wxapi;

public interface WXCallback {
	public void wxCallback(final int type);
}
