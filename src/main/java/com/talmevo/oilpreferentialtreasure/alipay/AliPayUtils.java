package com.talmevo.oilpreferentialtreasure.alipay;

import android.app.Activity;
import android.content.Intent;

import com.talmevo.oilpreferentialtreasure.activity.WebActivity;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;

/**
 * 支付宝网页支付：在WebActivity中打开服务器的支付页面，结果由调用者的onActivityResult(1)处理
 */
public class AliPayUtils {

	private Activity activity;

	private AliPayUtils(Activity activity) {
		this.activity = activity;
	}

	public static AliPayUtils getInstance(Activity activity) {
		return new AliPayUtils(activity);
	}

	/**
	 * @param subject 支付页面标题
	 * @param body 订单描述
	 * @param price 金额
	 */
	public void pay(String subject, String body, String price) {
		// The open-card order's web pay page; the user being registered has no id here yet.
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("title", subject);
		intent.putExtra("url", UserDao.openCardPay("", price, false));
		activity.startActivityForResult(intent, 1);
	}
}
