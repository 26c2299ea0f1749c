package com.talmevo.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，值的类型由默认值/写入值的类型决定：
 * String、Integer、Boolean、Float、Long
 */
public class SharedPreferencesUtil {

	/**
	 * 读取
	 * @param context
	 * @param fileName 文件名
	 * @param key 键
	 * @param defaultObject 默认值，同时决定读取的类型
	 * @return 读到的值；不支持的类型返回defaultObject
	 */
	public static Object getSharedPreferences(Context context, String fileName, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return defaultObject;
	}

	/**
	 * 保存
	 * @param context
	 * @param fileName 文件名
	 * @param key 键
	 * @param object 值，按其类型保存；其它类型按String.valueOf保存，null删除该键
	 */
	public static void setSharedPreferences(Context context, String fileName, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		if (object == null) {
			editor.remove(key);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, String.valueOf(object));
		}
		editor.commit();
	}
}
