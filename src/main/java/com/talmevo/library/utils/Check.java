/*
 * Two static connectivity checks: one asks the system for the active network, the other sends an
 * HTTP request and tests for a 200 response.
 */
package com.talmevo.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class Check {

	/**
	 * 判断当前网络是否可用
	 * @param context
	 *            应用上下文
	 * @return 如果网络可用，返回true，否则false
	 */
	public static boolean checkNetwork(Context context) {
		boolean isconnect = false;
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			isconnect = false;
		} else {
			// Only Wi-Fi and mobile networks count; any other available type, such as Ethernet,
			// still yields false.
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				isconnect = true;
			} else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				isconnect = true;
			}
		}
		return isconnect;
	}

	/**
	 * 检测http地址是否畅通
	 * 
	 * @param urlStr
	 *            http地址
	 * @return 如果http访问畅通返回true, 否则返回false
	 */
	public static boolean checkHttpURL(String urlStr) {
		boolean ok = false;
		if (urlStr != null && urlStr.length() > 0) {
			try {
				URL url = new URL(urlStr);
				if (url != null) {
					// getResponseCode performs network I/O, so on Android this must not run on the
					// main thread.
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					if (conn != null) {
						// The 60000 ms limit covers connecting only, not reading the response.
						conn.setConnectTimeout(60000);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							ok = true;
						}
						conn.disconnect();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;
	}
}
