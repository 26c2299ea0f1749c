/*
 * Reads the app's own package name and its manifest versionName through the Context.
 */
package com.talmevo.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {
	/** 获取应用包名 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 获取清单文件中的versionName
	 * @return 版本名称，读取失败时返回""
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			// Flags 0 ask only for basic PackageInfo, which already includes versionName.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A missing versionName leaves "", so callers never receive null.
			if (info != null && info.versionName != null) {
				versionName = info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
