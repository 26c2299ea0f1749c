/*
 * Broadcast receiver that, for each intent it receives, creates a WeChat API handle and registers
 * Constant.APP_ID with it.
 */
package com.talmevo.oilpreferentialtreasure.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmevo.oilpreferentialtreasure.utils.Constant;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// No app id is given here; registerApp supplies it.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		msgApi.registerApp(Constant.APP_ID);
	}

}
