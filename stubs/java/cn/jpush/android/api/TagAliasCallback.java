/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.TagAliasCallback), written from this project's
 * callers (jpush/JPushUtils): the answer to JPushInterface.setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/**
	 * @param code 0 = 设置成功，其他值 = 失败
	 * @param alias 设置的别名
	 * @param tags 设置的标签
	 */
	void gotResult(int code, String alias, Set<String> tags);
}
