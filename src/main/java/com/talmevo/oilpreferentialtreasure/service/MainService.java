/*
 * Polls JPush registration on the main thread: onCreate runs checkJPush at once, and checkJPush
 * re-sets the alias and tags while the success flag is false. It then reposts itself every
 * CHECK_INTERVAL until onDestroy removes it.
 */
package com.talmevo.oilpreferentialtreasure.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.talmevo.oilpreferentialtreasure.jpush.JPushUtils;

/**
 * @ClassName: MainService
 * @Description: 后台服务：每隔一段时间检查极光推送的别名和标签是否已设置成功，没有就重新设置。
 *               登录后标志被重置为未成功，所以之后登录的用户 id 也会设置到推送。
 */
public class MainService extends Service {

	/** 检查间隔：10 秒 */
	private static final long CHECK_INTERVAL = 10 * 1000;

	private final Handler handler = new Handler();

	private final Runnable checkJPush = new Runnable() {

		@Override
		public void run() {
			if (!JPushUtils.getIsJPushSuccess(MainService.this)) {
				JPushUtils.setJPushAliasAndTags(MainService.this);
			}
			// The repost happens even after success, so only onDestroy ends the loop.
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		checkJPush.run();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Removing the pending post stops the loop; otherwise the Runnable would keep running
		// after the service is gone.
		handler.removeCallbacks(checkJPush);
		super.onDestroy();
	}
}
