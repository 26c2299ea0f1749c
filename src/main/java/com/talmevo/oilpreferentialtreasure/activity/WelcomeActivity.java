/*
 * A start screen. It starts MainService, tries to log in automatically with the saved card number
 * and password, and then, after a delay, opens MainActivity and finishes. Every path ends by
 * posting message 1 to the handler: after 1 second once the login server answers, or after 2
 * seconds on error, when there is no saved login, or when addQueue reports the request was not
 * started. JPush is told about onResume and onPause.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.jpush.JPushUtils;
import com.talmevo.oilpreferentialtreasure.service.MainService;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;

/**
 * @ClassName: WelcomeActivity
 * @Description: 启动页
 */
public class WelcomeActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        Intent startService = new Intent(mContext, MainService.class);
        startService(startService);

        initAutoLogin();
    }
    
    @Override
	protected void onResume() {
		JPushInterface.onResume(mContext);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(mContext);
		super.onPause();
	}

	private void initAutoLogin() {
        // Automatic login is tried only when both a user id and a password are saved. Otherwise
        // the screen just waits 2 seconds.
        if (mUser != null
                && !TextUtils.isEmpty(mUser.getId())
                && !TextUtils.isEmpty(mUser.getPassword())) {

            GsonRequest<UserEntity> gsonRequest = new GsonRequest<UserEntity>(
                    UserDao.login(mUser.getCardNumber(), mUser.getPassword()),
                    UserEntity.class, new Response.Listener<UserEntity>() {
                @Override
                public void onResponse(UserEntity login) {
                    // Status "0" means success. The returned entity gets the card number and
                    // password copied from the saved user before it replaces the stored user, and
                    // the JPush success flag is set to false.
                    if (TextUtils.equals(login.getStatus(), "0")) {
                        login.setCardNumber(mUser.getCardNumber());
                        login.setPassword(mUser.getPassword());
                        LoginUtils.setUser(mContext, login);
                        JPushUtils.setIsJPushSuccess(mContext, false);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handler.sendEmptyMessageDelayed(1, 2000);
                }
            });
            // If addQueue returns false, no callback will ever post message 1, so this fallback
            // timer does it instead.
            boolean isRunning = addQueue(gsonRequest, R.string.no_net, false);
            if (!isRunning) {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }else{
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }
    
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				// A delayed message can arrive after the activity has finished or lost its
				// context. This check stops MainActivity from being started in that case.
				if (mContext == null || isFinishing()) {
					return;
				}
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
    	};
    };

}
