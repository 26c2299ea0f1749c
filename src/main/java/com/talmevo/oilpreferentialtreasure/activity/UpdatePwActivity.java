/*
 * Lets a logged-in user change their password. init binds the views and routes clicks to onClick,
 * and the confirm button leads to confirm. confirm reads the three fields, checks them with
 * checkInfo, and sends an update request built by UserDao.updatePassword that returns a Statue. On
 * a status of "1" the callback saves the new password into the inherited mUser and stores it
 * through LoginUtils. It then posts message 1 to the activity's handler, which empties the fields.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.utils.InputMethod;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.Statue;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;

public class UpdatePwActivity extends MyBaseActivity {

    private TextView mTextTitle;
    private Button mBtnBack;

    private EditText mEditOld;
    private EditText mEditNew;
    private EditText mEditAgainNew;
    private Button mBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pw);
        init();
    }

    /**
     * The back and confirm buttons both use this activity as their click listener, so onClick must
     * tell them apart by view id.
     */
    private void init(){
        mTextTitle = (TextView) findViewById(R.id.text_head_title);
        mTextTitle.setText(R.string.setting_update_pw);

        mBtnBack = (Button) findViewById(R.id.btn_head_back);
        mBtnBack.setOnClickListener(this);

        mEditOld = (EditText) findViewById(R.id.edit_update_pw_old);
        mEditNew = (EditText) findViewById(R.id.edit_update_pw_new);
        mEditAgainNew = (EditText) findViewById(R.id.edit_update_pw_again_new);
        mBtnConfirm = (Button) findViewById(R.id.btn_update_pw_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_update_pw_confirm:
                confirm();
                break;
            case R.id.btn_head_back:
                // InputMethod.closeInputMethod is called before finish, so it runs while the
                // activity is still alive.
                InputMethod.closeInputMethod(this);
                finish();
                break;
        }
    }

    private void confirm(){
        // Without a user id, no request is built and no message is shown, so the tap does nothing.
        if(mUser != null && !TextUtils.isEmpty(mUser.getId())){
            final String oldPw = mEditOld.getText().toString();
            final String newPw = mEditNew.getText().toString();
            // The repeated password is used only for checking and is never sent to the server.
            String againNewPw = mEditAgainNew.getText().toString();
            if(!checkInfo(oldPw, newPw, againNewPw)){
                return;
            }

            // The request carries the user id, the old and new passwords and the user's default
            // code. The reply is parsed into a Statue.
            GsonRequest<Statue> mGsonRequest = new GsonRequest<Statue>(
                    UserDao.updatePassword(mUser.getId(), oldPw, newPw, mUser.getDefaultCode()),
                    Statue.class,
                    new Response.Listener<Statue>() {
                        @Override
                        public void onResponse(Statue statue) {
                            // cancelProgress runs first on this path and again in the error
                            // callback, so every reply, good or bad, reaches it.
                            cancelProgress();
                            if(statue != null){
                                String state = statue.getStatus();
                                // Status "1" means success, "0" means failure and "-1" means the
                                // old password was wrong.
                                if(TextUtils.equals(state , "1")){
                                    // newPw is final so this callback can use it. Updating mUser
                                    // and storing it keeps the saved password the same as the one
                                    // the server now holds.
                                    mUser.setPassword(newPw);
                                    LoginUtils.setUser(mContext, mUser);
                                    showToast(R.string.forgot_pw_success);
                                    // Clearing the fields goes through message 1 to the handler.
                                    handler.sendEmptyMessage(1);
                                }else if(TextUtils.equals(state , "0")){
                                    showToast(R.string.forgot_pw_failed);
                                }else if(TextUtils.equals(state , "-1")) {
                                    showToast(R.string.forgot_old_pw_error);
                                }
                            }else{
                                showToast(R.string.forgot_pw_failed);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            cancelProgress();
                            showToast(R.string.forgot_pw_failed);
                        }
                    }
            );
            addQueue(mGsonRequest, R.string.no_net, true);
        }
    }

    /**
     * The checks run in a fixed order, and the first failure shows its own toast and returns
     * false. For example, old "a", new "b" and again "c" pass all three empty checks but fail the
     * equality check, so forgot_pw_pw_different is shown.
     */
    private boolean checkInfo(String oldPw, String newPw, String againNewPw){
        if (TextUtils.isEmpty(oldPw)) {
            showToast(R.string.update_pw_old);
            return false;
        } else if (TextUtils.isEmpty(newPw)) {
            showToast(R.string.update_pw_new);
            return false;
        } else if(TextUtils.isEmpty(againNewPw)) {
            showToast(R.string.update_pw_again_new);
            return false;
        }else if(!TextUtils.equals(newPw, againNewPw)){
            showToast(R.string.forgot_pw_pw_different);
            return false;
        }
        return true;
    }

    /**
     * Only message 1 is handled. It empties all three password fields after a successful change.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mEditOld.setText("");
                    mEditNew.setText("");
                    mEditAgainNew.setText("");
                    break;
            }
        }

    };
}
