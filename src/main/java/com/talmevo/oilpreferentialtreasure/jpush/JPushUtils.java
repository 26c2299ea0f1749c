/*
 * Registers the current user with JPush and records in the Login preferences whether that
 * registration succeeded. setJPushAliasAndTags builds a tag set from the logged-in user. When the
 * asynchronous callback reports code 0, it calls setIsJPushSuccess, and getIsJPushSuccess reads
 * the same key back.
 */
package com.talmevo.oilpreferentialtreasure.jpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;

import java.util.HashSet;
import java.util.Set;

public class JPushUtils {
	
	public static String APP_KEY = "YOUR_JPUSH_APP_KEY";

	public static String MASTER_SECRET = "YOUR_JPUSH_MASTER_SECRET";
	
	/**
	 * 设置推送别名和标签
	 */
	public static void setJPushAliasAndTags(final Context context) {
		UserEntity userEntity = LoginUtils.getUser(context);
		
		// The alias is passed as null, so only the tags carry the user id.
		String alias = null;
		Set<String> tags = new HashSet<String>();
		// With no user or an empty id, the tag set stays empty but the call is still made.
		if (userEntity != null && !TextUtils.isEmpty(userEntity.getId())) {
			tags.add(userEntity.getId());
		}
		JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {

			@Override
			public void gotResult(int code, String resultAlias, Set<String> resultTags) {
				// Only success writes the flag; a non-zero code leaves whatever value was stored
				// before.
				if (code == 0) {
					setIsJPushSuccess(context, true);
				}
			}
			
		});
	}

	/**
	 *  保存推送设置是否成功
	 */
	public static void setIsJPushSuccess(Context context,
			boolean isJPushSuccess) {
		SharedPreferences sp = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isJPushSuccess", isJPushSuccess);
		// commit writes synchronously and returns a success flag, which is not checked here.
		editor.commit();
	}
	
	public static boolean getIsJPushSuccess(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
		// Defaults to false when the key has never been written.
		boolean isJPushSuccess = sp.getBoolean("isJPushSuccess", false);
		return isJPushSuccess;
	}
	
}
