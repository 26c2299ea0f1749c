/*
 * Shows nearby service stations as a paged pull-to-refresh list. The first location fix loads page
 * 1. A refresh resets to page 1 and clears the rows. Load more requests the current pageNo and
 * appends, and the response advances pageNo whenever the server reports more. Each station becomes
 * a key/value map that ServiceStationAdapter reads, with its distance shown in metres or
 * kilometres. The adapter's navigation button routes from the latest fix to the chosen station.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.view.XListView;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.adapter.ServiceStationAdapter;
import com.talmevo.oilpreferentialtreasure.baidu.LocationFragment;
import com.talmevo.oilpreferentialtreasure.baidu.NevigationUtils;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.ServiceStation;
import com.talmevo.oilpreferentialtreasure.entity.ServiceStationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapListFragment extends LocationFragment {

	private ServiceStationAdapter mAdapterServiceStation;
	/**
	 * The same list instance is handed to the adapter in init; it is cleared and appended in
	 * place, never replaced.
	 */
	private List<Map<String, Object>> list;

	private XListView mListMap;
	
	/**
	 * Next page to request; only a response with isMore "1" advances it.
	 */
	private int pageNo = 1;

	// 定位相关
	private double latitude;
	private double longitude;
	
	// 记录是否已经搜索
	private boolean isGet = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_map_list, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity == null || activity.isFinishing()) {
			return;
		}
		mNevigationUtils = NevigationUtils.getInstance(activity);
		mNevigationUtils.init();
		init();
	}

	private void init() {
		list = new ArrayList<Map<String, Object>>();
		mListMap = (XListView) getView().findViewById(R.id.list_map_list);
		mListMap.setPullRefreshEnable(true);
		// Load more stays off until a response reports more pages.
		mListMap.setPullLoadEnable(false);
		mAdapterServiceStation = new ServiceStationAdapter(mContext, list);
		mAdapterServiceStation.setOnClickListener(navigationListener);
		mListMap.setAdapter(mAdapterServiceStation);
		mListMap.setXListViewListener(new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// A refresh restarts at page 1, and isClear true makes the response replace
					// the rows.
					pageNo = 1;
					getServiceStations(latitude, longitude, pageNo, true);
				}
			}, 500);
		}

		@Override
		public void onLoadMore() {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// pageNo is not reset here, and isClear false makes the new page append to the
					// existing rows.
					getServiceStations(latitude, longitude, pageNo, false);
				}
			}, 500);
		}

		});
	}

	/**
	 * 得到位置的回调函数
	 */
	@Override
	public void gpsLocation(BDLocation location) {
		setLocation(location);
	}

	@Override
	public void netWorkLocation(BDLocation location) {
		setLocation(location);
	}
	
	/**
	 * Every fix updates the coordinates that later refreshes and navigation use.
	 */
	private void setLocation(BDLocation location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		// 未获取到信息前 获取经纬度 并获得服务站
		if(!isGet) {
			isGet = true;
			getServiceStations(latitude, longitude, pageNo, true);
		}
	}
	
	private NevigationUtils mNevigationUtils;
	
	/**
	 * 获取服务站
	 * @param latitude
	 * @param longitude
	 */
	private void getServiceStations(double latitude, double longitude, int pageNo, final boolean isClear) {
		GsonRequest<ServiceStationResult> gsonRequest = new GsonRequest<ServiceStationResult>(
				UserDao.getServiceStations(latitude, longitude, pageNo, 0), ServiceStationResult.class, 
				new Response.Listener<ServiceStationResult>() {
					@Override
					public void onResponse(ServiceStationResult result) {
						// Both the success and error paths stop the refresh indicator and the
						// progress display.
						cancelProgress();
						mListMap.stopRefresh();
						if(TextUtils.equals(result.getStatus(), "1")) {
							if(TextUtils.equals(result.getIsMore(), "1")) {
								mListMap.setPullLoadEnable(true);
								// Increments the field, not the shadowing parameter: after page 1
								// with isMore "1", the next load more asks for page 2.
								MapListFragment.this.pageNo++;
							} else {
								mListMap.setPullLoadEnable(false);
							}
							// 刷新时清空列表，加载更多时不清空
							if(isClear) {
								list.clear();
							}
							List<ServiceStation> serviceStations = result.getResult();
							for(ServiceStation serviceStation : serviceStations) {
								Map<String, Object> map = new HashMap<String, Object>();
			    	        	map.put("left", serviceStation.getStationImage());
			    	        	map.put("leftHeader", serviceStation.getStationName());
			    	        	map.put("leftFooter", serviceStation.getServiceTime());
			    	        	// The distance is trimmed to two decimals before parsing; a parse
			    	        	// failure leaves 0, shown as "0.0m". "2500" becomes 2.5 and
			    	        	// "2.5km". "800" and exactly "1000" stay in metres as "800.0m" and
			    	        	// "1000.0m".
			    	        	String distanceStr = serviceStation.getDistance();
			    	        	distanceStr = subString(distanceStr);
			    	        	double distance = 0;
			    				try {
			    					distance = Double.parseDouble(distanceStr);
			    				} catch(Exception e) {
			    					e.printStackTrace();
			    				}
			    	        	if(distance > 1000) {
			    	        		distance = distance / 1000;
			    	        		String str = String.valueOf(distance);
			    	        		map.put("rightHeader", str + "km");
			    	        	} else {
			    	        		String str = String.valueOf(distance);
			    	        		map.put("rightHeader", str + "m");
			    	        	}
			    				map.put("entity", serviceStation);
			    				list.add(map);
							}
							// The adapter sees the changed list only once the REFRESH message is
							// handled.
							handler.sendEmptyMessage(REFRESH);
							
						} else {
							showToast(R.string.service_station_failed);
						}
					}
			
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						mListMap.stopRefresh();
						showToast(R.string.service_station_failed);
					}
				});
		addQueue(gsonRequest, R.string.no_net, true);
	}
	
	/**
	 * Trims the fraction after the last '.' to two digits when it has more. "12.3456" and
	 * "12.345" both become "12.34". A null message throws.
	 */
	private String subString(String message){
		// A value without '.' is returned unchanged, so "250" stays "250".
		if(message.contains(".")){
			String little = message.substring(message.lastIndexOf("."), message.length());
			if(little.length() > 3){
				little = little.substring(0, 3);
			}
			String big = message.substring(0, message.lastIndexOf("."));
			message = big + little;
		}
		return message;
	}
	
	private static final int REFRESH = 1;
	/**
	 * Only REFRESH is handled; other message codes are ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
	            case REFRESH:
	            	mAdapterServiceStation.notifyDataSetChanged();
	            	break;
	        }
		}
		
	};
	
	/**
	 * position indexes list, and its "entity" value holds the station. Stations with an empty
	 * coordinate start no navigation.
	 */
	ServiceStationAdapter.NavigationListener navigationListener = new ServiceStationAdapter.NavigationListener() {
		
		@Override
		public void onClick(int position) {
			if(!mNevigationUtils.isInitSuccess()) {
				showToast("key校验失败");
				return ;
			}
			ServiceStation serviceStation = (ServiceStation) list.get(position).get("entity");
			String endLatitudeStr = serviceStation.getLatitude();
			String endLongitudeStr = serviceStation.getLongitude();
			if(TextUtils.isEmpty(endLatitudeStr) || TextUtils.isEmpty(endLongitudeStr)) {
				return ;
			}
			mNevigationUtils.start(latitude, longitude, Double.parseDouble(endLatitudeStr), 
					Double.parseDouble(endLongitudeStr));
		}
	};
}
