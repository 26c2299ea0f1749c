/*
 * Shows the user's account total, a month amount, and the counts of level-one and level-two
 * members fetched from the server, optionally for a year and month picked in a date dialog.
 * getDisRateMoney sends the request. A successful response is posted to the handler as REFRESH,
 * which fills the views and calls setTotalMoney. setTotalMoney runs a background thread that posts
 * 41 messages with what 2 so the total counts up on screen. isSetted stops further date picks from
 * sending requests until a response or failure clears it.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.DialogUtils;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.DisRateMoney;

public class QueryActivity extends MyBaseActivity {

	private Button mBtnBack;
	private TextView mTextTitle;
	private ImageView mImgRight;
	private TextView mTextTotalMoney;
	private LinearLayout mLlTotalMoney;
	private TextView mTextNoTake2;
	private TextView mTextTotleLevel;
	private TextView mTextOneLevel;
	private RelativeLayout mRlOneLevel;
	private TextView mTextTwoLevel;
	private RelativeLayout mRlTwoLevel;

	/**
	 * Zero means no filter; getDisRateMoney then sends empty strings. month holds 1-based values.
	 */
	private int year;
	private int month;
	/**
	 * Message code for a loaded result. The count-up animation uses the literal code 2.
	 */
	private static final int REFRESH = 1;
	
	// 防止日期选择回调重复触发请求
	private boolean isSetted = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query);
		init();
		// The first load has year and month still 0, so it is sent without a date filter.
		getDisRateMoney();
	}

	private void init() {
		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.query_title);
		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(this);
		mImgRight = (ImageView) findViewById(R.id.img_head_right);
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setImageResource(R.drawable.filtrate);
		mImgRight.setOnClickListener(this);
		mTextTotalMoney = (TextView) findViewById(R.id.text_query_total_money);
		mLlTotalMoney = (LinearLayout) findViewById(R.id.ll_query_total_money);
		mLlTotalMoney.setOnClickListener(this);
		mTextNoTake2 = (TextView) findViewById(R.id.text_query_no_take_2);
		mTextTotleLevel = (TextView) findViewById(R.id.text_qurey_totle_level);
		mTextOneLevel = (TextView) findViewById(R.id.text_query_one_level);
		mRlOneLevel = (RelativeLayout) findViewById(R.id.rl_query_one_level);
		mRlOneLevel.setOnClickListener(this);
		mTextTwoLevel = (TextView) findViewById(R.id.text_query_two_level);
		mRlTwoLevel = (RelativeLayout) findViewById(R.id.rl_query_two_level);
		mRlTwoLevel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_query_total_money:
			startActivity(OrderListActivity.class, "userId", mUser.getId());
			break;
		case R.id.rl_query_one_level:
			startActivity(LevelActivity.class, "level", "one");
			break;
		case R.id.rl_query_two_level:
			startActivity(LevelActivity.class, "level", "two");
			break;
		case R.id.btn_head_back:
			finish();
			break;
		case R.id.img_head_right:
			DialogUtils.dateDialog(mContext, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// The flag is cleared again after the handler processes REFRESH, or when the
					// request fails or returns a non-"1" status.
					if(!isSetted){
						isSetted = true;
						QueryActivity.this.year = year;
						// DatePicker months start at 0, so picking January stores 1.
						month = monthOfYear+1;
						getDisRateMoney();
					}
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing when there is no logged-in user with an id. Otherwise it sends the stored year
	 * and month as strings, or as empty strings when they are 0.
	 */
	private void getDisRateMoney() {
		if(mUser != null && !TextUtils.isEmpty(mUser.getId())){
			String year = "";
			String month = "";
			if(this.year!=0){
				year = this.year+"";
			}
			if(this.month!=0){
				month = this.month+"";
			}
			GsonRequest<DisRateMoney> gsonRequest = new GsonRequest<DisRateMoney>(
					UserDao.getDisRateMoney(mUser.getId(),year , month , mUser.getDefaultCode()),
					DisRateMoney.class, new Response.Listener<DisRateMoney>() {
						
						@Override
						public void onResponse(DisRateMoney result) {
							cancelProgress();
							// Status "1" hands the result to the handler as REFRESH. Any other
							// status clears isSetted so a new date can be tried.
							if(TextUtils.equals(result.getStatus(), "1")){
								Message message = handler.obtainMessage(REFRESH, result);
								message.sendToTarget();
							}else{
								isSetted = false;
								showToast(R.string.query_get_failed);
							}
						}
					}, new Response.ErrorListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							isSetted = false;
							cancelProgress();
							showToast(R.string.query_get_failed);
						}
					});
			addQueue(gsonRequest, R.string.no_net, true);
		}
	}

	/**
	 * Animates the total on a worker thread in 40 equal steps, 50 ms apart. For a total of 100,
	 * step is 2.5, so it posts 2.5, 5.0 and so on up to 100.0. The 41st message posts the exact
	 * total, so rounding in the summed steps never shows.
	 */
	private void setTotalMoney(final double totalMoney){
		mTextTotalMoney.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_1));
		mTextTotalMoney.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				double current = 0;
				double step = totalMoney/40;
				for(int i=0; i<41; i++){
					if(i==40){
						Message message = handler.obtainMessage(2, totalMoney+"");
						message.sendToTarget();
					}else{
						current+=step;
						Message message = handler.obtainMessage(2, current+"");
						message.sendToTarget();
					}
					SystemClock.sleep(50);
				}
				
			}
		}.start();
	}
	
	
	/**
	 * REFRESH leaves the total at 0 when the account money is empty or cannot be parsed. The
	 * member total is set only when both level counts parse as integers, so levels "3" and "4"
	 * show "(7)".
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH:
				DisRateMoney result = (DisRateMoney) msg.obj;
				String totalMoneyStr = result.getAccountMoney();
				double totalMoney = 0;
				try {
					if(!TextUtils.isEmpty(totalMoneyStr)){
						totalMoney = Double.parseDouble(result.getAccountMoney());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				setTotalMoney(totalMoney);
				mTextNoTake2.setText(subString(result.getMonthMoney()));
				mTextOneLevel.setText(result.getLevelOne()+getResources().getString(R.string.query_man));
				mTextTwoLevel.setText(result.getLevelTwo()+getResources().getString(R.string.query_man));
				try {
					if(!TextUtils.isEmpty(result.getLevelOne()) &&
							!TextUtils.isEmpty(result.getLevelTwo())){
						int totleLevel = Integer.parseInt(result.getLevelOne()) + 
								Integer.parseInt(result.getLevelTwo());
						mTextTotleLevel.setText(getResources().getString(R.string.query_my_vip)+"("+totleLevel+")");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isSetted = false;
				break;
			case 2:
				String totalMoneyString = (String) msg.obj;
				totalMoneyString = subString(totalMoneyString);
				mTextTotalMoney.setText(totalMoneyString);
				break;

			default:
				break;
			}
			
		};
	};

	/**
	 * Truncates, without rounding, to at most two digits after the last dot. For "12.3456", little
	 * is ".3456", which is cut to ".34", giving "12.34". "5.1" and strings with no dot are
	 * returned unchanged.
	 */
	private String subString(String message){
		if(message.contains(".")){
			String little = message.substring(message.lastIndexOf(".") , message.length());
			if(little.length() > 3){
				little = little.substring(0, 3);
			}
			message = message.substring(0 , message.lastIndexOf(".")) + little;
		}
		return message;
	}
}
