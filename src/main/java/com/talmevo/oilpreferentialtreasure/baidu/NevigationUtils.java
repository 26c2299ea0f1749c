/*
 * Wraps the navigation SDK for one activity. init starts the SDK setup, and the SDK callbacks
 * record whether it succeeded; isInitSuccess reports that flag, and start launches route guidance
 * between two coordinates. getInstance keeps a single instance and replaces it whenever a
 * different activity asks for one, so for each new activity the flag starts false again.
 */
package com.talmevo.oilpreferentialtreasure.baidu;

import android.app.Activity;
import android.util.Log;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.talmevo.library.utils.SdCardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NevigationUtils
 * @Description: 百度导航的封装：init 初始化导航（先经百度的 key 校验），isInitSuccess 是否可用，
 *               start 从起点导航到终点。每个 Activity 一个实例。
 */
public class NevigationUtils {

	private static final String TAG = NevigationUtils.class.getSimpleName();
	/** 导航数据在存储根目录下的文件夹 */
	private static final String APP_FOLDER_NAME = "OilPreferentialTreasure";

	private static NevigationUtils instance;

	private final Activity mActivity;
	/**
	 * Changed only by the SDK callbacks: it stays false until initSuccess is called back, and
	 * initFailed resets it.
	 */
	private boolean isInitSuccess = false;

	private NevigationUtils(Activity activity) {
		mActivity = activity;
	}

	public static synchronized NevigationUtils getInstance(Activity activity) {
		if (instance == null || instance.mActivity != activity) {
			instance = new NevigationUtils(activity);
		}
		return instance;
	}

	/**
	 * 初始化导航；已成功时不再初始化
	 */
	public void init() {
		if (isInitSuccess) {
			return;
		}
		BaiduNaviManager.getInstance().init(mActivity, SdCardUtils.getSdcardDir(), APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {

					@Override
					public void onAuthResult(int status, String msg) {
						// A nonzero status is only logged here; the flag changes only in the two
						// callbacks below.
						if (status != 0) {
							Log.e(TAG, "key校验失败, " + msg);
						}
					}

					@Override
					public void initSuccess() {
						isInitSuccess = true;
					}

					@Override
					public void initFailed() {
						isInitSuccess = false;
						Log.e(TAG, "百度导航引擎初始化失败");
					}
				});
	}

	public boolean isInitSuccess() {
		return isInitSuccess;
	}

	/**
	 * 从起点导航到终点
	 */
	public void start(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
		List<BNRoutePlanNode> nodes = new ArrayList<BNRoutePlanNode>();
		// Node order sets the direction: the first node is the origin and the second the
		// destination, neither with a name.
		nodes.add(new BNRoutePlanNode(startLatitude, startLongitude, null));
		nodes.add(new BNRoutePlanNode(endLatitude, endLongitude, null));
		if (!BaiduNaviManager.getInstance().launchNavigator(mActivity, nodes)) {
			Log.e(TAG, "导航启动失败");
		}
	}
}
