/*
 * A base activity that adds each instance to the WXResultUtils singleton when it is created and
 * removes it when it is destroyed, so that wxCallback can be delivered to it. It also creates and
 * registers an IWXAPI that subclasses can use through the public iwxapi field.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;

import com.talmevo.oilpreferentialtreasure.wxapi.WXCallback;
import com.talmevo.oilpreferentialtreasure.wxapi.WXResultUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @ClassName: WeChatBaseActivity
 * @Description: 该类中的实例会作为微信api的回调
 */
public class WeChatBaseActivity extends MyBaseActivity implements WXCallback {
    private WXResultUtils mWXResultUtils;
    public IWXAPI iwxapi;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWXResultUtils = WXResultUtils.getInstance();
        mWXResultUtils.addActivity(this);

        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void wxCallback(int errCode) {
    }

    @Override
    protected void onDestroy() {
        // Undoes the addActivity call made in onCreate, before the base class tears down.
        mWXResultUtils.deleteActivity(this);
        super.onDestroy();
    }

}
