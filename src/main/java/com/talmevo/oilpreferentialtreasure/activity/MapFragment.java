/*
 * Shows a map of service stations around the device. It centres on the last saved position at
 * start, then follows live fixes from the LocationFragment callbacks, saving each one. On the
 * first fix it requests nearby stations once and adds a marker for each. Tapping a marker fills a
 * shared pop-up view from the marker title and offers navigation from the current position to that
 * marker. onResume and onPause start and stop location updates. The latitude and longitude fields
 * are shared by the location callbacks and the navigation button.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.utils.SharedPreferencesUtil;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.baidu.LocationFragment;
import com.talmevo.oilpreferentialtreasure.baidu.LocationUtils;
import com.talmevo.oilpreferentialtreasure.baidu.NevigationUtils;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.ServiceStation;
import com.talmevo.oilpreferentialtreasure.entity.ServiceStationResult;

import java.util.List;

public class MapFragment extends LocationFragment {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	
	private LocationUtils mLocationUtils;
	
	/**
	 * Current position: seeded from preferences in initData, overwritten by every fix, and read as
	 * the navigation start point when the pop-up button is clicked.
	 */
	private double latitude;
	private double longitude;
	
	/**
	 * One inflated view serves every info window; each marker tap refills its texts and rebinds
	 * its button.
	 */
	private View mViewToast; // popWindow
	
	/**
	 * Set on the first fix so the camera move and the station request happen once; cleared in
	 * onDestroy.
	 */
	private boolean isFirst = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 使用地图SDK前需要先初始化
		SDKInitializer.initialize(getActivity().getApplicationContext());
		View v =  inflater.inflate(R.layout.activity_map, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup is skipped when the host activity is missing or finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		mNevigationUtils = NevigationUtils.getInstance(activity);
		mNevigationUtils.init();
		// init must run before initData, because initData moves the camera through mBaiduMap,
		// which init assigns.
		init();
		initData();
	}

	private void initData() {
		// 获取本地信息并显示
		String latitudeStr = (String) SharedPreferencesUtil.getSharedPreferences(mContext, "location", "latitude", "");
		String longitudeStr = (String) SharedPreferencesUtil.getSharedPreferences(mContext, "location", "longitude", "");
		if(!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
			latitude = Double.parseDouble(latitudeStr.trim());
			longitude = Double.parseDouble(longitudeStr.trim());
			// A 0,0 pair counts as no saved position. Restored positions use zoom 15, closer than
			// the 13 used on the first live fix.
			if(latitude != 0 || longitude != 0) {
				moveCarmera(latitude, longitude, 15);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		mLocationUtils.stop();
		isFirst = false;
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Location updates start here and stop in onPause, so fixes arrive only while the fragment
		// is resumed.
		mLocationUtils.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		mLocationUtils.stop();
	}
	
	private void init() {
		// 初始化地图
		mMapView = (MapView) getView().findViewById(R.id.mv_map_map);
		mBaiduMap = mMapView.getMap();
		
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位
		mLocationUtils = LocationUtils.getInstance(mContext);
		mLocationUtils.setLocationOption(LocationClientOption.LocationMode.Hight_Accuracy, 5000, true);
		
		createPopupWindow(); // 初始化popWindow
	}
	
  	/*
	 * 创建弹出框
	 */
	private void createPopupWindow() {
		mViewToast = LayoutInflater.from(mContext).inflate(R.layout.map_toast, null, false);
	}
	
	/**
	 * 得到位置的回调函数
	 */
	@Override
	public void gpsLocation(BDLocation location) {
		location(location);
	}

	@Override
	public void netWorkLocation(BDLocation location) {
		location(location);
	}

	/**
	 * Both the GPS and network callbacks end here; synchronized keeps two fixes from running this
	 * body at once. Every fix updates the fields, the location layer and the saved coordinates;
	 * only the first also moves the camera and requests stations.
	 */
	private synchronized void location(BDLocation location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder()
		.accuracy(location.getRadius())
		// 此处设置开发者获取到的方向信息，顺时针0-360
		.direction(0).latitude(location.getLatitude())
		.longitude(location.getLongitude()).build();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		// 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.my_loca);
		MyLocationConfiguration config = new MyLocationConfiguration(
				com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
		mBaiduMap.setMyLocationConfigeration(config);
		// 定位经纬度：存储到本地
		SharedPreferencesUtil.setSharedPreferences(mContext, "location", "latitude", location.getLatitude() + "");
		SharedPreferencesUtil.setSharedPreferences(mContext, "location", "longitude", location.getLongitude() + "");
		if(!isFirst) {
			isFirst = true;
			moveCarmera(location.getLatitude(), location.getLongitude(), 13);
			// 只在第一次运行的时候进行获取信息
			getServiceStations(location.getLatitude(), location.getLongitude());
		}
	}
	
	/**
	 * Applies the target and zoom at once through setMapStatus. Callers pass 15 for a restored
	 * position and 13 for the first fix.
	 */
	private void moveCarmera(double latitude, double longitude, float zoom) {
		LatLng cenpt = new LatLng(latitude, longitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
				.zoom(zoom).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * 添加覆盖物
	 */
	private void addOilOverlay(String latitudeStr, String longitudeStr, String name) {
		// Stations with an empty coordinate get no marker; a non-numeric value makes parseDouble
		// throw NumberFormatException.
		if(TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(longitudeStr)) {
			return ;
		}
		// 定义Maker坐标点 
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.other_local);
		double latitude = Double.parseDouble(latitudeStr);
		double longitude = Double.parseDouble(longitudeStr);
		LatLng point = new LatLng(latitude, longitude);
		//构建MarkerOption，用于在地图上添加Marker 
		OverlayOptions option = new MarkerOptions()
		    .position(point)
		    .title(name)
		    .icon(bitmap);
		//在地图上添加Marker，并显示
		mBaiduMap.setOnMarkerClickListener(listener);
		mBaiduMap.addOverlay(option);
	}
	
	/**
	 * Reads the marker title built in getServiceStations. For example, with name "Alpha", time
	 * "8-20" and label L, the title is "Alpha:L8-20". split is then 5, so the header shows "Alpha"
	 * and the footer shows "L8-20".
	 */
	BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
		
		@Override
		public boolean onMarkerClick(final Marker marker) {
			Button mBtnNevigation = (Button) mViewToast.findViewById(R.id.btn_map_toast_right);
			TextView mTextStationName = (TextView) mViewToast.findViewById(R.id.text_map_toast_header);
			TextView mTextServiceTime = (TextView) mViewToast.findViewById(R.id.text_map_toast_footer);
			// 标题格式：站名:服务时间
			String title = marker.getTitle();
			// Splits at the ':' before the service-time label, so a ':' in the station name or the
			// time stays in place. A title without it would throw.
			int split = title.lastIndexOf(":" + getResources().getString(R.string.service_service_time));
			mTextStationName.setText(title.substring(0, split));
			mTextServiceTime.setText(title.substring(split + 1, title.length()));
			mBtnNevigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When navigation setup failed, the click does nothing. The start point is the
					// fragment position at click time, not at tap time.
					if(mNevigationUtils.isInitSuccess()) {
						mNevigationUtils.start(latitude, longitude, marker.getPosition().latitude, 
								marker.getPosition().longitude);
					}
				}
			});
			//创建InfoWindow ，传入 view， 地理坐标， y 轴偏移量
			LatLng pt = marker.getPosition();
			//显示InfoWindow
			InfoWindow mInfoWindow = new InfoWindow(mViewToast, pt, -120);
			mBaiduMap.showInfoWindow(mInfoWindow);
			return false;
		}
	};
	
	private NevigationUtils mNevigationUtils;
	
	/**
	 * 获取服务站
	 * @param latitude
	 * @param longitude
	 */
	private void getServiceStations(double latitude, double longitude) {
		// Requests page 1 only, because no further pages are loaded here. The title joins name,
		// ":", the service-time label and the time, which is the form onMarkerClick splits on.
		GsonRequest<ServiceStationResult> gsonRequest = new GsonRequest<ServiceStationResult>(
				UserDao.getServiceStations(latitude, longitude, 1, 0), ServiceStationResult.class, 
				new Response.Listener<ServiceStationResult>() {
					@Override
					public void onResponse(ServiceStationResult result) {
						// Only status "1" adds markers; any other status, like a network error,
						// shows the same failure toast.
						if(TextUtils.equals(result.getStatus(), "1")) {
							List<ServiceStation> list = result.getResult();
							// 添加覆盖物
							for(ServiceStation serviceStation : list) {
								addOilOverlay(serviceStation.getLatitude(), serviceStation.getLongitude(), 
										serviceStation.getStationName() + ":" + getResources().getString(R.string.service_service_time) + serviceStation.getServiceTime());
							}
						} else {
							showToast(R.string.service_station_failed);
						}
					}
			
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(R.string.service_station_failed);
					}
				});
		addQueue(gsonRequest, R.string.no_net, false);
	}

}
