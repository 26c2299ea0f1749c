/*
 * Keeps one process-wide list of live activities, guarded by the class lock, so that finishProgram
 * can close all of them at once. Each addActivity must be paired with a removeActivity from the
 * same activity's lifecycle. finishProgram takes a snapshot under the lock and calls finish
 * outside it.
 */
package com.talmevo.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存当前存活的Activity，退出程序时统一关闭。
 * BaseActivity在onCreate时加入、onDestroy时移除。
 */
public class ActivityUtils {
	private static final List<Activity> activities = new ArrayList<Activity>();

	/** 添加Activity */
	public static synchronized void addActivity(Activity activity) {
		// The contains check keeps duplicates out, so a single removeActivity clears an activity
		// completely.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** 移除Activity */
	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出程序：关闭所有存活的Activity并清空列表。
	 * 只finish，不结束进程（不调用System.exit或killProcess）。
	 */
	public static void finishProgram() {
		List<Activity> copy;
		synchronized (ActivityUtils.class) {
			// A copy is walked, because each finished activity removes itself in its onDestroy.
			copy = new ArrayList<Activity>(activities);
			// Clearing now turns the later removeActivity calls from finishing activities into
			// harmless no-ops.
			activities.clear();
		}
		for (Activity activity : copy) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
