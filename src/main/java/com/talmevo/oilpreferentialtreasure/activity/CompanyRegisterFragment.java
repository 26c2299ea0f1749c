/*
 * Runs a company sign-up form with two modes, chosen by the type read from RegisterActivity. With
 * an empty type it loads the cities for one fixed province and then the areas of the chosen city,
 * and collects five document photos, each taken by camera or picked from the gallery and then
 * cropped. It checks every field and posts the registration through Progress, then passes the
 * returned user info id and a price derived from the sub count to RegisterActivity.selectPayType.
 * With a non-empty type it hides the company-only views and sends just address, phone and
 * verification code through UserDao.lostCard. selectPhotoType and cropFilePath carry state from
 * the button press, across the camera, gallery and crop activities, to onActivityResult, and a
 * Handler refreshes the list adapters after each network reply.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.CameraUtil;
import com.talmevo.library.utils.CheckNumber;
import com.talmevo.library.utils.CheckSdcard;
import com.talmevo.library.utils.DialogUtils;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.utils.IProgressCallBack;
import com.talmevo.library.utils.InputMethod;
import com.talmevo.library.utils.JsonUtils;
import com.talmevo.library.utils.PopWindow;
import com.talmevo.library.utils.Progress;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.Area;
import com.talmevo.oilpreferentialtreasure.entity.AreaResult;
import com.talmevo.oilpreferentialtreasure.entity.City;
import com.talmevo.oilpreferentialtreasure.entity.CityResult;
import com.talmevo.oilpreferentialtreasure.entity.RegisterStatus;
import com.talmevo.oilpreferentialtreasure.entity.Statue;
import com.talmevo.oilpreferentialtreasure.utils.CommonConfig;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses activity, mContext, mUser, showToast and addQueue, none of which are declared here, so they
 * come from MyBaseFragment.
 */
public class CompanyRegisterFragment extends MyBaseFragment {
	private EditText mEditRecommandCode;
	private EditText mEditCompanyName;
	private LinearLayout mLlCompanyName;
	private View mViewCompanyName;
	private EditText mEditPhone;

	private EditText mEditSubCount;
	private LinearLayout mLlSubCount;
	private View mViewSubCount;

	private EditText mEditDetailAddress;
	private EditText mEditVerify;
	private TextView mTextBusinessLicense;
	private TextView mTextOrganization;
	private TextView mTextTaxRegister;
	private TextView mTextAccount;
	private TextView mTextPrints;
	private ImageView mImgBusinessLicense;
	private ImageView mImgOrganization;
	private ImageView mImgTaxRegister;
	private ImageView mImgAccount;
	private ImageView mImgPrints;
	private RelativeLayout mRlBusinessLicense;
	private RelativeLayout mRlOrganization;
	private RelativeLayout mRlTaxRegister;
	private RelativeLayout mRlAccount;
	private RelativeLayout mRlPrints;
	private Button mBtnBusinessLicense;
	private Button mBtnOrganization;
	private Button mBtnTaxRegister;
	private Button mBtnAccount;
	private Button mBtnPrints;
	
	private Button mBtnVerify;

	private View mViewPhotoPop;
	private PopupWindow mPopPhoto;
	private Button mBtnCamera;
	private Button mBtnLocalPhoto;
	private Button mBtnCancel;

	/**
	 * cameraFilePath is where the camera writes, localCopyFilePath is this fragment's copy of a
	 * gallery pick, and cropFilePath is the crop output, which becomes the path of whichever
	 * document is being uploaded.
	 */
	private String cameraFilePath = "";
	private String localCopyFilePath = "";
	private String cropFilePath = "";

	/**
	 * These bitmaps are read here only as a test that the image decodes before cropping, and each
	 * is recycled before it is replaced.
	 */
	private Bitmap mBitmapCameraPhoto;
	private Bitmap mBitmapLocalPhoto;

	private Button mBtnCity;
	private Button mBtntArea;

	private View mViewAccount;
	private View mViewOrganization;
	private View mViewTaxRegister;
	private View mViewArea;

