/*
 * Singleton that posts status-bar notifications and broadcasts refresh messages through a Context
 * supplied by init. newInstance returns the shared object, and init must run before any other
 * method because each one uses the stored context. showMessageNotification posts a notification
 * under a fresh id and then broadcasts its content with the refresh action, so receivers of that
 * action see every shown message.
 */
package com.talmevo.oilpreferentialtreasure.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.talmevo.library.entity.BaseEntity;
import com.talmevo.oilpreferentialtreasure.R;

public class NotificationUtil {

	/**
	 * Id for the next notification. It starts at 0 and rises by one per post, so a new
	 * notification does not replace earlier ones.
	 */
	private static int notificationId = 0;
	private static NotificationUtil instance = null;
	private NotificationUtil() {
	}
	
	private Context context;
	
	public static synchronized NotificationUtil newInstance() {
		if (instance == null) {
			instance = new NotificationUtil();
		}
		return instance;
	}

	/**
	 * A later call replaces the stored context for every user of the singleton.
	 */
	public void init(final Context context) {
		this.context = context;
	}
	
	/**
	 * Both overloads put their payload under the extra key "entity" (a BaseEntity here, a String
	 * below), so receivers must check the extra's type.
	 */
	public void sendBroadcast(final BaseEntity entity) {
		Intent intent = new Intent(CommonConfig.ACTION_REFRESH_MESSAGE);
		intent.putExtra("entity", entity);
		context.sendBroadcast(intent);
	}
	
	public void sendBroadcast(final String content) {
		Intent intent = new Intent(CommonConfig.ACTION_REFRESH_MESSAGE);
		intent.putExtra("entity", content);
		context.sendBroadcast(intent);
	}

	/**
	 * A null or empty title or content is shown as the app name, but the broadcast at the end
	 * still carries the original content.
	 */
	public void showMessageNotification(final String title, final String content) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.logo)
				.setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setContentText(TextUtils.isEmpty(content) ? context.getString(R.string.app_name) : content);
		// 构建通知对象
		Notification notification = mBuilder.build();
		// DEFAULT_ALL enables the default sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_ALL;
		// 发出通知
		NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
		mNotificationManager.notify(notificationId, notification);
		notificationId++;
		
		sendBroadcast(content);
	}
	
	
	/**
	 * Ids follow post order: the first message shown has id 0 and the second has id 1.
	 */
	public void cancel(int id) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}
	
	public void cancelAll() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
}
