/*
 * Shows a paged list of orders fetched for the user id passed in the intent, plus a total amount
 * that is visible only under the default title. onCreate reads the extras, wires the
 * pull-to-refresh list and requests page 1. Each successful response fills the shared map list and
 * posts REFRESH, so the handler writes the total and notifies the adapter. Refresh restarts at
 * page 1 and replaces the rows. Load-more appends the page that the previous response advanced
 * pageNo to. Money strings are cut to at most two digits after the last dot before display.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.view.XListView;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.adapter.OrderAdapter;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.OrderList;
import com.talmevo.oilpreferentialtreasure.entity.OrderListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史收益
 */
public class OrderListActivity extends MyBaseActivity{
	

	private TextView mTextTitle,mTextTotalMoney,mTextTotalMoneyTitle;
	private XListView mListOrder;
	private OrderAdapter mAdapterOrder;
	private Button mBtnBack;
	private List<Map<String, Object>> list;
	private String title,userId,totalMoney;
	/**
	 * Next page to request: it starts at 1, is set back to 1 on refresh, and is incremented only
	 * by a successful response whose isMore is "1".
	 */
	private int pageNo = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		
		init();
		initData();
	}
	
	private void initData() {
		getOrderData(pageNo, true);
	}

	private void init() {
		list = new ArrayList<Map<String, Object>>();
		
		// This extra is the id sent to the server; mUser only gates the request and supplies the
		// default code.
		userId = getIntent().getStringExtra("userId");
		title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.query_total_earnings);
		}
		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(title);
		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(this);
		mTextTotalMoney = (TextView) this.findViewById(R.id.text_order_list_total_money);
		mTextTotalMoneyTitle = (TextView) this.findViewById(R.id.text_order_list_total_money_title);
		
		// A caller passing any other title hides both total views, so only the default title shows
		// the total.
		if (!TextUtils.equals(title,getString(R.string.query_total_earnings))) {
			mTextTotalMoney.setVisibility(View.GONE);
			mTextTotalMoneyTitle.setVisibility(View.GONE);
		} 
		mAdapterOrder = new OrderAdapter(mContext, list);
		
		mListOrder = (XListView) this.findViewById(R.id.list_order_list);
		mListOrder.setPullRefreshEnable(true);
		mListOrder.setPullLoadEnable(false);
		mListOrder.setAdapter(mAdapterOrder);
		mListOrder.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// After 500 ms the reload asks for page 1 with isClear true, so the response
				// replaces the rows instead of appending to them.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						pageNo = 1;
						getOrderData(pageNo, true);
					}
				}, 500);
			}
			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Uses the field pageNo as already advanced by the last response, with
						// isClear false so the new rows are appended.
						getOrderData(pageNo, false);
					}
				}, 500);
			}
		});
	}
	
	/**
	 * 获取相关详情
	 * */
	private void getOrderData(int pageNo, final boolean isClear) {
		
		// Without a user id the method returns before any request is made, so neither callback
		// runs and the list is left unchanged.
		if(mUser == null || TextUtils.isEmpty(mUser.getId())){
			return;
		}

		GsonRequest<OrderListResult> gsonRequest = new GsonRequest<OrderListResult>(
				UserDao.getDisOrderList(userId, pageNo, mUser.getDefaultCode()),
				OrderListResult.class, new Response.Listener<OrderListResult>() {
					@Override
					public void onResponse(OrderListResult result) {
						cancelProgress();
						mListOrder.stopRefresh();
						if (TextUtils.equals(result.getStatus(), "1")) {
							// The page number advances only when the server reports more rows, so
							// the next load-more asks for the following page; otherwise load-more goes off.
							if (TextUtils.equals(result.getIsMore(), "1")) {
								mListOrder.setPullLoadEnable(true);
								OrderListActivity.this.pageNo++;
							} else {
								mListOrder.setPullLoadEnable(false);
							}
							// The old rows are cleared only once a successful response arrives, so
							// a failed refresh keeps them on screen.
							if (isClear) {
								list.clear();
							}
							totalMoney = result.getAccountPrice();
							
							totalMoney = subString(totalMoney);
							
							List<OrderList> orderLists = result.getResult();
							if (null != orderLists) {
								for (OrderList orderList : orderLists) {
									// The "entity" key holds the order itself, and the other keys
									// hold the text shown in each row.
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("entity", orderList);
									map.put("left1", getString(R.string.order_number) + orderList.getOrderId());
									map.put("right2", orderList.getContactName());
									String price = orderList.getOrderPrice();
									// Same truncation as subString, done inline: "12.3456" keeps
									// ".34" and becomes "12.34", while "12.5" is left unchanged.
									if (price.contains(".")) {
										String little = price.substring(price.lastIndexOf("."), price.length());
										if (little.length() > 3) {
											little = little.substring(0, 3);
										}
										price = price.substring(0, price.lastIndexOf("."))+little;
									}
									map.put("right3", price);
									map.put("right4",orderList.getLevel());
									
									list.add(map);
								}
							}
							// The handler updates the total and the adapter.
							handler.sendEmptyMessage(REFRESH);
					} else {
						showToast(R.string.query_get_failed);
					}
				}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						mListOrder.stopRefresh();
						showToast(R.string.query_get_failed);
					}
				});
		addQueue(gsonRequest, R.string.no_net, true);
	}
	
	/**
	 * Keeps everything before the last dot plus at most the dot and two characters, truncating
	 * rather than rounding: "99.999" gives "99.99". A string with no dot is returned as it is.
	 */
	private String subString(String message){
		if (message.contains(".")) {
			String little = message.substring(message.lastIndexOf("."), message.length());
			if (little.length() > 3) {
				little = little.substring(0, 3);
			}
			message = message.substring(0, message.lastIndexOf("."))+little;
		}
		return message;
	}

	private static final int REFRESH = 1;

	/**
	 * Created as a field of the activity, so it handles messages on the main thread, where the
	 * views and adapter can be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case REFRESH:
				// An empty or null total is shown as blank text.
				mTextTotalMoney.setText(TextUtils.isEmpty(totalMoney) ? "" : totalMoney);
				mAdapterOrder.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_head_back) {
			finish();
		}
	}
}
