/*
 * Settings screen that opens password change, about, feedback, share and card re-registration,
 * shows the app version and logs the user out. initData hides the rows that need an account when
 * no user with an id is present. They are shown again once a login started from the feedback row
 * returns RESULT_OK. Logging out asks for confirmation and calls the server. On success it stores
 * an empty UserEntity, sets RESULT_OK and closes the screen.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.DialogUtils;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.utils.PackageUtils;
import com.talmevo.library.utils.SharedUtils;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.Statue;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;

/**
 * 描述：系統設置
 */
public class SettingActivity extends MyBaseActivity {
    private TextView mTextTitle, mTextVersion;
    private Button mBtnBack, mBtnLoginOut;
    private RelativeLayout mRlUpdatePw, mRlAbout, mRlSuggest, mRlShare, mRlOilReregister;
    /**
     * Request code for the login screen launched from the feedback row. onActivityResult reacts
     * only to this code.
     */
    private static final int LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
        // initData must run after init because it changes the visibility of views that init looks
        // up.
        initData();
    }

    private void init() {
        mTextTitle = (TextView) findViewById(R.id.text_head_title);
        mTextTitle.setText(R.string.main_setting);
        mBtnBack = (Button) findViewById(R.id.btn_head_back);
        mBtnBack.setOnClickListener(this);

        mRlSuggest = (RelativeLayout) findViewById(R.id.rl_setting_suggest);
        mRlSuggest.setOnClickListener(this);
        mBtnLoginOut = (Button) findViewById(R.id.btn_setting_login_out);
        mBtnLoginOut.setOnClickListener(this);
        mRlAbout = (RelativeLayout) findViewById(R.id.rl_setting_about_us);
        mRlAbout.setOnClickListener(this);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_setting_share);
        mRlShare.setOnClickListener(this);
        mRlOilReregister = (RelativeLayout) findViewById(R.id.rl_setting_oil_reregister);
        mRlOilReregister.setOnClickListener(this);

        mRlUpdatePw = (RelativeLayout) findViewById(R.id.rl_setting_update_pw);
        mRlUpdatePw.setOnClickListener(this);

        mTextVersion = (TextView) findViewById(R.id.text_setting_version);
        String version = PackageUtils.getVersionName(mContext);
        // Shows "V1.2" for version name "1.2", and an empty label when no version name is
        // available.
        mTextVersion.setText(TextUtils.isEmpty(version) ? "" : ("V" + version));

    }

    private void initData() {
        // Runs once on create. A user object without an id counts as logged out, so the three
        // account-only views are removed from the layout.
        if (mUser == null || TextUtils.isEmpty(mUser.getId())) {
            mBtnLoginOut.setVisibility(View.GONE);
            mRlUpdatePw.setVisibility(View.GONE);
            mRlOilReregister.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK from the LOGIN request. It reloads the stored user and shows the
        // rows that need an account once one is logged in.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            case LOGIN:
                mUser = LoginUtils.getUser(mContext);
                // If the login still yields no id, only the logout button is hidden. The other two
                // rows keep whatever visibility initData gave them.
                if (mUser == null || TextUtils.isEmpty(mUser.getId())) {
                    mBtnLoginOut.setVisibility(View.GONE);
                } else {
                    mBtnLoginOut.setVisibility(View.VISIBLE);
                    mRlUpdatePw.setVisibility(View.VISIBLE);
                    mRlOilReregister.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_setting_update_pw:
            startActivity(UpdatePwActivity.class);
            break;
        case R.id.rl_setting_about_us:
            startActivity(AboutActivity.class);
            break;
        case R.id.rl_setting_suggest:
            // Feedback needs a login. Otherwise the login screen is started with LOGIN, so that
            // returning with RESULT_OK refreshes this screen.
            if (checkLogined()) {
                startActivity(FeedBackActivity.class);
            } else {
                startActivityForResult(LoginActivity.class, LOGIN);
            }
            break;
        case R.id.rl_setting_share:
            SharedUtils.shareMsg(mContext,
                    null,
                    "分享",
                    "玖零逅是一款致力于提供优质的汽车服务，打造汽车一族专有的便捷生活平台！立即加入，即可免费体验更多优惠与服务！",
                    null);
            break;
        case R.id.rl_setting_oil_reregister:
            // RegisterActivity.init reads these "type" and "title" extras. They set its title and
            // the value its getType returns.
            startActivity(RegisterActivity.class,
                    new String[] {"type", "title"},
                    new String[] {"reregister", getString(R.string.setting_oil_reregister)});
            break;
        case R.id.btn_setting_login_out:
            // This dialog listener is the only caller of loginOut in this screen.
            DialogUtils.confirmDialog(mContext, R.string.common_tips, R.string.setting_is_login_out,
                    R.string.common_confirm, R.string.common_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginOut();
                        }
                    });

            break;
        case R.id.btn_head_back:
            finish();
            break;
        }
    }

    protected void loginOut() {
        // Does nothing when no user is logged in, so no request is sent without an id.
        if (checkLogined()) {
            GsonRequest<Statue> gsonRequest = new GsonRequest<Statue>(UserDao.loginOut(mUser.getId()),
                    Statue.class, new Response.Listener<Statue>() {

                        @Override
                        public void onResponse(Statue result) {
                            cancelProgress();
                            // Status "1" means the logout was accepted, and the stored user is
                            // replaced by a new empty UserEntity. RESULT_OK is set before
                            // finishing, so a screen that started this one for a result can react.
                            if (TextUtils.equals(result.getStatus(), "1")) {
                                UserEntity userEntity = new UserEntity();
                                LoginUtils.setUser(mContext, userEntity);
                                showToast(R.string.setting_login_out_success);
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                showToast(R.string.setting_login_out_failed);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            cancelProgress();
                            showToast(R.string.setting_login_out_failed);
                        }
                    });
            // Shows progress while the request runs, and both listeners hide it first.
            addQueue(gsonRequest, R.string.no_net, true);
        }

    }

}
