/*
 * Backs Volley's ImageLoader memory cache with an LruCache keyed by the loader's strings and
 * weighed in bytes rather than entries.
 */
package com.talmevo.library.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley ImageLoader的内存缓存，按图片占用的字节数计算大小，超出时移除最久未用的图片
 */
public class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageCache {

	/**
	 * @param maxSize 缓存的最大字节数
	 */
	public BitmapLruImageCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Returning the byte count turns maxSize into a byte budget; for example, a 100x100
		// ARGB_8888 bitmap weighs 40000.
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
