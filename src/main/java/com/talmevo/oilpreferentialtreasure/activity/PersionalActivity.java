/*
 * Shows the signed-in user's profile and lets them edit nickname, sex, address, district and head
 * photo, then saves the changes to the server. onCreate builds the views, locks them read-only,
 * requests the user record and loads the city list. A volley response or the Handler then fills
 * the screen. The edit icon switches between view and edit mode; leaving edit mode sends the save
 * through updateInfo. A picked or captured photo is copied and cropped, and its path waits in
 * waitUploadFilePath until the next save.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.CameraUtil;
import com.talmevo.library.utils.CheckSdcard;
import com.talmevo.library.utils.DialogUtils;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.utils.IProgressCallBack;
import com.talmevo.library.utils.InputMethod;
import com.talmevo.library.utils.JsonUtils;
import com.talmevo.library.utils.PopWindow;
import com.talmevo.library.utils.Progress;
import com.talmevo.library.view.CircleImageView;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.app.OilPreferentialTreasureApp;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.Area;
import com.talmevo.oilpreferentialtreasure.entity.AreaResult;
import com.talmevo.oilpreferentialtreasure.entity.City;
import com.talmevo.oilpreferentialtreasure.entity.CityResult;
import com.talmevo.oilpreferentialtreasure.entity.Statue;
import com.talmevo.oilpreferentialtreasure.entity.UserEntity;
import com.talmevo.oilpreferentialtreasure.utils.CommonConfig;
import com.talmevo.oilpreferentialtreasure.utils.LoginUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersionalActivity extends MyBaseActivity {
	private TextView mTextTitle, mTextNickName, mTextOilCard, mTextBalance,
			mTextDrivingLicense, mTextLiveAddress, mTextPhone;
	private EditText mEditNickName, mEditSex, mEditAddress;
	private Button mBtnBack;
	private ImageView mImgRight;
	private CircleImageView mImgHeader;
	private RadioGroup mRgSex;
	private RadioButton mRbMale, mRbFemale;
	private RelativeLayout mRlSexText, mRlSexRadio, mRlAddress,
			mRlAddressEdit;
	/**
	 * Mirrors the current mode set by editTable; the edit icon uses it to decide whether a click
	 * starts editing or saves.
	 */
	private boolean isEdit = false;
	/**
	 * Filled only by onCheckedChangeListener, so it holds the label of the last checked radio
	 * button and is what updateInfo sends.
	 */
	private String sex;
	private View mViewPhotoPop;
	private PopupWindow mPopPhoto;
	/**
	 * Empty until a crop finishes; a non-empty value makes updateInfo send the head-changed flag
	 * "1" along with this file.
	 */
	private String waitUploadFilePath = "";
	private Bitmap mBitmapCameraPhoto, mBitmapLocalPhoto;
	/**
	 * Temporary files that onDestroy deletes; each is also deleted just before being replaced, so
	 * at most one of each lingers.
	 */
	private String cameraFilePath = "";
	private String localCopyFilePath = "";
	private String cropFilePath = "";
	private Button mBtnCamera, mBtnLocalPhoto, mBtnCancel;

	private Button mBtnCity, mBtntArea;
	private ArrayAdapter<String> mAdapterCitys, mAdapterAreas;
	/**
	 * Display names kept index-aligned with cities and areas, so the position a dialog returns
	 * picks the matching id.
	 */
	private List<String> mCitys, mAreas;
	private List<City> cities;
	private List<Area> areas;
	private String selectedCityId, selectedAreaId;

	/**
	 * Request codes for the three startActivityForResult flows that onActivityResult tells apart.
	 */
	private static final int PHOTO_CAMERA = 1;
	private static final int PHOTO_LOCAL = 2;
	private static final int PHOTO_CROP = 3;
	/**
	 * Handler message codes; code 1, used directly in loadUser, means a fresh UserEntity is ready
	 * to show.
	 */
	private static final int REFRESH_CITY = 2;
	private static final int REFRESH_AREA = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_persional);
		init();
		initData();
		// loadUser fills the fields that initData has just made read-only; both it and getCity
		// finish asynchronously.
		loadUser();
		// Cities are always fetched for the fixed province id "19", and areas only after a city is
		// chosen.
		getCity("19");
	}

	private void initData() {
		editTable(false);
	}

	@Override
	protected void onDestroy() {
		// Closes the photo popup so it does not outlive the window, and removes the camera capture
		// and the local copy.
		PopWindow.dissmissPopWindow(mPopPhoto);
		CameraUtil.deleteFileByPath(cameraFilePath);
		CameraUtil.deleteFileByPath(localCopyFilePath);
		super.onDestroy();
	}

	private void init() {
		mCitys = new ArrayList<String>();
		mAreas = new ArrayList<String>();
		// The adapters wrap the same list objects that getCity and getArea fill, so changing a
		// list and calling notifyDataSetChanged is enough to refresh a dialog.
		mAdapterCitys = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, mCitys);
		mAdapterAreas = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, mAreas);
		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.persional_persional);
		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(this);
		mImgRight = (ImageView) findViewById(R.id.img_head_right);
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setImageResource(R.drawable.edit);
		mImgRight.setOnClickListener(this);
		mEditNickName = (EditText) findViewById(R.id.edit_persional_nick_name);
		mTextNickName = (TextView) findViewById(R.id.text_persional_nick_name_1);
		mTextOilCard = (TextView) findViewById(R.id.text_persional_oil_card);
		mTextBalance = (TextView) findViewById(R.id.text_persional_balance);
		mTextDrivingLicense = (TextView) findViewById(R.id.text_persional_driving_license);
		mTextLiveAddress = (TextView) findViewById(R.id.text_persional_live_address);
		mRlSexText = (RelativeLayout) findViewById(R.id.rl_persional_sex_text);
		mRlSexRadio = (RelativeLayout) findViewById(R.id.rl_persional_sex_radio);
		mEditSex = (EditText) findViewById(R.id.edit_persional_sex);
		mRgSex = (RadioGroup) findViewById(R.id.rg_persional_sex);
		mRgSex.setOnCheckedChangeListener(onCheckedChangeListener);
		mRbMale = (RadioButton) findViewById(R.id.rb_persional_male);
		mRbFemale = (RadioButton) findViewById(R.id.rb_persional_female);
		mTextPhone = (TextView) findViewById(R.id.text_persional_phone);
		mEditAddress = (EditText) findViewById(R.id.edit_persional_address);
		mRlAddress = (RelativeLayout) findViewById(R.id.rl_persional_live_address);
		mRlAddressEdit = (RelativeLayout) findViewById(R.id.rl_persional_address_edit);
		mImgHeader = (CircleImageView) findViewById(R.id.img_persional_head);
		mImgHeader.setDefaultImageResId(R.drawable.default_photo);
		mImgHeader.setErrorImageResId(R.drawable.default_photo);

		// The photo popup layout is inflated once and reused; its three buttons send their clicks
		// to the shared onClick.
		mViewPhotoPop = LayoutInflater.from(mContext).inflate(
				R.layout.common_photo_pop, null);
		mBtnCamera = (Button) mViewPhotoPop.findViewById(R.id.btn_photo_camera);
		mBtnCamera.setOnClickListener(this);
		mBtnLocalPhoto = (Button) mViewPhotoPop
				.findViewById(R.id.btn_photo_local);
		mBtnLocalPhoto.setOnClickListener(this);
		mBtnCancel = (Button) mViewPhotoPop.findViewById(R.id.btn_photo_cancel);
		mBtnCancel.setOnClickListener(this);
		mBtnCity = (Button) findViewById(R.id.btn_persional_city);
		mBtnCity.setOnClickListener(this);
		mBtntArea = (Button) findViewById(R.id.btn_persional_area);
		mBtntArea.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click first hides the soft keyboard, so a popup or dialog never opens beneath it.
		InputMethod.closeInputMethod(this);
		switch (v.getId()) {
		// Clicks reach this case only in edit mode, because editTable attaches the head listener
		// only then.
		case R.id.img_persional_head:
			mPopPhoto = PopWindow.showTop(mViewPhotoPop, getWindow()
					.getDecorView());
			break;
		case R.id.btn_persional_city:
			// Guards against opening an empty dialog when the city request failed or has not
			// returned yet.
			if (mCitys == null || mCitys.size() < 1) {
				showToast("获取城市失败");
				return;
			}
			DialogUtils.listDialog(mContext, mAdapterCitys,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mBtnCity.setText(mCitys.get(which)
									+ getResources().getString(
											R.string.register_city));
							// Because the names and the city list share an index, which maps
							// straight to the city id. Choosing a city starts a new area fetch and
							// clears the old area choice, since it belonged to the previous city.
							selectedCityId = cities.get(which).getId();
							getArea(selectedCityId);
							selectedAreaId = null;
							mBtntArea.setText(R.string.register_distance);
							dialog.dismiss();
						}
					});
			break;
		case R.id.btn_persional_area:
			// An area can only be picked once a city is chosen and its areas have arrived.
			if (TextUtils.isEmpty(selectedCityId)) {
				showToast("请先选择城市");
				return;
			}
			if (mAreas == null || mAreas.size() < 1) {
				showToast("获取区域失败，请稍后再试");
				return;
			}
			DialogUtils.listDialog(mContext, mAdapterAreas,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mBtntArea.setText(mAreas.get(which)
									+ getResources().getString(
											R.string.register_distance));
							selectedAreaId = areas.get(which).getId();
							dialog.dismiss();
						}
					});
			break;
		case R.id.btn_photo_camera:
			// The previous capture is deleted before a new temp.jpg path is made, so a retake
			// never leaves an old file behind.
			CameraUtil.deleteFileByPath(cameraFilePath);
			cameraFilePath = CheckSdcard.isExitsSdcard(mContext, "temp.jpg",
					CommonConfig.FILE_DIRECTORY_FILES);
			PopWindow.dissmissPopWindow(mPopPhoto);
			CameraUtil.startCameraImages(PersionalActivity.this, PHOTO_CAMERA,
					cameraFilePath);
			break;
		case R.id.btn_photo_local:
			PopWindow.dissmissPopWindow(mPopPhoto);
			CameraUtil.startLocalImages(PersionalActivity.this, PHOTO_LOCAL);
			break;
		case R.id.btn_photo_cancel:
			PopWindow.dissmissPopWindow(mPopPhoto);
			break;
		case R.id.btn_head_back:
			finish();
			break;
		case R.id.img_head_right:
			// In edit mode the click saves. The fields are locked before updateInfo reads their
			// text, and the icon goes back to the edit image.
			if (isEdit) {
				mImgRight.setImageResource(R.drawable.edit);
				editTable(false);
				updateInfo();
			} else {
				mImgRight.setImageResource(R.drawable.persional_confirm);
				editTable(true);
			}
			break;
		default:
			break;
		}
	}

	private void updateInfo() {
		// Without a user id there is nothing to save to, so the call does nothing.
		if (mUser == null || TextUtils.isEmpty(mUser.getId()))
			return;
		String name = mEditNickName.getText().toString().trim();
		String sex = this.sex;
		String liveAddress = mEditAddress.getText().toString().trim();
		String headerEdited = "0";
		if (!TextUtils.isEmpty(waitUploadFilePath))
			headerEdited = "1";
		// If no new area was chosen, the stored area id is sent so the server keeps the current
		// one.
		if (TextUtils.isEmpty(selectedAreaId))
			selectedAreaId = mUser.getAreaId();
		new Progress(PersionalActivity.this, new IProgressCallBack() {
			@Override
			public Object doBackGround(String result) {
				// The raw server reply is logged and parsed into a Statue on the background side
				// of Progress.
				Log.e("aaaaa", result);
				return JsonUtils.parseJson2Obj(result, Statue.class);
			}

			@Override
			public void excute(Object result) {
				// Only status "1" counts as success. Then the area id is kept on mUser and
				// loadUser fetches the profile again, so the screen shows the values the server
				// stored.
				if (result != null && result.toString().length() > 0) {
					Statue statue = (Statue) result;
					if (statue != null) {
						if (TextUtils.equals(statue.getStatus(), "1")) {
							showToast(R.string.persional_update_success);
							mUser.setAreaId(selectedAreaId);
							loadUser();
						} else
							showToast(R.string.persional_update_failed);
					}
				} else {
					showToast(R.string.persional_update_failed);
				}
			}
		}, getString(R.string.text_is_loading), getString(R.string.no_net),
				CommonConfig.WEB_DEFAULT_ADDRESS).showSpinnerProgress(
				UserDao.editUser(mUser.getId(), mUser.getAge(), sex, name,
						liveAddress, selectedAreaId, headerEdited,
						mUser.getType(), mUser.getDefaultCode(),
						waitUploadFilePath));
	}

	/**
	 * 获取用户
	 */
	private void loadUser() {
		// Like updateInfo, it needs a stored user id and does nothing otherwise.
		if (mUser == null || TextUtils.isEmpty(mUser.getId()))
			return;
		GsonRequest<UserEntity> request = new GsonRequest<UserEntity>(
				UserDao.getUser(mUser.getId(), mUser.getDefaultCode()),
				UserEntity.class, new Response.Listener<UserEntity>() {

					@Override
					public void onResponse(UserEntity user) {
						// The progress indicator is dismissed on both the success and the error
						// path.
						cancelProgress();
						if (TextUtils.equals(user.getStatus(), "1")) {
							// The reply lacks these locally held fields, so they are copied from
							// mUser before the record is stored through LoginUtils.setUser.
							// Without this, a reload would drop the saved password, code, card
							// number, id and area.
							user.setAreaId(mUser.getAreaId());
							user.setPassword(mUser.getPassword());
							user.setDefaultCode(mUser.getDefaultCode());
							user.setCardNumber(mUser.getCardNumber());
							user.setId(mUser.getId());
							LoginUtils.setUser(mContext, user);
							// Rendering goes through mHandler message 1, which calls setInfo with
							// this user.
							Message message = mHandler.obtainMessage(1, user);
							message.sendToTarget();
						} else {
							showToast(R.string.persional_get_info_failed);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						showToast(R.string.persional_get_info_failed);
					}

				});
		addQueue(request, R.string.no_net, true);
	}

	/**
	 * Copies one UserEntity into both the read-only and editable views. Empty values become "" so
	 * no view shows stale text.
	 */
	private void setInfo(UserEntity info) {
		String name = info.getNickname();
		mTextNickName.setText(TextUtils.isEmpty(name) ? "" : name);
		mEditNickName.setText(TextUtils.isEmpty(name) ? "" : name);
		String card = info.getOilCard();
		mTextOilCard.setText(TextUtils.isEmpty(card) ? "" : card);
		String balance = info.getBalance();
		mTextBalance.setText(TextUtils.isEmpty(balance) ? "" : balance);
		String address = info.getAddress();
		mEditAddress.setText(TextUtils.isEmpty(address) ? "" : address);
		// The home area is shown as province, city and area names joined by single spaces.
		String liveAddress = String.format("%s %s %s", info.getProvinceName(),
				info.getCityName(), info.getAreaName());
		mTextLiveAddress.setText(TextUtils.isEmpty(liveAddress) ? ""
				: liveAddress);
		String licence = info.getDrivingLicense();
		mTextDrivingLicense.setText(TextUtils.isEmpty(licence) ? "" : licence);
		String mSex = info.getSex();
		mEditSex.setText(TextUtils.isEmpty(mSex) ? "" : mSex);
		// Any value other than the male label checks the female button. Checking a button that was
		// not already checked fires onCheckedChangeListener, which is how the sex field gets its
		// value before any edit.
		if (TextUtils.equals(mSex, "男"))
			mRbMale.setChecked(true);
		else
			mRbFemale.setChecked(true);
		String phone = info.getPhone();
		mTextPhone.setText(TextUtils.isEmpty(phone) ? "" : phone);
		String url = info.getHeadImage();
		// The server returns a relative head image path, which is prefixed with the image base
		// address. An empty path stays empty, so the view shows its default or error image.
		url = TextUtils.isEmpty(url) ? "" : String.format("%s%s",
				CommonConfig.WEB_DEFAULT_IMAGE_ADDRESS, url);
		mImgHeader.setImageUrl(url, OilPreferentialTreasureApp
				.getBitmapUtil().getImageLoader());
	}

	/**
	 * Switches between view and edit mode by changing which text fields take focus, which of the
	 * paired layouts is shown, and whether the head photo responds to clicks.
	 */
	private void editTable(boolean isEdit) {
		this.isEdit = isEdit;
		// 昵称
		mEditNickName.setFocusable(isEdit);
		mEditNickName.setFocusableInTouchMode(isEdit);
		// 性别
		mEditSex.setFocusable(isEdit);
		mEditSex.setFocusableInTouchMode(isEdit);
		// 居住地址
		mEditAddress.setFocusable(isEdit);
		mEditAddress.setFocusableInTouchMode(isEdit);
		// In edit mode the radio group replaces the sex text row and the address editor replaces
		// the address row; view mode reverses both swaps.
		if (isEdit) {
			mRlSexText.setVisibility(View.GONE);
			mRlSexRadio.setVisibility(View.VISIBLE);
			mRlAddress.setVisibility(View.GONE);
			mRlAddressEdit.setVisibility(View.VISIBLE);
			mImgHeader.setOnClickListener(this);
		} else {
			mRlSexText.setVisibility(View.VISIBLE);
			mRlSexRadio.setVisibility(View.GONE);
			mRlAddress.setVisibility(View.VISIBLE);
			mRlAddressEdit.setVisibility(View.GONE);
			mImgHeader.setOnClickListener(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and every result is still passed on to the superclass.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == PHOTO_CAMERA) {
				// Decoding the captured file (downscaled to about 500 by 500) also checks that the
				// camera wrote a readable image. The crop starts only when decoding succeeds, and
				// the earlier bitmap is recycled first so two are never held.
				if (cameraFilePath != null && cameraFilePath.length() > 0) {
					if (mBitmapCameraPhoto != null) {
						mBitmapCameraPhoto.recycle();
						mBitmapCameraPhoto = null;
					}
					mBitmapCameraPhoto = CameraUtil.getBitmapByPath(
							cameraFilePath, 90, 500, 500);
				}
				if (mBitmapCameraPhoto != null) {
					cropFilePath = CheckSdcard.isExitsSdcard(
							PersionalActivity.this, "crop.jpg",
							CommonConfig.FILE_DIRECTORY_FILES);
					// The crop is asked for a 60 by 60 result written to crop.jpg; its result
					// comes back with PHOTO_CROP.
					CameraUtil.startPhotoCrop(PersionalActivity.this,
							Uri.fromFile(new File(cameraFilePath)), 60, 60,
							PHOTO_CROP, true, cropFilePath);
				}
			} else if (requestCode == PHOTO_LOCAL) {
				Uri uri = null;
				// A gallery pick without an intent or URI is ignored.
				uri = (data == null) ? null : data.getData();
				if (uri != null) {
					// The picked image is resolved to a file path and copied into the app's file
					// directory, and the crop works on that copy. The previous copy is deleted
					// first.
					CameraUtil.deleteFileByPath(localCopyFilePath);
					localCopyFilePath = CameraUtil.copyFile(
							PersionalActivity.this,
							CameraUtil.queryPhotoPath(PersionalActivity.this,
									uri), CommonConfig.FILE_DIRECTORY_FILES);
					if (localCopyFilePath != null
							&& localCopyFilePath.length() > 0) {
						if (mBitmapLocalPhoto != null) {
							mBitmapLocalPhoto.recycle();
							mBitmapLocalPhoto = null;
						}
						mBitmapLocalPhoto = CameraUtil.getBitmapByPath(
								localCopyFilePath, 90, 500, 500);
						if (mBitmapLocalPhoto != null) {
							cropFilePath = CheckSdcard.isExitsSdcard(
									PersionalActivity.this, "crop.jpg",
									CommonConfig.FILE_DIRECTORY_FILES);
							CameraUtil.startPhotoCrop(PersionalActivity.this,
									Uri.fromFile(new File(localCopyFilePath)),
									60, 60, PHOTO_CROP, true, cropFilePath);
						}
					}
				}
			} else if (requestCode == PHOTO_CROP) {
				// A finished crop becomes the file waiting to upload and is shown right away.
				// Nothing reaches the server until the next save in updateInfo.
				if (cropFilePath != null && cropFilePath.length() > 0) {
					waitUploadFilePath = cropFilePath;
					mImgHeader.setImageURI(Uri.fromFile(new File(cropFilePath)));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns the checked radio id into the sex label that updateInfo sends; other ids leave sex
	 * unchanged.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_persional_male:
				sex = "男";
				break;
			case R.id.rb_persional_female:
				sex = "女";
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Applies results to the views: code 1 renders a user, and the refresh codes tell the matching
	 * list adapter its data changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UserEntity info = (UserEntity) msg.obj;
				setInfo(info);
				break;
			case REFRESH_CITY:
				mAdapterCitys.notifyDataSetChanged();
				break;
			case REFRESH_AREA:
				mAdapterAreas.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches the cities for a province and appends their names to mCitys in the same order as
	 * cities, keeping the index mapping used by the city dialog.
	 */
	private void getCity(String provinceId) {
		GsonRequest<CityResult> cityRequest = new GsonRequest<CityResult>(
				UserDao.getCity(provinceId), CityResult.class,
				new Response.Listener<CityResult>() {

					@Override
					public void onResponse(CityResult result) {
						if (TextUtils.equals(result.getStatus(), "1")) {
							cities = result.getResult();
							for (City city : cities)
								mCitys.add(city.getCityName());
							mHandler.sendEmptyMessage(REFRESH_CITY);
						} else
							showToast(R.string.register_get_city_failed);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(R.string.register_get_city_failed);
					}

				});
		addQueue(cityRequest, R.string.no_net, false);
	}

	/**
	 * Fetches the areas of the chosen city and replaces both areas and mAreas, so the area dialog
	 * lists only that city's districts.
	 */
	private void getArea(String cityId) {
		GsonRequest<AreaResult> areaRequest = new GsonRequest<AreaResult>(
				UserDao.getArea(cityId), AreaResult.class,
				new Response.Listener<AreaResult>() {

					@Override
					public void onResponse(AreaResult result) {
						if (TextUtils.equals(result.getStatus(), "1")) {
							areas = result.getResult();
							// keep the names in step with the newly chosen city's areas
							mAreas.clear();
							for (Area area : areas)
								mAreas.add(area.getAreaName());
							mHandler.sendEmptyMessage(REFRESH_AREA);
						} else
							showToast(R.string.register_get_province_failed);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(R.string.register_get_province_failed);
					}

				});
		addQueue(areaRequest, R.string.no_net, false);
	}
}
