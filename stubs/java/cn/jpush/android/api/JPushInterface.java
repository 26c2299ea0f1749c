/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), written from this project's
 * callers: the application (init), WelcomeActivity (onResume/onPause), jpush/JPushUtils
 * (setAliasAndTags) and jpush/JPushReceiver (the action and extras of a pushed message).
 *
 * There is no push server here: the alias and tags are only kept (tests read the tags back with
 * getTags) and every setAliasAndTags is answered at once with code 0. A pushed message
 * is a broadcast with action ACTION_MESSAGE_RECEIVED and the extras EXTRA_TITLE / EXTRA_MESSAGE,
 * which a test sends itself.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	/** 收到自定义消息的广播 action */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** 自定义消息的标题 */
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	/** 自定义消息的内容 */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	private JPushInterface() {
	}

	/** 初始化推送服务（替身：没有推送服务器，无事可做） */
	public static void init(Context context) {
	}

	/** 页面统计：页面可见（替身：不统计） */
	public static void onResume(Context context) {
	}

	/** 页面统计：页面不可见（替身：不统计） */
	public static void onPause(Context context) {
	}

	/**
	 * 设置别名和标签：替身记下它们，并立即以 code 0（成功）回答 callback。
	 * alias 为 null 时保留原别名，tags 为 null 时保留原标签。
	 */
	public static synchronized void setAliasAndTags(Context context, String alias,
			Set<String> tags, TagAliasCallback callback) {
		if (alias != null) {
			JPushInterface.alias = alias;
		}
		if (tags != null) {
			JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		}
		if (callback != null) {
			callback.gotResult(0, JPushInterface.alias, JPushInterface.tags);
		}
	}

	/** 读回最后设置的标签（供测试查看），未设置时为空集合 */
	public static synchronized Set<String> getTags() {
		return tags;
	}
}
