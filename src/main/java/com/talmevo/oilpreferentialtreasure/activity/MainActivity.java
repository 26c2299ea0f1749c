/*
 * Home screen with a banner ViewPager, a RadioGroup of page indicators, and tiles and header texts
 * that open other activities. onCreate builds the views and then calls getBanner. The pages come
 * from the server list, or from the two bundled drawables when the status is not "1", the list is
 * empty, the request errors or addQueue returns false. Every path in getBanner ends by posting
 * message 1 to handler, which attaches the adapter and reveals the hidden pager. Tiles that need a
 * user check mUser and otherwise start LoginActivity for result; onActivityResult reloads mUser on
 * RESULT_OK.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.talmevo.library.utils.ActivityUtils;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.adapter.ViewPagerAdapter;
import com.talmevo.oilpreferentialtreasure.app.OilPreferentialTreasureApp;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.Banner;
import com.talmevo.oilpreferentialtreasure.entity.BannerResult;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;
import com.talmevo.oilpreferentialtreasure.utils.CommonConfig;

import java.util.ArrayList;
import java.util.List;

//首页
public class MainActivity extends MyBaseActivity {
    private TextView mTextTitle, mTextFriend, mTextMap, mTextCardReissue;
    private RadioGroup mRgBanner;
    private RelativeLayout mRlQuery, mRlShop, mRlGame, mRlIllegalProcessing,
            mRlOil, mRlPhone;
    private Button mBtnBack;
    private ViewPager mVpBanner;
    private ViewPagerAdapter mAdapterBanner;
    /**
     * Pages for the pager, handed to mAdapterBanner in init and rebuilt by either
     * addViewIntoBanner overload.
     */
    private List<View> mBanners;
    /**
     * One indicator per banner page, aligned by index with mBanners. It stays null until
     * addRadioButton runs; removeViewFromBanner nulls its slots but keeps the array.
     */
    private RadioButton[] radioButtons;

    /**
     * Bundled fallback images. In the no-argument addViewIntoBanner, index 0 opens
     * OilCardRechargeActivity and index 1 opens LocationActivity.
     */
    private int[] banners = {R.drawable.banner_1,
            R.drawable.banner_2};

    /**
     * Request code shared by the login and settings launches, so RESULT_OK from either one reloads
     * mUser.
     */
    private static final int LOGIN = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        init();
        getBanner();
    }


    private void init() {
        mTextTitle = (TextView) findViewById(R.id.text_head_title);
        mTextTitle.setText(R.string.main_title);

        mBtnBack = (Button) findViewById(R.id.btn_head_back);

        mBtnBack.setVisibility(View.GONE);

        mBanners = new ArrayList<>();
        mAdapterBanner = new ViewPagerAdapter(mContext, mBanners);

        mVpBanner = (ViewPager) findViewById(R.id.vp_main_banner);
        mVpBanner.setOnPageChangeListener(onPageChangeListener);
        // Hidden until handler message 1 sets the adapter, so no empty pager shows while the
        // banner request is pending.
        mVpBanner.setVisibility(View.GONE);

        mTextFriend = (TextView) findViewById(R.id.text_main_left);
        mTextFriend.setOnClickListener(this);
        mTextMap = (TextView) findViewById(R.id.text_main_mid);
        mTextMap.setOnClickListener(this);
        mTextCardReissue = (TextView) findViewById(R.id.text_main_right);
        mTextCardReissue.setOnClickListener(this);

        mRgBanner = (RadioGroup) findViewById(R.id.rg_main_banner);
        mRlShop = (RelativeLayout) findViewById(R.id.rl_main_shop);
        mRlShop.setOnClickListener(this);
        mRlIllegalProcessing = (RelativeLayout) findViewById(R.id.rl_main_illegal_processing);
        mRlIllegalProcessing.setOnClickListener(this);
        mRlGame = (RelativeLayout) findViewById(R.id.rl_main_game);
        mRlGame.setOnClickListener(this);
        mRlQuery = (RelativeLayout) findViewById(R.id.rl_main_query);
        mRlQuery.setOnClickListener(this);
        mRlPhone = (RelativeLayout) findViewById(R.id.rl_main_phone_fee_charging);
        mRlPhone.setOnClickListener(this);
        mRlOil = (RelativeLayout) findViewById(R.id.rl_main_center);
        mRlOil.setOnClickListener(this);
    }

    /**
     * Does nothing before the first addRadioButton. Afterwards it removes each indicator from
     * mRgBanner and clears its slot, leaving an array of the same length.
     */
    private void removeViewFromBanner() {
        if (radioButtons != null) {
            for (int i = 0; i < radioButtons.length; i++) {
                mRgBanner.removeView(radioButtons[i]);
                radioButtons[i] = null;
            }
        }
    }

    /**
     * Builds the fallback banner set: it clears old indicators and pages, then inflates one page
     * per bundled drawable. position is copied into a final local so each click listener captures
     * its own index; for example, the second page captures 1 and opens LocationActivity.
     */
    private void addViewIntoBanner() {
        removeViewFromBanner();
        mBanners.clear();
        for (int i = 0; i < banners.length; i++) {
            final int position = i;
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.viewpager_item, null, false);
            NetworkImageView iv = (NetworkImageView) view
                    .findViewById(R.id.img_viewpager);
            // Only a default image is set and no URL, so the page shows the bundled drawable.
            iv.setDefaultImageResId(banners[i]);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    switch (position) {
                        case 0:
                            intent.setClass(mContext, OilCardRechargeActivity.class);
                            break;
                        case 1:
                            intent.setClass(mContext, LocationActivity.class);
                            break;
                        default:
                            break;
                    }
                    mContext.startActivity(intent);
                }
            });
            mBanners.add(view);
        }
    }

    @Override
    protected void onDestroy() {
        // A stored user with no password, for example after a login with remember-password
        // unchecked, is replaced by an empty UserEntity; a remembered login is kept.
        if (mUser != null && TextUtils.isEmpty(mUser.getPassword())) {
            UserEntity userEntity = new UserEntity();
            LoginUtils.setUser(mContext, userEntity);
        }
        removeViewFromBanner();
        mVpBanner.removeAllViews();
        // Closing the home screen ends the program through ActivityUtils, not just this activity.
        ActivityUtils.finishProgram();
        super.onDestroy();
    }

    /**
     * Builds a server-driven page. Index 0 opens recharge and index 1 opens location, as in the
     * bundled set; from index 2 on, a click opens WebActivity with the banner's title and url, but
     * only when url is longer than 5 characters. For example, a banner at index 2 with an empty
     * url does nothing when clicked.
     */
    private void addViewIntoBanner(final int index, final String img, final String url, final String title) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.viewpager_item, null, false);
        NetworkImageView iv = (NetworkImageView) view
                .findViewById(R.id.img_viewpager);
        // The image path is appended to CommonConfig.SERVER plus "/api". The emptiness test is on
        // url, not img, so a banner with an empty url gets an empty image URL even when img is
        // set.
        iv.setImageUrl(TextUtils.isEmpty(url) ? "" : String.format("%s%s", CommonConfig.SERVER + "/api", img), OilPreferentialTreasureApp.getBitmapUtil().getImageLoader());
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (index){
                    case 0:
                        startActivity(OilCardRechargeActivity.class);
                        break;
                    case 1:
                        startActivity(LocationActivity.class);
                        break;
                    default:
                        if (!TextUtils.isEmpty(url) && url.length() > 5) {
                            String names[] = new String[]{"title", "url"};
                            String values[] = new String[]{title, url};
                            startActivity(WebActivity.class, names, values);
                        }
                        break;
                }

            }
        });
        mBanners.add(view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_main_center: // 加油报警
                startActivity(RegisterActivity.class);
                break;
            case R.id.rl_main_query: // 查询余额
                // A null mUser, or one without an id, counts as logged out. Login is started for
                // result so that onActivityResult refreshes mUser before the next tap.
                if (mUser == null || TextUtils.isEmpty(mUser.getId())) {
                    startActivityForResult(LoginActivity.class, LOGIN);
                } else {
                    startActivity(QueryActivity.class);
                }
                break;
            case R.id.rl_main_illegal_processing:// 违章信息
                // Each web tile passes parallel key and value arrays, title and url, to the
                // startActivity overload.
                startActivity(WebActivity.class, new String[]{"title", "url"}, new String[]{getString(R.string.main_illegal_processing), "http://mobile.auto.sohu.com/wzcx/mobile/baidu.at?qq-pf-to=pcqq.c2c"});
                break;
            case R.id.rl_main_phone_fee_charging: // 手机充值
                startActivity(WebActivity.class, new String[]{"title", "url"}, new String[]{getString(R.string.main_phone_fee_charging), "http://wvs.m.taobao.com/?sprefer=p23596"});
                break;
            case R.id.rl_main_game: // 游戏卡销售
                startActivity(WebActivity.class, new String[]{"title", "url"}, new String[]{getString(R.string.main_game_card), "http://wx.133.cn/hbrobot/wap?pid=503&channeltype=baidu"});
                break;
            case R.id.rl_main_shop: // 电商
                startActivity(WebActivity.class, new String[]{"title", "url"}, new String[]{getString(R.string.main_shop), "http://www.weather.com.cn"});
                break;
            case R.id.text_main_left:
                if (mUser == null || TextUtils.isEmpty(mUser.getId())) {
                    startActivityForResult(LoginActivity.class, LOGIN);
                } else {
                    startActivity(PersionalActivity.class);
                }
                break;
            case R.id.text_main_mid:
                startActivity(LocationActivity.class);
                break;
            case R.id.text_main_right:
                // Settings reuses LOGIN, so RESULT_OK from settings also reloads mUser from
                // LoginUtils.
                startActivityForResult(SettingActivity.class, LOGIN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; a cancelled login leaves mUser unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN:
                    mUser = LoginUtils.getUser(mContext);
                    break;
                default:
                    break;
            }
        }
    }

    //获取广告
    private void getBanner() {
        GsonRequest<BannerResult> gsonRequest = new GsonRequest<>(UserDao.getBanner(), BannerResult.class, new Response.Listener<BannerResult>() {
            @Override
            public void onResponse(BannerResult result) {
                // Banner responses treat "1" as success, unlike login, which uses "0". A null or
                // empty list falls back to the bundled images.
                if (TextUtils.equals(result.getStatus(), "1")) {
                    List<Banner> banners = result.getResult();
                    if (banners != null && banners.size() > 0) {
                        // Clears the pages but not the indicators, because addRadioButton removes
                        // the old indicators itself.
                        mBanners.clear();
                        for (int i = 0; i < banners.size(); i++) {
                            addViewIntoBanner(i, banners.get(i).getImage(), banners.get(i).getUrl(), banners.get(i).getTitle());
                        }
                        addRadioButton(mBanners.size());
                    } else {
                        addDefaultBanner();
                    }
                } else {
                    addDefaultBanner();
                }
                // Posted as a message so that pager setup runs in its own later pass on the
                // handler's thread.
                handler.sendEmptyMessage(1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                addDefaultBanner();
                handler.sendEmptyMessage(1);
            }
        });
        // When addQueue returns false, the bundled banners are built and shown here rather than in
        // a callback.
        boolean isGetData = addQueue(gsonRequest, R.string.no_net, false);
        if (!isGetData) {
            addDefaultBanner();
            handler.sendEmptyMessage(1);
        }
    }


    private void addDefaultBanner() {
        addViewIntoBanner();
        addRadioButton(mBanners.size());
    }

    /**
     * Created during field initialisation on the activity's thread, so its messages run there.
     * Message 1 attaches the adapter, shows the pager and refreshes the pages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mVpBanner.setAdapter(mAdapterBanner);
                    mVpBanner.setVisibility(View.VISIBLE);
                    mAdapterBanner.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The guard stops a page index beyond the indicator count from overrunning the array.
            if (arg0 < radioButtons.length)
                radioButtons[arg0].setChecked(true);
        }
    };

    /**
     * Rebuilds the indicators for size pages: old ones are removed, one RadioButton per page is
     * added to mRgBanner, and the first is checked. For example, two server banners give a
     * radioButtons array of length 2 with index 0 checked; onPageSelected(1) then checks index 1
     * and the RadioGroup unchecks the other.
     */
    private void addRadioButton(int size) {
        removeViewFromBanner();
        radioButtons = new RadioButton[size];
        for (int i = 0; i < size; i++) {
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setPadding(5, 5, 5, 5);
            radioButton.setButtonDrawable(R.drawable.selector_radio_banner);
            radioButtons[i] = radioButton;
            mRgBanner.addView(radioButton);
        }
        radioButtons[0].setChecked(true);
    }
}
