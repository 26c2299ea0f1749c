package com.talmevo.library.utils;

import android.content.Context;

/**
 * SharedPreferences中字符串的读写（调用者存取的都是String）
 */
public class SharedPreferencesUtil {

	/**
	 * 读取
	 * @param context
	 * @param fileName 文件名
	 * @param key 键
	 * @param defaultObject 默认值（String）
	 * @return 读到的值，没有时为defaultObject
	 */
	public static Object getSharedPreferences(Context context, String fileName, String key, Object defaultObject) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, (String) defaultObject);
	}

	/**
	 * 保存
	 * @param context
	 * @param fileName 文件名
	 * @param key 键
	 * @param object 值（String）
	 */
	public static void setSharedPreferences(Context context, String fileName, String key, Object object) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, (String) object).commit();
	}
}
