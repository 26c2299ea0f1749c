/*
 * Base fragment that loads mUser from LoginUtils after its activity is created, skipping the load
 * when the host activity is missing or finishing.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;

import com.talmevo.library.activity.BaseFragment;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;

public class MyBaseFragment extends BaseFragment {

	protected UserEntity mUser;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity == null || activity.isFinishing()) {
			return;
		}
		mUser = LoginUtils.getUser(mContext);
	}
}
