package com.talmevo.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调用系统分享
 */
public class SharedUtils {

	/**
	 * 分享文字（及图片）
	 * @param context
	 * @param activityTitle 选择框的标题，可为null
	 * @param msgTitle 消息标题
	 * @param msgText 消息内容
	 * @param imgPath 图片路径，为null、空或文件不存在时只分享文字
	 */
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		File file = (imgPath == null || imgPath.length() == 0) ? null : new File(imgPath);
		if (file != null && file.exists() && file.isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		Intent chooser = Intent.createChooser(intent, activityTitle);
		// The context may be an Application, which needs a new task.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
