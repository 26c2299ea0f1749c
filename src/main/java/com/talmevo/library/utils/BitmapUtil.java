/*
 * Lazily created singleton holding a Volley request queue and an ImageLoader backed by a 10 MB LRU
 * bitmap cache. initBitmapUtil must run before getImageLoader returns non-null, and isStart tracks
 * whether init has run since the last cancel.
 */
package com.talmevo.library.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class BitmapUtil {

	private static BitmapUtil bitmapUtil;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private boolean isStart = false;

	private BitmapUtil() {

	}

	public static synchronized BitmapUtil getInstance() {
		if (bitmapUtil == null) {
			bitmapUtil = new BitmapUtil();
		}
		return bitmapUtil;
	}

	public void initBitmapUtil(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, new BitmapLruImageCache(
				10 * 1024 * 1024));
		isStart = true;
	}

	public void cancel(Context context) {
		if (requestQueue != null) {
			// Cancels only the requests tagged with this context.
			requestQueue.cancelAll(context);
		}
		isStart = false;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public boolean isStart() {
		return isStart;
	}
}