	private Button mBtnConfirm;

	/**
	 * Request codes for the started activities, told apart again in onActivityResult.
	 */
	private static final int PHOTO_CAMERA = 1;
	private static final int PHOTO_LOCAL = 2;

	private static final int PHOTO_CROP = 3;
	/**
	 * Message codes for handler, one per list adapter.
	 */
	private static final int REFRESH_PROVINCE = 1;
	private static final int REFRESH_CITY = 2;
	private static final int REFRESH_AREA = 3;
	/**
	 * Document codes kept in selectPhotoType; they share values with the request codes but are
	 * read by a separate switch, so they never clash.
	 */
	private static final int BUSINESS_LICENSE = 1;//营业执照
	private static final int ORGANIZATION = 2;//组织机构代码证
	private static final int TAX_REGISTER = 3;//税务登记证
	private static final int ACCOUNT = 4;//社保开户
	private static final int PRINTS = 5;
	/**
	 * Set by a document button, set to -1 by the popup's cancel button and read when a crop result
	 * comes back; -1 matches no case, so that crop is not stored.
	 */
	private int selectPhotoType;
	/**
	 * areaId must be set before confirm passes its checks, and a new city choice resets it to
	 * null.
	 */
	private String selectedCityId;
	private String areaId;
	/**
	 * One cropped file per document; confirm requires all five and joins them with commas.
	 */
	private String businessLincenseFilePath;
	private String organizationFilePath;
	private String taxRegisterFilePath;
	private String accountFilePath;
	private String printsFilePath;
	
	private TextView mTextInfo;
	
	/**
	 * Each adapter wraps its name list directly, so after names are added to the list, a
	 * notifyDataSetChanged on the adapter shows them.
	 */
	private ArrayAdapter<String> mAdapterProvince;
	private ArrayAdapter<String> mAdapterCitys;
	private ArrayAdapter<String> mAdapterAreas;
	private List<String> mProvinces;
	private List<String> mCitys;
	private List<String> mAreas;
	/**
	 * cities and areas run parallel to mCitys and mAreas, so a dialog index picks the matching
	 * entity and its id.
	 */
	private List<City> cities;
	private List<Area> areas;
	
