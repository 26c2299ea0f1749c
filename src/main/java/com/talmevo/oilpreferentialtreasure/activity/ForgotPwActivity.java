/*
 * Resets a password from a phone number, an SMS verification code and a new password. Requesting a
 * code checks the phone, starts a 30-second countdown that disables the code button, and queues a
 * UserDao.getFindPwVerify request. Submitting validates all three fields and sends
 * UserDao.forgotPw with the user's default code. The reply status selects success (the screen
 * closes), wrong code, or generic failure. The countdown timer is created in onCreate and
 * cancelled in onDestroy so it stops updating the button after the activity is gone.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.CheckNumber;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.utils.InputMethod;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.Statue;

/**
 * 功能描述：忘记密码
 * 
 */

public class ForgotPwActivity extends MyBaseActivity{
	private EditText mEditPhone;
	private EditText mEditverify;
	private EditText mEditPassword;
	private Button mBtnGetverify;
	private Button mBtnSubmit;
	private CountDownTimer mCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pw);
		init();
		initData();
	}

	@Override
	protected void onDestroy() {
		// mCountDownTimer is always set by initData in onCreate, so it is non-null here;
		// cancelling stops further ticks and the onFinish re-enable.
		mCountDownTimer.cancel();
		super.onDestroy();
	}
	
	private void init() {
		mBtnSubmit = (Button) findViewById(R.id.btn_forgot_pw_confirm);
		mBtnSubmit.setOnClickListener(this);
		mBtnGetverify = (Button) findViewById(R.id.btn_forgot_pw_verify);
		mBtnGetverify.setOnClickListener(this);
		mEditPhone = (EditText) findViewById(R.id.edit_forgot_pw_phone);
		mEditverify = (EditText) findViewById(R.id.edit_forgot_pw_verify);
		mEditPassword = (EditText) findViewById(R.id.edit_forgot_pw_pw);
	}



	private void initData() {
		//获取验证码倒计时
		mCountDownTimer = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mBtnGetverify.setText(millisUntilFinished/1000 + getResources().getString(R.string.register_get_verify_delay));
			}
			
			@Override
			public void onFinish() {
				mBtnGetverify.setText(R.string.register_get_verify);
				// Re-enabling happens only here, so the button stays disabled for the full 30
				// seconds even if the request fails early.
				mBtnGetverify.setEnabled(true);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forgot_pw_verify:
			getverify();
			break;
		case R.id.btn_forgot_pw_confirm:
			InputMethod.closeInputMethod(this);
			submit();
			break;
		case R.id.btn_head_back:
			InputMethod.closeInputMethod(this);
			finish();
			break;
		}
	}

	protected void submit() {
		String phone = mEditPhone.getText().toString();
		String verify = mEditverify.getText().toString();
		String pw = mEditPassword.getText().toString();
		if (checkInfo(phone,verify,pw)) {
			GsonRequest<Statue> gsonRequest = new GsonRequest<Statue>(
					UserDao.forgotPw(phone, verify, pw, mUser.getDefaultCode()),
					Statue.class,
					new Response.Listener<Statue>() {
						@Override
						public void onResponse(Statue statue) {
							cancelProgress();
							// "1" is success and closes the screen, "-1" means a wrong
							// verification code, and any other status, including null, is a
							// generic failure.
							if (TextUtils.equals(statue.getStatus(), "1")) {
								showToast(R.string.forgot_pw_success);
								finish();
							} else if (TextUtils.equals(statue.getStatus(), "-1")) {
								showToast(R.string.forgot_pw_verify_error);
							} else {
								showToast(R.string.forgot_pw_failed);
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							cancelProgress();
							showToast(R.string.forgot_pw_failed);
						}
					});
			addQueue(gsonRequest, R.string.no_net, true);
		}
	}
	
	protected void getverify() {
		String phone = mEditPhone.getText().toString();
		if (checkPhone(phone)) {
			//开始获取验证码倒计时
			mCountDownTimer.start();
			mBtnGetverify.setEnabled(false);
			GsonRequest<Statue> gsonRequest = new GsonRequest<Statue>(UserDao.getFindPwVerify(phone), Statue.class, new Response.Listener<Statue>(){

				@Override
				public void onResponse(Statue statue) {
					// Only status "0" is reported; any other reply is silent, and success gives no
					// toast.
					if (TextUtils.equals(statue.getStatus(), "0"))
						showToast(R.string.register_get_verify_error);
				}

			}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					showToast(R.string.register_get_verify_error);
				}

			});
			// Unlike submit, this passes false, and neither listener here calls cancelProgress.
			addQueue(gsonRequest, R.string.no_net, false);
		}
	}

	/**
	 * Checks run in the order code, password, phone, and only the first failure shows a toast; for
	 * example, with every field empty, only the code hint appears.
	 */
	private boolean checkInfo(String phone,String verify,String pw) {
		boolean flag = true;
		if (TextUtils.isEmpty(verify)) {
			showToast(R.string.register_input_verify_hint);
			flag = false;
		} else if (TextUtils.isEmpty(pw)) {
			showToast(R.string.forgot_pw_pw_hint);
			flag = false;
		}else if(!checkPhone(phone)){
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Returns true only for a non-empty phone that CheckNumber.isMobileNO accepts; otherwise it
	 * shows the toast that matches the failure.
	 */
	private boolean checkPhone(String phone){
		boolean flag = false;
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.register_phone_hint);
		} else if (!CheckNumber.isMobileNO(phone)) {
			showToast(R.string.register_phone_format_error);
		} else {
			flag = true;
		}
		return flag;
	}

}
