/*
 * Turns JPush custom messages into notifications: a broadcast whose action is not
 * ACTION_MESSAGE_RECEIVED is ignored; otherwise its title and message extras are passed to
 * NotificationUtil.
 */
package com.talmevo.oilpreferentialtreasure.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.talmevo.oilpreferentialtreasure.utils.NotificationUtil;

/**
 * @ClassName: JPushReceiver
 * @Description: 接收极光推送的自定义消息，显示为通知（NotificationUtil 由 Application 初始化）。
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
		// Either extra can be null if the push did not carry it; both are passed on as they are.
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		NotificationUtil.newInstance().showMessageNotification(title, message);
	}
}
