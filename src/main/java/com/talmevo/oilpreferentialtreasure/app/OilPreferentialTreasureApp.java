/*
 * Application start-up: after the base class's own setup, it initializes the image loader, the
 * notification helper and push messaging, once per process.
 */
package com.talmevo.oilpreferentialtreasure.app;

import cn.jpush.android.api.JPushInterface;

import com.talmevo.library.app.BaseApplication;
import com.talmevo.library.utils.BitmapUtil;
import com.talmevo.oilpreferentialtreasure.utils.NotificationUtil;

/**
 * @ClassName: OilPreferentialTreasureApp
 * @Description: 应用：启动时装上崩溃日志（BaseApplication），初始化图片加载、通知和极光推送。
 */
public class OilPreferentialTreasureApp extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片加载
		BitmapUtil.getInstance().initBitmapUtil(this);
		// 通知
		NotificationUtil.newInstance().init(this);
		// 极光推送
		JPushInterface.init(this);
	}

	/**
	 * 图片加载工具（getImageLoader 用于 NetworkImageView）
	 */
	public static BitmapUtil getBitmapUtil() {
		// Hands out the BitmapUtil instance that onCreate initialized with the application.
		return BitmapUtil.getInstance();
	}
}
