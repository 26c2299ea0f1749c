/*
 * Shows the about-us screen with a title and a back button. Three text entries route clicks to
 * onClick through the activity itself as listener. The phone entry dials through PhoneUtils, and
 * the two web entries open WebActivity with extras naming the page.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmevo.library.utils.PhoneUtils;
import com.talmevo.oilpreferentialtreasure.R;

/**
 * 功能描述：关于我们
 * 
 */

public class AboutActivity extends MyBaseActivity{
	private TextView mTextTitle;
	private Button mBtnBack;
	private TextView mTextPhone;
	private TextView mTextWeb;
	private TextView TextTechnologyWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}

	/**
	 * 初始化UI
	 */
	private void init() {
		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.setting_about_us);
		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		// The back button gets its own listener that finishes the activity, rather than going
		// through onClick.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTextPhone = (TextView) findViewById(R.id.text_about_phone);
		mTextPhone.setOnClickListener(this);
		mTextWeb = (TextView) findViewById(R.id.text_about_web);
		mTextWeb.setOnClickListener(this);
		TextTechnologyWeb = (TextView) findViewById(R.id.text_about_technology_web);
		TextTechnologyWeb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_about_phone:
			String phone = "400-0000-000";
			PhoneUtils.callPhone(mContext, phone);
			break;
		case R.id.text_about_web:
			// Only a title extra is passed here.
			startActivity(WebActivity.class, "title", getString(R.string.about_web_title));
			
			break;
		case R.id.text_about_technology_web:
			// Keys and values are parallel arrays: title pairs with the technology title, and url
			// pairs with the address.
			startActivity(WebActivity.class, new String[]{"title","url"}, new String[]{ getString(R.string.about_web_technology_title),"http://www.techsupport.example"});
			
			break;
		case R.id.btn_head_back:
			finish();
			break;
		}
	}

}
