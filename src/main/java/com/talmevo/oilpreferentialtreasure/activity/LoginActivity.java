/*
 * Login screen that reads a card code and password, checks that neither is empty and sends them
 * through a GsonRequest built from UserDao.login. On a status of "0" it stores the returned
 * UserEntity through LoginUtils and finishes with RESULT_OK. A checkbox, checked by default,
 * decides through isRememberPw whether the typed password is copied onto the stored user. Clicks
 * on the login, register and forgot-password views all go through the single onClick override,
 * which closes the soft keyboard before each action.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.utils.InputMethod;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.jpush.JPushUtils;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;

public class LoginActivity extends MyBaseActivity {
    private Button mBtnBack, mBtnLogin, mBtnRegister;

    private TextView mTextTitle, mTextForgotPw;
    private EditText mEditCardCode, mEditPassword;
    private CheckBox mCheckPw;
    /**
     * Mirrors the remember-password checkbox and is read only when a login succeeds.
     */
    private boolean isRememberPw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }


    private void init() {
        mTextTitle = (TextView) findViewById(R.id.text_head_title);
        mTextTitle.setText(R.string.login_title);

        mBtnBack = (Button) findViewById(R.id.btn_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditCardCode = (EditText) findViewById(R.id.edit_login_card_code);
        mEditCardCode.setHintTextColor(getResources().getColor(R.color.text_hint));
        mEditPassword = (EditText) findViewById(R.id.edit_login_password);
        mEditPassword.setHintTextColor(getResources().getColor(R.color.text_hint));
        mBtnLogin = (Button) findViewById(R.id.btn_login_login);
        // The activity itself is the click listener, and onClick dispatches on the view id.
        mBtnLogin.setOnClickListener(this);
        mBtnRegister = (Button) findViewById(R.id.btn_login_register);
        mBtnRegister.setOnClickListener(this);
        mTextForgotPw = (TextView) findViewById(R.id.text_login_forgot_pw);
        mTextForgotPw.setOnClickListener(this);
        mCheckPw = (CheckBox) findViewById(R.id.check_login_pw);
        // The change listener is attached only after setChecked(true), so this initial check fires
        // no event; that is why isRememberPw is set by hand on the next line.
        mCheckPw.setChecked(true);
        isRememberPw = true;
        mCheckPw.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_login_forgot_pw:
                InputMethod.closeInputMethod(LoginActivity.this);
                startActivity(ForgotPwActivity.class);
                break;
            case R.id.btn_login_login:
                InputMethod.closeInputMethod(LoginActivity.this);
                login();
                break;
            case R.id.btn_login_register:
                InputMethod.closeInputMethod(LoginActivity.this);
                startActivity(RegisterActivity.class);
                break;
            default:
                break;
        }
    }

    private void login() {
        final String userName = mEditCardCode.getText().toString();
        final String password = mEditPassword.getText().toString();
        if (checkInfo(userName, password)) {
            // Reached only when both fields are non-empty. Both callbacks call cancelProgress
            // first, so progress is dismissed whether the outcome is success, a failed status or a
            // network error.
            GsonRequest<UserEntity> gsonRequest = new GsonRequest<>(UserDao.login(userName, password), UserEntity.class, new Response.Listener<UserEntity>() {
                @Override
                public void onResponse(UserEntity user) {
                    cancelProgress();
                    // Only status "0" counts as success; any other value, null included, shows the
                    // failed toast and leaves the screen open.
                    if (TextUtils.equals(user.getStatus(), "0")) {
                        if (isRememberPw) {
                            // Without remember-password, the stored user keeps whatever password
                            // the response carried. MainActivity.onDestroy replaces a stored user
                            // that has an empty password with an empty UserEntity.
                            user.setPassword(password);
                        }
                        // The card number is taken from the input field, not from the response.
                        user.setCardNumber(userName);
                        LoginUtils.setUser(mContext, user);
                        showToast(R.string.login_login_success);
                        // Resets the stored JPush success flag to false after each new login.
                        JPushUtils.setIsJPushSuccess(mContext, false);
                        InputMethod.closeInputMethod(LoginActivity.this);
                        // RESULT_OK lets a caller that used startActivityForResult reload the
                        // stored user; MainActivity does this for request code LOGIN.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(R.string.login_login_failed);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancelProgress();
                    showToast(R.string.login_login_failed);
                }
            });
            addQueue(gsonRequest, R.string.no_net, true);
        }
    }


    /**
     * Switches on the view id even though it is registered only on mCheckPw; any other id is
     * ignored.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.check_login_pw:
                    isRememberPw = isChecked;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The card code is checked first, so when both fields are empty only the card-code hint
     * appears. For example, ("", "") toasts the phone hint and returns false, while ("123", "")
     * toasts the password hint and returns false.
     */
    private boolean checkInfo(String cardCode, String password) {
        boolean isValid = false;
        if (TextUtils.isEmpty(cardCode)) {
            showToast(R.string.register_input_phone_hint);
        } else if (TextUtils.isEmpty(password)) {
            showToast(R.string.forgot_pw_pw_hint);
        } else {
            isValid = true;
        }
        return isValid;
    }
}
