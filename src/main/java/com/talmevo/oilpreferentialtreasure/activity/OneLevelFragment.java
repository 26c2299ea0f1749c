/*
 * Shows the signed-in user's first-level entries, fetched from the server, in a pull-to-refresh
 * XListView where each row is a map built from one OneLevel. Views are set up and loaded once only
 * when the host activity is alive and the user has an id. A pull reloads after 500 ms and replaces
 * the old rows. Tapping a row opens OrderListActivity for that entry's dis id with the earnings
 * title. Rows are added in the response callback, and the adapter is told to redraw through the
 * handler.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.view.XListView;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.adapter.LevelAdapter;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.OneLevel;
import com.talmevo.oilpreferentialtreasure.entity.OneLevelResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneLevelFragment extends MyBaseFragment {
	
	private XListView mListOne;
	private LevelAdapter mAdapterOne;
	private List<Map<String, Object>> oneList;

	private final static int ONE_REFRESH = 1;
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) mListOne
					.getItemAtPosition(position);
			if (map != null) {
				// The "entity" key holds the OneLevel object stored for this row in getOneLevel.
				OneLevel level = (OneLevel) map.get("entity");
				String userId = level.getDisId();
				String[] keys = { "userId", "title" };
				String[] values = { userId,
						getString(R.string.level_earnings_title) };
				startActivity(OrderListActivity.class, keys, values);
			}
		}
	};

	/**
	 * Reacts only to ONE_REFRESH by redrawing the list after rows have been added.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ONE_REFRESH:
				mAdapterOne.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_one_level, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If this guard fails, init never runs and no request is made, so mListOne, mAdapterOne
		// and oneList stay null.
		if (activity != null && !activity.isFinishing() && mUser != null
				&& !TextUtils.isEmpty(mUser.getId())) {
			init();
			getOneLevel(true, true);
		}
	}
	
	private void init() {
		oneList = new ArrayList<Map<String, Object>>();
		mAdapterOne = new LevelAdapter(mContext, oneList);
		
		mListOne = (XListView) getView().findViewById(R.id.list_level_one);
		mListOne.setPullRefreshEnable(true);
		// Pull-up loading is turned off, so only pull-to-refresh triggers a reload.
		mListOne.setPullLoadEnable(false);
		mListOne.setAdapter(mAdapterOne);
		mListOne.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// After 500 ms the list is reloaded with the old rows cleared and without a
				// progress dialog.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						getOneLevel(true, false);
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// 加载更多
					}
				}, 500);
			}
		});
		
		mListOne.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * isClear drops the old rows before the new ones are added. isShowProgress is passed to
	 * addQueue and decides whether the callbacks cancel the progress dialog. Both callbacks always
	 * stop the pull-refresh animation.
	 */
	private void getOneLevel(final boolean isClear, final boolean isShowProgress) {
		String url = UserDao
				.getOneLevel(mUser.getId(), mUser.getDefaultCode());
		GsonRequest<OneLevelResult> request = new GsonRequest<OneLevelResult>(
				url, OneLevelResult.class,
				new Response.Listener<OneLevelResult>() {

					@Override
					public void onResponse(OneLevelResult response) {
						if (isShowProgress) {
							cancelProgress();
						}
						mListOne.stopRefresh();
						// Only status "1" counts as success. Any other status shows a toast and
						// leaves the current rows untouched.
						if (TextUtils.equals(response.getStatus(), "1")) {
							if (isClear) {
								oneList.clear();
							}
							
							List<OneLevel> result = response.getResult();
							if (result != null) {
								for (OneLevel level : result) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("entity", level);
									map.put("left", level.getHeadImage());
									map.put("leftHeader", level.getNickName());
									String sumPrice = level.getSumPrice();
									// The amount is shortened by subString before the earnings
									// label is prepended to it.
									sumPrice = subString(sumPrice);
									map.put("leftFooter", getResources().getString(
											R.string.level_earnings) + sumPrice);

									oneList.add(map);
								}
							}
							handler.sendEmptyMessage(ONE_REFRESH);
						} else {
							showToast(R.string.service_station_failed);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isShowProgress) {
							cancelProgress();
						}
						mListOne.stopRefresh();
						showToast(R.string.service_station_failed);
					}
				});

		addQueue(request, R.string.no_net, isShowProgress);
	}

	/**
	 * Cuts the decimals at the last dot. "12.34567" has decimals ".34567" of length 6, which is
	 * over 4, so it becomes ".34" and the result is "12.34". "12.345" keeps ".345", whose length
	 * is exactly 4, and a string without a dot is returned unchanged.
	 */
	private String subString(String message) {
		if (message.contains(".")) {
			String decimals = message.substring(message.lastIndexOf("."),
					message.length());
			if (decimals.length() > 4) {
				decimals = decimals.substring(0, 3);
			}
			String integerPart = message.substring(0, message.lastIndexOf("."));
			message = integerPart + decimals;
		}
		return message;
	}

}
