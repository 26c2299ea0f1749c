/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.adapter.BaiduNaviManager), written
 * from this project's callers (baidu/NevigationUtils).
 *
 * init stands for Baidu's licence (key) check, which needs Baidu's server and a key this project
 * does not have: the stand-in always refuses it (onAuthResult with a non-zero status, then
 * initFailed), so navigation is never initialised and launchNavigator starts nothing and returns
 * false.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.List;

public class BaiduNaviManager {

	/** key 校验被拒绝的状态码（0 表示通过） */
	public static final int AUTH_REFUSED = 1;

	/** 初始化结果 */
	public interface NaviInitListener {
		/** key 校验结果：status 0 = 通过，其他 = 失败 */
		void onAuthResult(int status, String msg);

		/** 初始化成功 */
		void initSuccess();

		/** 初始化失败 */
		void initFailed();
	}

	private static BaiduNaviManager instance;

	private BaiduNaviManager() {
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	/**
	 * 初始化导航：先做 key 校验。替身的 key 校验总是拒绝，结果同步回到 listener。
	 *
	 * @param activity 调用的页面
	 * @param sdcardRootPath 存放导航数据的存储根目录
	 * @param appFolderName 根目录下的应用文件夹名
	 */
	public void init(Activity activity, String sdcardRootPath, String appFolderName,
			NaviInitListener listener) {
		if (listener == null) {
			return;
		}
		listener.onAuthResult(AUTH_REFUSED, "key校验失败");
		listener.initFailed();
	}

	/**
	 * 按起点、终点算路并启动导航。导航未初始化（替身的 key 校验总被拒绝）时不算路，
	 * 也不启动任何页面。
	 *
	 * @param nodes 起点与终点
	 * @return 是否已启动导航：替身总是 false
	 */
	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes) {
		return false;
	}
}
