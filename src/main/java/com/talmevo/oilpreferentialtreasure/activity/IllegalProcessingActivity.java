/*
 * Collects a car's plate, engine number, chassis number, vehicle type and city, then queries
 * traffic fines and opens IllegalListActivity with the result. On create, cities for a fixed
 * province id are requested. Their names fill mCitys, which backs the city dialog, and the City
 * objects go in cities; the two lists are read at the same index. A vehicle type chosen from a
 * resource array maps to a two-digit code by its position. query sends a request only after
 * checkInfo accepts all five values.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.DialogUtils;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.utils.InputMethod;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.City;
import com.talmevo.oilpreferentialtreasure.entity.CityResult;
import com.talmevo.oilpreferentialtreasure.entity.IllegalProcessingResult;

import java.util.ArrayList;
import java.util.List;

public class IllegalProcessingActivity extends MyBaseActivity {

	/**
	 * Message id the handler treats as "city names changed".
	 */
	private static final int REFRESH_CITY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal_processing);
		init();

		getCity("19"); // 获取该省份下的城市
	}

	private TextView mTextTitle;
	private Button mBtnBack;
	private Button mBtnCity;
	private Button mBtnQuery;
	private EditText mEditCarNumber;
	private EditText mEditEngineNumber;
	private EditText mEditChassisNumber;
	private Button mBtnCarType;
	/**
	 * The order of this array decides the code each position maps to in onClick.
	 */
	private String[] mItemCarType;
	/**
	 * Null until the city request succeeds; index i matches mCitys index i.
	 */
	private List<City> cities;
	private List<String> mCitys;
	private ArrayAdapter<String> mAdapterCitys;
	private ArrayAdapter<String> mAdapterCarType;

	/**
	 * These three stay null until the user picks from a dialog; checkInfo rejects null through
	 * TextUtils.isEmpty, except for the type name, which is only forwarded.
	 */
	private String selectedCityName;
	private String selectedCarType;
	private String selectedCarTypeName;

	private void init() {
		mItemCarType = getResources().getStringArray(R.array.CarTypeItems);
		mCitys = new ArrayList<String>();
		// Wraps mCitys directly, so names appended later appear once the adapter is notified.
		mAdapterCitys = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mCitys);
		mAdapterCarType = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mItemCarType);

		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.illegal_title);

		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(this);
		mBtnCity = (Button) findViewById(R.id.btn_illegal_city);
		mBtnCity.setOnClickListener(this);
		mBtnQuery = (Button) findViewById(R.id.btn_illegal_query);
		mBtnQuery.setOnClickListener(this);
		mBtnCarType = (Button) findViewById(R.id.btn_illegal_car_type);
		mBtnCarType.setOnClickListener(this);

		mEditCarNumber = (EditText) findViewById(R.id.edit_illegal_car_number);
		mEditCarNumber.setHintTextColor(getResources().getColor(R.color.text_hint));
		mEditEngineNumber = (EditText) findViewById(R.id.edit_illegal_engine_number);
		mEditEngineNumber.setHintTextColor(getResources().getColor(R.color.text_hint));
		mEditChassisNumber = (EditText) findViewById(R.id.edit_illegal_chassis_number);
		mEditChassisNumber.setHintTextColor(getResources().getColor(R.color.text_hint));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_illegal_car_type:
			// The keyboard is closed so it does not cover the list dialog.
			InputMethod.closeInputMethod(this);
			DialogUtils.listDialog(mContext, mAdapterCarType, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mBtnCarType.setText(mItemCarType[which]);
					selectedCarTypeName = mItemCarType[which];
					// Position to code, for example which 2 gives "06". A position above 8 updates
					// the button text and name but leaves the previous code.
					switch (which) {
					case 0:
						selectedCarType = "01";
						break;
					case 1:
						selectedCarType = "02";
						break;
					case 2:
						selectedCarType = "06";
						break;
					case 3:
						selectedCarType = "07";
						break;
					case 4:
						selectedCarType = "11";
						break;
					case 5:
						selectedCarType = "12";
						break;
					case 6:
						selectedCarType = "15";
						break;
					case 7:
						selectedCarType = "26";
						break;
					case 8:
						selectedCarType = "27";
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			});
			break;
		case R.id.btn_illegal_city:
			InputMethod.closeInputMethod(this);
			// The city dialog opens only after at least one city has loaded; otherwise a toast is
			// shown.
			if (mCitys != null && mCitys.size() >= 1) {
				DialogUtils.listDialog(mContext, mAdapterCitys, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The button shows the name plus a suffix string, while selectedCityName
						// is read from cities at the same index, which relies on the two lists
						// being in step.
						mBtnCity.setText(mCitys.get(which) + getResources().getString(R.string.register_city));
						selectedCityName = cities.get(which).getCityName();
						dialog.dismiss();
					}
				});
			} else {
				showToast("获取城市失败");
			}
			break;
		case R.id.btn_illegal_query:
			query();
			break;
		case R.id.btn_head_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void query() {
		String carNumber = mEditCarNumber.getText().toString();
		final String engineNumber = mEditEngineNumber.getText().toString();
		final String chassisNumber = mEditChassisNumber.getText().toString();

		if (checkInfo(carNumber, engineNumber, chassisNumber, selectedCarType, selectedCityName)) {
			// A fixed province prefix is prepended, so the plate forwarded to the next screen
			// already includes it; the province name is likewise sent as a fixed string.
			final String finaCarNumber = "粤" + carNumber;
			GsonRequest<IllegalProcessingResult> gsonRequest = new GsonRequest<IllegalProcessingResult>(UserDao.getTrafficFineInfo(finaCarNumber,
					"广东", selectedCityName, engineNumber, selectedCarType, chassisNumber), IllegalProcessingResult.class,
					new Response.Listener<IllegalProcessingResult>() {
						@Override
						public void onResponse(IllegalProcessingResult result) {
							cancelProgress();
							// Only status "1" leads on to the list screen; any other status shows
							// the query error.
							if (TextUtils.equals(result.getStatus(), "1")) {
								// 转到列表页
								String[] str = { "carNumber", "engineNumber", "chassisNumber", "selectedCarType",
										"selectedCarTypeName" };

								String[] data = { finaCarNumber, engineNumber, chassisNumber, selectedCarType, selectedCarTypeName };
								startActivity(IllegalListActivity.class, str, data, "entity", result);
							} else {
								showToast(R.string.illegal_query_error);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast(R.string.illegal_query_error);
							cancelProgress();
						}
					});
			addQueue(gsonRequest, R.string.no_net, true);
		}
	}

	/**
	 * Checks run in field order and stop at the first failure, so with both the engine number and
	 * the city empty, only the engine hint is shown.
	 */
	private boolean checkInfo(String carNumber, String engineNumber, String chassisNumber, String carType, String city) {
		if (TextUtils.isEmpty(carNumber)) {
			showToast(R.string.illegal_car_number_hint);
			return false;
		} else if (TextUtils.isEmpty(engineNumber)) {
			showToast(R.string.illegal_engine_number_hint);
			return false;
		} else if (TextUtils.isEmpty(chassisNumber)) {
			showToast(R.string.illegal_chassis_number_hint);
			return false;
		} else if (TextUtils.isEmpty(carType)) {
			showToast(R.string.illegal_car_type_hint);
			return false;
		} else if (TextUtils.isEmpty(city)) {
			showToast(R.string.illegal_city_hint);
			return false;
		}
		return true;
	}

	private void getCity(String id) {
		GsonRequest<CityResult> gsonRequest = new GsonRequest<CityResult>(UserDao.getCity(id), CityResult.class, new Response.Listener<CityResult>() {
			@Override
			public void onResponse(CityResult response) {
				// Names are appended without clearing, which is consistent because getCity runs
				// once, from onCreate.
				if (TextUtils.equals(response.getStatus(), "1")) {
					cities = response.getResult();
					for (City city : cities) {
						mCitys.add(city.getCityName());
					}
					handler.sendEmptyMessage(REFRESH_CITY);
				} else {
					showToast(R.string.register_get_city_failed);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.register_get_city_failed);
			}
		});
		addQueue(gsonRequest, R.string.no_net, false);
	}

	/**
	 * Created on the main thread; it refreshes the city adapter when REFRESH_CITY arrives.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_CITY:
				mAdapterCitys.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