	/**
	 * Empty or null means full registration; any other value switches both the layout and the
	 * confirm button to the lostCard path.
	 */
	private String type;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.include_register_company, container,
				false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before initData, since initData hides and disables the views that init
		// looks up through getView().
		if (null != activity && !activity.isFinishing()) {
			init();
			initData();
		}
	}

	private void initData() {
		// Only a RegisterActivity host sets a mode; any other host leaves type null, which the
		// confirm button treats as registration. When type is non-empty, only phone, detail
		// address and verification code stay usable, the three inputs lostCard reads; otherwise
		// the city list is requested for the fixed province id.
		if(activity instanceof RegisterActivity){
			type = ((RegisterActivity)activity).getType();
			if(!TextUtils.isEmpty(type)){
				//补卡
				mLlCompanyName.setVisibility(View.GONE);
				mLlSubCount.setVisibility(View.GONE);
				mRlBusinessLicense.setVisibility(View.GONE);
				mRlOrganization.setVisibility(View.GONE);
				mRlTaxRegister.setVisibility(View.GONE);
				mRlAccount.setVisibility(View.GONE);
				mRlPrints.setVisibility(View.GONE);
				mTextInfo.setVisibility(View.GONE);
				mLlArea.setVisibility(View.GONE);
				
				mViewCompanyName.setVisibility(View.GONE);
				mViewSubCount.setVisibility(View.GONE);
				mViewArea.setVisibility(View.GONE);
				mViewOrganization.setVisibility(View.GONE);
				mViewTaxRegister.setVisibility(View.GONE);
				mViewAccount.setVisibility(View.GONE);
				
				mEditCompanyName.setEnabled(false);
				mEditRecommandCode.setEnabled(false);
				mEditSubCount.setEnabled(false);
				mBtnBusinessLicense.setEnabled(false);
				mBtnOrganization.setEnabled(false);
				mBtnTaxRegister.setEnabled(false);
				mBtnAccount.setEnabled(false);
				mBtnPrints.setEnabled(false);
				mBtnCity.setEnabled(false);
				mBtntArea.setEnabled(false);
			}else{
				//注册
				getCity("19");
			}
		}
		
	}

	private void init() {
		// The lists are built first because each adapter keeps a reference to its list, not a
		// copy.
		mProvinces = new ArrayList<>();
		mCitys = new ArrayList<>();
		mAreas = new ArrayList<>();

		mAdapterProvince = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, mProvinces);
		mAdapterCitys = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, mCitys);
		mAdapterAreas = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, mAreas);

		mEditRecommandCode = (EditText) getView().findViewById(
				R.id.edit_register_company_recommend_code);
		mEditCompanyName = (EditText) getView().findViewById(R.id.edit_register_company_name);
		mLlCompanyName = (LinearLayout) getView().findViewById(R.id.ll_register_company_name);
		mViewCompanyName = (View) getView().findViewById(R.id.view_register_name);
		mEditPhone = (EditText) getView().findViewById(R.id.edit_register_company_phone);
		mEditSubCount = (EditText) getView().findViewById(R.id.edit_register_company_sub_count);
		mLlSubCount = (LinearLayout) getView().findViewById(R.id.ll_register_company_sub_count);
		mViewSubCount = getView().findViewById(R.id.view_register_sub_count);
		mEditDetailAddress = (EditText) getView().findViewById(R.id.edit_register_company_detail_address);
		mEditVerify = (EditText) getView().findViewById(R.id.edit_register_company_verify);

		mTextBusinessLicense = (TextView) getView().findViewById(R.id.text_register_company_upload_business_license);
		mRlBusinessLicense = (RelativeLayout) getView().findViewById(R.id.rl_register_company_business_license);
		mTextOrganization = (TextView) getView().findViewById(R.id.text_register_company_upload_organization);
		mRlOrganization = (RelativeLayout) getView().findViewById(R.id.rl_register_company_organization);
		mViewOrganization = getView().findViewById(R.id.view_register_organization);
		mTextTaxRegister = (TextView) getView().findViewById(R.id.text_register_company_upload_tax_register);
		mRlTaxRegister = (RelativeLayout) getView().findViewById(R.id.rl_register_company_tax_register);
		mViewTaxRegister = getView().findViewById(R.id.view_register_tax_register);
		mTextAccount = (TextView) getView().findViewById(R.id.text_register_company_upload_account);
		mRlAccount = (RelativeLayout) getView().findViewById(R.id.rl_register_company_account);
		mViewAccount = getView().findViewById(R.id.view_register_account);
		mTextPrints = (TextView) getView().findViewById(R.id.text_register_company_upload_prints);
		mRlPrints = (RelativeLayout) getView().findViewById(R.id.rl_register_company_prints);

		mImgBusinessLicense = (ImageView) getView().findViewById(R.id.img_register_company_business_license);
		mImgOrganization = (ImageView) getView().findViewById(R.id.img_register_company_organization);
		mImgTaxRegister = (ImageView) getView().findViewById(R.id.img_register_company_tax_register);
		mImgAccount = (ImageView) getView().findViewById(R.id.img_register_company_account);
		mImgPrints = (ImageView) getView().findViewById(R.id.img_register_company_prints);

		mBtnBusinessLicense = (Button) getView().findViewById(R.id.btn_register_company_business_license);
		mBtnBusinessLicense.setOnClickListener(this);
		mBtnOrganization = (Button) getView().findViewById(R.id.btn_register_company_organization);
		mBtnOrganization.setOnClickListener(this);
		mBtnTaxRegister = (Button) getView().findViewById(R.id.btn_register_company_tax_register);
		mBtnTaxRegister.setOnClickListener(this);
		mBtnAccount = (Button) getView().findViewById(R.id.btn_register_company_account);
		mBtnAccount.setOnClickListener(this);
		mBtnPrints = (Button) getView().findViewById(R.id.btn_register_company_prints);
		mBtnPrints.setOnClickListener(this);
		mBtnVerify = (Button) getView().findViewById(R.id.btn_register_company_verify);
		mBtnVerify.setOnClickListener(this);

		// The photo popup view is inflated once and shared by all five document buttons; mPopPhoto
		// is reassigned on every show so each dismiss hits the current window.
		mViewPhotoPop = LayoutInflater.from(mContext).inflate(R.layout.common_photo_pop, null);
		mBtnCamera = (Button) mViewPhotoPop.findViewById(R.id.btn_photo_camera);
		mBtnCamera.setOnClickListener(this);
		mBtnLocalPhoto = (Button) mViewPhotoPop.findViewById(R.id.btn_photo_local);
		mBtnLocalPhoto.setOnClickListener(this);
		mBtnCancel = (Button) mViewPhotoPop.findViewById(R.id.btn_photo_cancel);
		mBtnCancel.setOnClickListener(this);

		mBtnCity = (Button) getView().findViewById(R.id.btn_register_company_city);
		mBtnCity.setOnClickListener(this);
		mBtntArea = (Button) getView().findViewById(R.id.btn_register_company_area);
		mBtntArea.setOnClickListener(this);

		// mLlArea is declared further down, next to the handler.
		mLlArea = (LinearLayout) getView().findViewById(R.id.ll_register_company_area);

		mViewArea = getView().findViewById(R.id.view_register_area);

		mBtnConfirm = (Button) getView().findViewById(R.id.btn_register_company_confirm);
		mBtnConfirm.setOnClickListener(this);
		mTextInfo = (TextView) getView().findViewById(R.id.text_register_company_info);
	  }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photo_camera:
			// The last camera file is deleted and a fresh name built from the current time, for
			// example "<millis>temp.jpg", so each shot gets its own file.
			CameraUtil.deleteFileByPath(cameraFilePath);
			cameraFilePath = CheckSdcard.isExitsSdcard(mContext, System.currentTimeMillis() + "temp.jpg", CommonConfig.FILE_DIRECTORY_FILES);

			PopWindow.dissmissPopWindow(mPopPhoto);
			CameraUtil.startCameraImages(this, PHOTO_CAMERA, cameraFilePath);
			break;
		case R.id.btn_photo_local:
			PopWindow.dissmissPopWindow(mPopPhoto);
			CameraUtil.startLocalImages(this, PHOTO_LOCAL);
			break;
		case R.id.btn_photo_cancel:
			// Clears the pending document so a late result cannot be filed under it.
			selectPhotoType = -1;
			PopWindow.dissmissPopWindow(mPopPhoto);
			break;
		case R.id.btn_register_company_city:
			InputMethod.closeInputMethod(activity);
			// mCitys stays empty until the getCity reply arrives, so a tap before then only shows
			// a toast.
			if(mCitys != null && mCitys.size() >= 1){
				DialogUtils.listDialog(mContext, mAdapterCitys, new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBtnCity.setText(mCitys.get(which)+getResources().getString(R.string.register_city));
						
						// which indexes both mCitys and cities, so the two lists must stay in the
						// same order. Every city choice reloads the area list for that city and
						// clears the area chosen in the last one.
						selectedCityId = cities.get(which).getId();
						getArea(selectedCityId);
						areaId = null;
						mBtntArea.setText(R.string.register_distance);
						
						dialog.dismiss();
					}
				});
			}else{
				showToast("获取城市失败");
			}
			
			break;
		case R.id.btn_register_company_area:
			InputMethod.closeInputMethod(activity);
			// Areas depend on a city id, so the area dialog is blocked until a city has been
			// picked.
			if (TextUtils.isEmpty(selectedCityId)) {
				showToast("请先选择城市");
				return;
			}
			
			// mAreas is filled by getArea only after a city has been chosen.
			if(mAreas != null && mAreas.size() >= 1){
				DialogUtils.listDialog(mContext, mAdapterAreas, new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBtntArea.setText(mAreas.get(which)+getResources().getString(R.string.register_distance));
						
						// which indexes both mAreas and areas, which getArea fills in the same
						// order.
						areaId = areas.get(which).getId();
						
						dialog.dismiss();
					}
				});
			} else {
				showToast("获取区域失败，请稍后再试");
			}
			break;
		case R.id.btn_register_company_verify:
			getVerify();
			break;
		// Each document button stores its code before opening the shared popup; that code is the
		// only link from the later crop result back to this document.
		case R.id.btn_register_company_business_license:
			selectPhotoType = BUSINESS_LICENSE;
			InputMethod.closeInputMethod(activity);
			mPopPhoto = PopWindow.showTop(mViewPhotoPop, activity.getWindow().getDecorView());
			break;
		case R.id.btn_register_company_organization:
			selectPhotoType = ORGANIZATION;
			InputMethod.closeInputMethod(activity);
			mPopPhoto = PopWindow.showTop(mViewPhotoPop, activity.getWindow().getDecorView());
			break;
		case R.id.btn_register_company_tax_register:
			selectPhotoType = TAX_REGISTER;
			InputMethod.closeInputMethod(activity);
			mPopPhoto = PopWindow.showTop(mViewPhotoPop, activity.getWindow().getDecorView());
			break;
		case R.id.btn_register_company_account:
			selectPhotoType = ACCOUNT;
			InputMethod.closeInputMethod(activity);
			mPopPhoto = PopWindow.showTop(mViewPhotoPop, activity.getWindow().getDecorView());
			break;
		case R.id.btn_register_company_prints:
			selectPhotoType = PRINTS;
			InputMethod.closeInputMethod(activity);
			mPopPhoto = PopWindow.showTop(mViewPhotoPop, activity.getWindow().getDecorView());
			break;
		case R.id.btn_register_company_confirm:
			// The same button submits either the full registration or the lostCard request,
			// depending on type.
			if(TextUtils.isEmpty(type)){
				confirm();
			}else{
				lostCard();
			}
			break;
		}
	}

	private void lostCard() {
		// Needs a logged-in user with an id; otherwise the tap does nothing and shows no message.
		if(mUser != null && !TextUtils.isEmpty(mUser.getId())){
			final String address = mEditDetailAddress.getText().toString();
			final String phone = mEditPhone.getText().toString();
			final String identifyCode = mEditVerify.getText().toString();
			
			if(checkInfo(address, phone, identifyCode)){
				GsonRequest<RegisterStatus> gsonRequest = new GsonRequest<RegisterStatus>(UserDao.lostCard(mUser.getId(), address, phone, identifyCode), RegisterStatus.class,
						new Response.Listener<RegisterStatus>() {
							@Override
							public void onResponse(RegisterStatus result) {
								// Status "1" means success, and the returned user info id goes to
								// selectPayType together with the fixed amount "100".
								if (TextUtils.equals(result.getStatus(), "1")) {
									showToast(R.string.register_success);
									
									String userInfoId = result.getUserInfoId();
									if(activity != null && activity instanceof RegisterActivity){
										((RegisterActivity)activity).selectPayType(userInfoId, "100");
									}
								} else{
									showToast(R.string.register_get_city_failed);
								}
							}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast(R.string.register_get_city_failed);
						}
					});
					addQueue(gsonRequest, R.string.no_net, true);
			}
		}
	}

	/**
	 * Checks address, then code, then phone, and toasts only the first failure; for example, an
	 * empty address with a bad phone shows only the address message.
	 */
	private boolean checkInfo(String address, String phone, String identifyCode){
		boolean valid = false;
		
		if(TextUtils.isEmpty(address)){
			showToast(R.string.register_address_hint);
		}else if(TextUtils.isEmpty(identifyCode)){
			showToast(R.string.register_input_verify_hint);
		}else{
			valid = checkPhone(phone);
		}
		
		return valid;
	}
	
	private void confirm() {

		final String recommandCode = mEditRecommandCode.getText().toString();
		final String companyName = mEditCompanyName.getText().toString();
		final String phone = mEditPhone.getText().toString();
		final String subCount = mEditSubCount.getText().toString();
		final String detailAddress = mEditDetailAddress.getText().toString();
		String verify = mEditVerify.getText().toString();

		if(checkInfo(recommandCode, companyName, phone, subCount, detailAddress, verify, areaId, businessLincenseFilePath,
					 organizationFilePath, taxRegisterFilePath, accountFilePath, printsFilePath)){
			
			// Joined in a fixed order: licence, organisation, tax, account, prints, for example
			// "a.jpg,b.jpg,c.jpg,d.jpg,e.jpg"; checkInfo has already rejected any empty entry.
			String photoPaths = businessLincenseFilePath+","+organizationFilePath+","+taxRegisterFilePath+","+accountFilePath+","+printsFilePath;
			
			// Progress is handed the request built by UserDao.registerCompany; doBackGround turns
			// the response text into a RegisterStatus and excute acts on that object.
			new Progress(activity, new IProgressCallBack() {
				@Override
				public Object doBackGround(String json) {
					return JsonUtils.parseJson2Obj(json, RegisterStatus.class);
				}

				@Override
				public void excute(Object object) {
					// A null result or one whose string form is empty counts as a failed
					// registration.
					if (null != object && object.toString().length() > 0) {
						RegisterStatus statue = (RegisterStatus) object;
						if (null != statue) {
							String state = statue.getStatus();
							// "1" is success, "-1" is a wrong verification code, and any other
							// status is a general failure.
							if (TextUtils.equals(state, "1")) {
								showToast(R.string.register_success);
								
								String userInfoId = statue.getUserInfoId();
								// The price is the sub count times 50, computed with BigInteger so
								// a long count cannot overflow; for example "3" gives "150".
								BigInteger orderPriceInt = new BigInteger(subCount).multiply(BigInteger.valueOf(50));
								String orderPrice = orderPriceInt+"";
								if(activity != null && activity instanceof RegisterActivity){
									((RegisterActivity)activity).selectPayType(userInfoId, orderPrice);
								}
							}else if(TextUtils.equals(state, "-1")){
								showToast(R.string.register_verify_error);
							}else{
								showToast(R.string.register_failed);
							}
						}
					}else{
						showToast(R.string.register_failed);
					}
				}
			}, getString(R.string.text_is_loading), getString(R.string.no_net), CommonConfig.WEB_DEFAULT_ADDRESS).showSpinnerProgress(UserDao.registerCompany(recommandCode, companyName, phone, detailAddress,
						areaId, subCount, "1", verify, photoPaths));
		}
		
	}
	
	private boolean checkInfo(String recommandCode, String companyName, String phone, String subCount, String detailAddress, 
							 String verify, String areaId, String businessLincenseFilePath, 
							 String organizationFilePath ,String taxRegisterFilePath, String accountFilePath, String printsFilePath){
		
		// Fields are checked in the order of the else-if chain, and only the first failure is
		// reported. The phone must also pass CheckNumber.isMobileNO, the area must be chosen, and
		// all five photos must be present.
		boolean valid = false;
		
		if(TextUtils.isEmpty(recommandCode)){
			showToast(R.string.company_register_recommend_code_hint);
		}else if(TextUtils.isEmpty(companyName)){
			showToast(R.string.company_register_company_name_hint);
		}else if(TextUtils.isEmpty(phone)){
			showToast(R.string.register_input_phone_hint);
		}else if(!CheckNumber.isMobileNO(phone)){
			showToast(R.string.register_phone_format_error);
		}else if(TextUtils.isEmpty(subCount)){
			showToast(R.string.company_register_sub_count_hint);
		}else if(TextUtils.isEmpty(detailAddress)){
			showToast(R.string.company_register_detail_address_hint_toast);
		}else if(TextUtils.isEmpty(verify)){
			showToast(R.string.register_input_verify_hint);
		}else if(TextUtils.isEmpty(areaId)){
			showToast(R.string.register_district_hint);
		}else if(TextUtils.isEmpty(businessLincenseFilePath)){
			showToast(R.string.company_register_business_license_hint);
		}else if(TextUtils.isEmpty(organizationFilePath)){
			showToast(R.string.company_register_organization_hint);
		}else if(TextUtils.isEmpty(taxRegisterFilePath)){
			showToast(R.string.company_register_tax_register_hint);
		}else if(TextUtils.isEmpty(accountFilePath)){
			showToast(R.string.company_register_social_security_hint);
		}else if(TextUtils.isEmpty(printsFilePath)){
			showToast(R.string.company_register_prints_hint);
		}else{
			valid = true;
		}
		
		return valid;
	}
	
	private void getVerify(){
		// A code is requested only after the phone passes checkPhone; a reply with status "1"
		// shows nothing, while any other status or a network error shows the same toast.
		String phone = mEditPhone.getText().toString();
		
		if(checkPhone(phone)){
			GsonRequest<Statue> gsonRequest = new GsonRequest<Statue>(UserDao.getRegisterVerify(phone), Statue.class,
					new Response.Listener<Statue>() {
						@Override
						public void onResponse(Statue statue) {
							if (!TextUtils.equals(statue.getStatus(), "1")) {
								showToast(R.string.register_get_verify_error);
							}
						}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(R.string.register_get_verify_error);
					}
				});
				addQueue(gsonRequest, R.string.no_net, false);
		}
	}
	
	/**
	 * An empty phone and a badly formed phone get different toasts; true comes back only when both
	 * checks pass.
	 */
	private boolean checkPhone(String phone){
		boolean valid = false;
		
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.register_input_phone_hint);
		} else if (!CheckNumber.isMobileNO(phone)) {
			showToast(R.string.register_phone_format_error);
		} else{
			valid = true;
		}
		
		return valid;
	}

	private void getCity(String provinceId) {
		// The reply's cities are appended to mCitys, which init created empty, so names and
		// entities line up index for index before REFRESH_CITY is posted.
		GsonRequest<CityResult> gsonRequest = new GsonRequest<CityResult>(UserDao.getCity(provinceId), CityResult.class,
				new Response.Listener<CityResult>() {
					@Override
					public void onResponse(CityResult result) {
						if (TextUtils.equals(result.getStatus(), "1")) {
							cities = result.getResult();
							
							for(City city : cities){
								mCitys.add(city.getCityName());
							}
							
							handler.sendEmptyMessage(REFRESH_CITY);
						} else{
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
	
	private void getArea(String cityId){
		// Each reply replaces areas, and mAreas is rebuilt from it, so the dialog indexes match
		// the newest city.
		GsonRequest<AreaResult> gsonRequest = new GsonRequest<AreaResult>(UserDao.getArea(cityId), AreaResult.class,
				new Response.Listener<AreaResult>() {
					@Override
					public void onResponse(AreaResult result) {
						if (TextUtils.equals(result.getStatus(), "1")) {
							areas = result.getResult();
							
							// keep the names in step with the areas of the newly selected city
							mAreas.clear();
							for(Area area : areas){
								mAreas.add(area.getAreaName());
							}
							
							handler.sendEmptyMessage(REFRESH_AREA);
						} else{
							showToast(R.string.register_get_province_failed);
						}
					}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showToast(R.string.register_get_province_failed);
				}
			});
			addQueue(gsonRequest, R.string.no_net, false);
	}
	
	/**
	 * A Handler made with no looper argument uses the looper of the thread that creates the
	 * fragment; the adapters are notified there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PROVINCE:
				mAdapterProvince.notifyDataSetChanged();
				break;
			case REFRESH_CITY:
				mAdapterCitys.notifyDataSetChanged();
				break;
			case REFRESH_AREA:
				mAdapterAreas.notifyDataSetChanged();
				break;
			}
		};
	};

	private LinearLayout mLlArea;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results fall through to super only.
		if (resultCode == Activity.RESULT_OK) {
			// The camera result is decoded from cameraFilePath first, and a crop is started only
			// if that bitmap is non-null; the crop reads the camera file and writes to a new
			// time-named crop file.
			if (requestCode == PHOTO_CAMERA) {
				if (cameraFilePath != null && cameraFilePath.length() > 0) {
					if (mBitmapCameraPhoto != null) {
						mBitmapCameraPhoto.recycle();
						mBitmapCameraPhoto = null;
					}

					mBitmapCameraPhoto = CameraUtil.getBitmapByPath(
							cameraFilePath, 90, 800, 800);
				}

				if (mBitmapCameraPhoto != null) {
					cropFilePath = CheckSdcard.isExitsSdcard(activity,
							System.currentTimeMillis() + "crop.jpg",
							CommonConfig.FILE_DIRECTORY_FILES);

					CameraUtil.startPhotoCrop(this,
							Uri.fromFile(new File(cameraFilePath)), 100, 200,
							PHOTO_CROP, true, cropFilePath);
				}
			} else if (requestCode == PHOTO_LOCAL) {

				// A gallery result carries the picked image as the intent's data Uri; with no
				// intent or no Uri, nothing happens.
				Uri uri = null;
				if (data == null) {
					uri = null;
				} else {
					uri = data.getData();
				}

				if (uri != null) {
					// The previous copy is deleted, and the picked image is copied into the app's
					// files directory, and that copy is what gets decoded and cropped.
					CameraUtil.deleteFileByPath(localCopyFilePath);
					localCopyFilePath = CameraUtil.copyFile(activity,
							CameraUtil.queryPhotoPath(activity, uri),
							CommonConfig.FILE_DIRECTORY_FILES);

					if (localCopyFilePath != null
							&& localCopyFilePath.length() > 0) {
						if (mBitmapLocalPhoto != null) {
							mBitmapLocalPhoto.recycle();
							mBitmapLocalPhoto = null;
						}

						mBitmapLocalPhoto = CameraUtil.getBitmapByPath(
								localCopyFilePath, 90, 800, 800);

						if (mBitmapLocalPhoto != null) {
							cropFilePath = CheckSdcard
									.isExitsSdcard(
											activity,
											System.currentTimeMillis() + "crop.jpg",
											CommonConfig.FILE_DIRECTORY_FILES);

							CameraUtil.startPhotoCrop(this,
									Uri.fromFile(new File(localCopyFilePath)),
									100, 200, PHOTO_CROP, false, cropFilePath);
						}
					}
				}
			} else if (requestCode == PHOTO_CROP) {
				// The crop output is stored under the document chosen before the popup opened;
				// each crop gets a new file name, so the five documents never share a file.
				if (cropFilePath != null && cropFilePath.length() > 0) {

					switch (selectPhotoType) {
					case BUSINESS_LICENSE:
						businessLincenseFilePath = cropFilePath;
						setImageView(mImgBusinessLicense, mTextBusinessLicense, mBtnBusinessLicense);
						break;
					case ORGANIZATION:
						organizationFilePath = cropFilePath;
						setImageView(mImgOrganization, mTextOrganization, mBtnOrganization);
						break;
					case TAX_REGISTER:
						taxRegisterFilePath = cropFilePath;
						setImageView(mImgTaxRegister, mTextTaxRegister, mBtnTaxRegister);
						break;
					case ACCOUNT:
						accountFilePath = cropFilePath;
						setImageView(mImgAccount, mTextAccount, mBtnAccount);
						break;
					case PRINTS:
						printsFilePath = cropFilePath;
						setImageView(mImgPrints, mTextPrints, mBtnPrints);
						break;
					}
					
				}
			}
		}

		// Every result, including ones handled above, is also passed to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads cropFilePath, so it must run right after that field is set for the current crop. It
	 * shows the image, hides the prompt text and relabels the button for a re-upload.
	 */
	private void setImageView(ImageView showImage, TextView hideText, Button btn) {
		showImage.setImageURI(Uri.fromFile(new File(cropFilePath)));
		showImage.setVisibility(View.VISIBLE);
		hideText.setVisibility(View.GONE);
		btn.setText(R.string.register_again_upload);
	}
}
