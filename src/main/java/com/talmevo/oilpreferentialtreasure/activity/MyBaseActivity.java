/*
 * Base activity that keeps the logged-in user in mUser. It reloads the user from LoginUtils on
 * create and on every resume, so a login made elsewhere shows up on return. checkLogined requires
 * a user with a non-empty id and password.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.talmevo.library.activity.BaseActivity;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;

public class MyBaseActivity extends BaseActivity {

	public UserEntity mUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUser = LoginUtils.getUser(mContext);
	}
	
	@Override
	protected void onResume() {
		mUser = LoginUtils.getUser(mContext);
		super.onResume();
	}
	
	/**
	 * 检查是否已经登录
	 */
	public boolean checkLogined() {
		if(mUser == null || TextUtils.isEmpty(mUser.getId()) || TextUtils.isEmpty(mUser.getPassword())) {
			return false;
		}
		return true;
	}
}
