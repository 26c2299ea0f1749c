/*
 * Lists the current user's second-level users with their earnings and opens an order list for a
 * tapped entry. After the activity is created, and only when a user with an id exists, init wires
 * up the pull-to-refresh list. getTwoLevel then loads the data with a progress indicator, and
 * later pull refreshes reload it after a short delay without one. Each server entry becomes a map
 * in twoList for the LevelAdapter. A handler message tells the adapter to redraw once the list is
 * rebuilt.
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

/**
 *
 * 描述：二级用户收益列表 <br>
 */
public class TwoLevelFragment extends MyBaseFragment {
    private XListView mListTwo;
    private LevelAdapter mAdapterTwo;
    /**
     * Backing list shared with mAdapterTwo. Each row is a map holding the entry under "entity",
     * plus the image, name and earnings text under "left", "leftHeader" and "leftFooter".
     */
    private List<Map<String, Object>> twoList;
    private static final int TWO_REFRESH = 2;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks the row up through the list view by the clicked position. A null item is
            // ignored; otherwise its "entity" value is the OneLevel that getTwoLevel stored.
            Map<String, Object> map = (Map<String, Object>) mListTwo.getItemAtPosition(position);
            if (map != null) {
                OneLevel oneLevel = (OneLevel) map.get("entity");
                String userId = oneLevel.getDisId();
                // The entry's disId is passed to OrderListActivity as the "userId" extra, together
                // with the earnings title.
                startActivity(OrderListActivity.class,
                        new String[] {"userId", "title"},
                        new String[] {
                                userId,
                                getString(R.string.level_earnings_title)});
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two_level, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips setup when the fragment has no live activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without a logged-in user id, no adapter or listener is set up and no request is made.
        if (mUser != null && !TextUtils.isEmpty(mUser.getId())) {
            init();
            getTwoLevel(true, true);
        }
    }

    private void init() {
        twoList = new ArrayList<Map<String, Object>>();
        mAdapterTwo = new LevelAdapter(mContext, twoList);
        mListTwo = (XListView) getView().findViewById(R.id.list_level_two);
        mListTwo.setAdapter(mAdapterTwo);

        // Only pull-to-refresh is enabled; loading more is turned off.
        mListTwo.setPullRefreshEnable(true);
        mListTwo.setPullLoadEnable(false);

        mListTwo.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull refresh waits 500 ms, then reloads with clear set and no progress
                // indicator. The stopRefresh calls in the response handlers end the pull state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTwoLevel(true, false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);
            }
        });
        mListTwo.setOnItemClickListener(onItemClickListener);
    }

    /**
     *
     * 获取二级用户列表.<br>
     *
     * @param clear
     */
    private void getTwoLevel(final boolean clear, final boolean isShowProgress) {
        // clear empties twoList before the new rows are added. isShowProgress decides both whether
        // addQueue shows progress and whether the handlers cancel it, so the two stay paired.
        GsonRequest<OneLevelResult> gsonRequest = new GsonRequest<OneLevelResult>(UserDao.getTwoLevel(
                mUser.getId(), mUser.getDefaultCode()), OneLevelResult.class,
                new Response.Listener<OneLevelResult>() {

                    @Override
                    public void onResponse(OneLevelResult response) {
                        if (isShowProgress) {
                            cancelProgress();
                        }
                        mListTwo.stopRefresh();
                        // Status "1" is success. A null result with clear set leaves the list
                        // empty, and the redraw message is still sent.
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            if (clear) {
                                twoList.clear();
                            }
                            List<OneLevel> oneLevels = response.getResult();
                            if (oneLevels != null)
                                for (OneLevel oneLevel : oneLevels) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("entity", oneLevel);
                                    map.put("left", oneLevel.getHeadImage());
                                    map.put("leftHeader", oneLevel.getNickName());
                                    String sumPrice = oneLevel.getSumPrice();
                                    // Earnings are cut to at most two decimals and appended to the
                                    // level_earnings label.
                                    sumPrice = subString(sumPrice);
                                    map.put("leftFooter", getResources().getString(
                                            R.string.level_earnings) + sumPrice);
                                    twoList.add(map);
                                }

                            // The adapter is notified through the handler, whose TWO_REFRESH case
                            // calls notifyDataSetChanged.
                            handler.sendEmptyMessage(TWO_REFRESH);
                        } else {
                            showToast(R.string.service_station_failed);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (isShowProgress) {
                            cancelProgress();
                        }
                        mListTwo.stopRefresh();
                        showToast(R.string.service_station_failed);
                    }
                });
        addQueue(gsonRequest, R.string.no_net, isShowProgress);

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TWO_REFRESH:
                mAdapterTwo.notifyDataSetChanged();
                break;
            }
        }
    };

    // 保留小数点后两位
    private String subString(String sumPrice) {
        // Truncates instead of rounding and splits at the last dot. For "12.3456" the tail ".3456"
        // is cut to ".34", giving "12.34"; "12.5" and "12" come back unchanged.
        if (sumPrice.contains(".")) {
            String price = sumPrice.substring(sumPrice.lastIndexOf("."), sumPrice.length());
            if (price.length() > 3) {
                price = price.substring(0, 3);
            }
            sumPrice = sumPrice.substring(0, sumPrice.lastIndexOf(".")) + price;
        }

        return sumPrice;
    }

}
