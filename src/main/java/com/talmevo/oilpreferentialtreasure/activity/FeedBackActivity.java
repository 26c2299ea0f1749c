/*
 * Collects free-text feedback and sends it for the logged-in user. Submit hides the keyboard,
 * rejects empty text and requires login. It then queues a GsonRequest built by UserDao.feedBack
 * with the user id and text, parsed into a Statue. A status of "1" shows success and closes the
 * screen; any other status or a network error shows the failure toast and keeps the text for a
 * retry.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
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

/**
 * 功能描述：意见反馈
 * 
 */

public class FeedBackActivity extends MyBaseActivity {
	private Button mBtnBack;
	private Button mBtnSubmit;
	private EditText mEditContent;
	private TextView mTextTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		init();
	}

	/**
	 * 初始化UI
	 */
	private void init() {
		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.feed_back_title);
		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(this);
		mEditContent = (EditText) findViewById(R.id.edit_suggest_content);
		mBtnSubmit = (Button) findViewById(R.id.btn_suggest_submit);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_suggest_submit:
			InputMethod.closeInputMethod(this);
			submit();
			break;
		case R.id.btn_head_back:
			InputMethod.closeInputMethod(this);
			finish();
			break;
		}
	}

	private void submit() {
		
		// The text is not trimmed, so spaces-only content passes checkInfo and is sent.
		String content = mEditContent.getText().toString();
			if (checkInfo(content)) {
				// When checkLogined is false nothing is sent, which is why mUser.getId below is
				// only reached for a logged-in user.
				if (checkLogined()) {
					GsonRequest<Statue> gsonRequest = new GsonRequest<Statue>(
							UserDao.feedBack(mUser.getId(), content),
							Statue.class,
							new Response.Listener<Statue>() {
								@Override
								public void onResponse(Statue statue) {
									// Both listeners call cancelProgress first, so the progress is
									// closed on success, server failure and network error alike.
									cancelProgress();
									// TextUtils.equals tolerates a null status, which then counts
									// as a failure.
									if (TextUtils.equals(statue.getStatus(), "1")) {
										showToast(R.string.feed_back_submit_success);
										finish();
									} else {
										showToast(R.string.feed_back_submit_failed);
									}
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									cancelProgress();
									showToast(R.string.feed_back_submit_failed);
								}
							});
					addQueue(gsonRequest, R.string.no_net, true);
				}
			}
	}

	/**
	 * Shows the hint toast and returns false only when the content is null or empty.
	 */
	private boolean checkInfo(String content) {
		boolean flag = true;
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.feed_back_content_hint);
			flag = false;
		}
		return flag;
	}
}
