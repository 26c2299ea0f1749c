/*
 * Runs a personal registration form that also serves as a lost-card form. On start it loads the
 * city list for a fixed province, and picking a city fetches that city's districts, whose IDs are
 * kept for submission. Network replies fill pairs of lists: entity lists hold the IDs and string
 * lists sit behind the dialog adapters, and the shared handler tells the adapters to refresh. An
 * ID photo is taken by camera or picked from the gallery, then cropped, and the cropped file path
 * becomes the upload path. The submit button sends either the full registration or, when the host
 * activity supplies a type, a shorter lost-card request. On status "1" both hand the returned user
 * info ID to the activity's selectPayType.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 个人注册界面
 *
 */
public class PersionalRegisterFragment extends MyBaseFragment {

    /** 上传用的图片，裁剪路径，镜头拍摄照片路径，镜头拍照裁剪后得到Bitmap */
    private String waitUploadFilePath = "", cameraFilePath = "", localCopyFilePath = "", cropFilePath = "";
    /**
     * Decoded only to check that the chosen image can be read before cropping starts. Each is
     * recycled and nulled before it is replaced, so at most one bitmap of each kind is held.
     */
    private Bitmap mBitmapCameraPhoto, mBitmapLocalPhoto;

    /** REQUEST KEY */
    private static final int PHOTO_CAMERA = 1, PHOTO_LOCAL = 2, PHOTO_CROP = 3;

    /**
     * Message codes for the handler, one per adapter. They share values with the photo request
     * codes, but one set is used only in handleMessage and the other only in onActivityResult, so
     * they never meet.
     */
    private static final int REFRESH_PROVINCE = 1, REFRESH_CITY = 2, REFRESH_AREA = 3;

    /** 输入框 */
    private EditText mEditRealName, mEditInvit, mEditPhone, mEditAddress, mEditVerify;

    /** 获取验证码，提交, 待上传照片 */
    private Button mBtnGetVerify, mBtnSubmit, mBtnIdentify;

    /**
     * These buttons live in the photo popup view, not in the fragment layout, so init looks them
     * up through mViewPhotoPop.
     */
    private Button mBtnCamera, mBtnLocalPhoto, mBtnCancel;

    /** 选择城市，区域 */
    private Button mBtnCity, mBtntArea;

    /**
     * Placeholder text that shows until a cropped ID photo arrives, and is then hidden.
     */
    private TextView mTextIdentify;

    /**
     * Preview of the cropped ID photo; it is made visible only after a successful crop.
     */
    private ImageView mImgIdentify;

    /** 用于获取城市，区域列表 */
    private List<String> mProvinces, mCitys, mAreas;

    /**
     * Each adapter wraps its string list directly. Dialogs see new data only after the list is
     * changed in place and the handler calls notifyDataSetChanged.
     */
    private ArrayAdapter<String> mAdapterProvince, mAdapterCitys, mAdapterAreas;

    /**
     * City entities in the same order as mCitys, so one dialog index gives both the shown name and
     * its ID.
     */
    private List<City> cities;

    /**
     * District entities in the same order as mAreas; a district dialog index reads its ID from
     * here.
     */
    private List<Area> areas;

    /** 所选择的城市，地区，性别，注册类型 */
    private String selectedCityId, areaId, sex = "男", type;

    /** 性别选择 */
    private RadioGroup mRgSex;
    private RadioButton mRbMale, mRbFemale;

    /**
     * Hidden together with the ID photo row in lost-card mode.
     */
    private View mViewIdentify;

    /**
     * The current photo popup. It is reassigned each time the chooser opens, and dismissed when a
     * choice is made or the fragment is destroyed.
     */
    private PopupWindow mPopPhoto;
    /**
     * These views and layouts are only looked up so that lost-card mode can hide them.
     */
    private View mViewArea, mViewPhotoPop, mViewRealName, mViewSex;
    private LinearLayout mLlArea, mLlRealName, mLlSex;
    private RelativeLayout mRlIdentify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the child views are looked up later in init
        // through getView().
        return inflater.inflate(R.layout.include_register_persional, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips all setup when the host is already finishing, so no view lookups or requests start
        // against a closing activity.
        if (activity != null && !activity.isFinishing()) {
            // init must run first, because initData hides and disables views that init looks up,
            // and getCity's reply appends to mCitys, which init creates.
            init();
            initData();
            // 加载默认省份的城市列表
            getCity("19");
        }
    }

    /**
     * 有注册类型时（挂失），隐藏并禁用不需要的输入项
     */
    private void initData() {
        // Only a RegisterActivity host can supply a type. Any other host leaves type null, and the
        // full form stays visible.
        if (activity instanceof RegisterActivity) {
            type = ((RegisterActivity) activity).getType();
            // A non-empty type turns on lost-card mode: the name, sex, district and ID photo rows
            // are hidden and their controls disabled, leaving address, phone and code. onClick
            // later uses the same empty test to choose lostCard over submit.
            if (!TextUtils.isEmpty(type)) {
                mLlRealName.setVisibility(View.GONE);
                mLlSex.setVisibility(View.GONE);
                mLlArea.setVisibility(View.GONE);
                mRlIdentify.setVisibility(View.GONE);
                mViewRealName.setVisibility(View.GONE);
                mViewSex.setVisibility(View.GONE);
                mViewArea.setVisibility(View.GONE);
                mViewIdentify.setVisibility(View.GONE);
                mEditRealName.setEnabled(false);
                mEditInvit.setEnabled(false);
                mBtnIdentify.setEnabled(false);
                mBtnCity.setEnabled(false);
                mBtntArea.setEnabled(false);
                mRgSex.setEnabled(false);
                mRbMale.setEnabled(false);
                mRbFemale.setEnabled(false);
            }
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // The adapters below hold these lists by reference, so later code changes the lists in
        // place instead of replacing them.
        mProvinces = new ArrayList<String>();
        mCitys = new ArrayList<String>();
        mAreas = new ArrayList<String>();

        mAdapterProvince = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mProvinces);
        mAdapterCitys = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mCitys);
        mAdapterAreas = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mAreas);

        // getView() returns the layout inflated in onCreateView, which has already run by
        // onActivityCreated.
        mBtnGetVerify = (Button) getView().findViewById(R.id.btn_register_verify);
        mBtnGetVerify.setOnClickListener(this);
        mBtnSubmit = (Button) getView().findViewById(R.id.btn_register_confirm);
        mBtnSubmit.setOnClickListener(this);
        mBtnCity = (Button) getView().findViewById(R.id.text_register_city);
        mBtnCity.setOnClickListener(this);
        mBtntArea = (Button) getView().findViewById(R.id.text_register_area);
        mBtntArea.setOnClickListener(this);
        mLlArea = (LinearLayout) getView().findViewById(R.id.ll_register_persional_area);
        mViewArea = getView().findViewById(R.id.view_register_persional_area);
        mEditInvit = (EditText) getView().findViewById(R.id.edit_register_invit);
        mEditInvit.setHintTextColor(Color.RED);
        mEditRealName = (EditText) getView().findViewById(R.id.edit_register_real_name);
        mLlRealName = (LinearLayout) getView().findViewById(R.id.ll_register_persional_real_name);
        mViewRealName = getView().findViewById(R.id.view_register_persional_real_name);
        mEditPhone = (EditText) getView().findViewById(R.id.edit_register_phone);
        mEditVerify = (EditText) getView().findViewById(R.id.edit_register_verify);
        mEditAddress = (EditText) getView().findViewById(R.id.edit_register_address);

        mRbMale = (RadioButton) getView().findViewById(R.id.rb_register_male);
        // Male is checked by default to match the starting value of sex, so the field and the
        // radio group agree before any change.
        mRbMale.setChecked(true);
        mRbFemale = (RadioButton) getView().findViewById(R.id.rb_register_female);
        mLlSex = (LinearLayout) getView().findViewById(R.id.ll_register_persional_sex);
        mViewSex = getView().findViewById(R.id.view_register_persional_sex);
        mRgSex = (RadioGroup) getView().findViewById(R.id.rg_register_sex);
        // Keeps sex in step with the checked button; any other checked ID leaves it unchanged.
        mRgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_register_male:
                        sex = "男";
                        break;
                    case R.id.rb_register_female:
                        sex = "女";
                        break;
                }
            }
        });

        mBtnIdentify = (Button) getView().findViewById(R.id.btn_register_identify);
        mBtnIdentify.setOnClickListener(this);

        mTextIdentify = (TextView) getView().findViewById(R.id.text_register_upload_identify);
        mRlIdentify = (RelativeLayout) getView().findViewById(R.id.rl_register_persional_identify);
        mViewIdentify = getView().findViewById(R.id.view_register_persional_identify);

        // The popup content is inflated once here and reused each time the chooser is shown.
        mViewPhotoPop = LayoutInflater.from(mContext).inflate(R.layout.common_photo_pop, null);

        mBtnCamera = (Button) mViewPhotoPop.findViewById(R.id.btn_photo_camera);
        mBtnCamera.setOnClickListener(this);
        mBtnLocalPhoto = (Button) mViewPhotoPop.findViewById(R.id.btn_photo_local);
        mBtnLocalPhoto.setOnClickListener(this);
        mBtnCancel = (Button) mViewPhotoPop.findViewById(R.id.btn_photo_cancel);
        mBtnCancel.setOnClickListener(this);

        mImgIdentify = (ImageView) getView().findViewById(R.id.img_register_identify);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from both the form and the photo popup, since init gave all of those
        // buttons this fragment as listener.
        switch (v.getId()) {
            case R.id.btn_photo_camera:
                // The old camera file is deleted and a fresh path is built before each shot, so a
                // retake does not reuse the previous file.
                CameraUtil.deleteFileByPath(cameraFilePath);
                cameraFilePath = CheckSdcard.isExitsSdcard(mContext, "temp.jpg",
                        CommonConfig.FILE_DIRECTORY_FILES);
                // The popup closes before the camera opens; the shot comes back to
                // onActivityResult under PHOTO_CAMERA.
                PopWindow.dissmissPopWindow(mPopPhoto);
                CameraUtil.startCameraImages(this, PHOTO_CAMERA, cameraFilePath);
                break;
            case R.id.btn_photo_local:
                PopWindow.dissmissPopWindow(mPopPhoto);
                CameraUtil.startLocalImages(this, PHOTO_LOCAL);
                break;
            case R.id.btn_photo_cancel:
                PopWindow.dissmissPopWindow(mPopPhoto);
                break;
            case R.id.text_register_city:
                InputMethod.closeInputMethod(activity);
                // The city dialog opens only when at least one city name has loaded; otherwise a
                // failure toast is shown.
                if (mCitys != null && mCitys.size() >= 1) {
                    DialogUtils.listDialog(mContext, mAdapterCitys,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mBtnCity.setText(mCitys.get(which)
                                            + getResources().getString(R.string.register_city));

                                    // which indexes both mCitys and cities, because getCity filled
                                    // both from the same result in one loop.
                                    selectedCityId = cities.get(which).getId();
                                    getArea(selectedCityId);
                                    // Picking a city clears the old district ID and resets its
                                    // label, so a district from the previous city cannot be
                                    // submitted while the new list loads.
                                    areaId = null;
                                    mBtntArea.setText(R.string.register_distance);

                                    dialog.dismiss();
                                }
                            });
                } else {
                    showToast("获取城市失败");
                }
                break;
            case R.id.text_register_area:
                InputMethod.closeInputMethod(activity);
                // The district list depends on a chosen city; without one no district request has
                // been made.
                if (TextUtils.isEmpty(selectedCityId)) {
                    showToast("请先选择城市");
                    break;
                }
                if (mAreas != null && mAreas.size() >= 1)
                    DialogUtils.listDialog(mContext, mAdapterAreas,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mBtntArea.setText(mAreas.get(which)
                                            + getResources().getString(R.string.register_distance));

                                    // areas and mAreas share indices because getArea rebuilds
                                    // mAreas from areas in order.
                                    areaId = areas.get(which).getId();

                                    dialog.dismiss();
                                }
                            });
                else
                    showToast("获取区域失败，请稍后再试");
                break;
            case R.id.btn_register_verify:
                getVerify();
                break;
            case R.id.btn_register_identify:
                InputMethod.closeInputMethod(activity);
                // Shows the photo chooser over the window's decor view. The returned popup is kept
                // so that the popup buttons and onDestroy can dismiss it.
                mPopPhoto = PopWindow.showTop(mViewPhotoPop, activity.getWindow().getDecorView());
                break;
            case R.id.btn_register_confirm:
                InputMethod.closeInputMethod(activity);
                // An empty type means full registration; any other value sends the lost-card
                // request.
                if (TextUtils.isEmpty(type))
                    submit();
                else
                    lostCard();
                break;
        }
    }

    /**
     * 挂失
     */
    private void lostCard() {
        // Lost-card needs a logged-in user ID; without one the click returns with no message.
        if (mUser == null || TextUtils.isEmpty(mUser.getId())) {
            return;
        }
        final String address = mEditAddress.getText().toString();
        final String phone = mEditPhone.getText().toString();
        final String identifyCode = mEditVerify.getText().toString();
        // Uses the three-argument checkInfo: address, then code, then phone format.
        if (!checkInfo(address, phone, identifyCode)) {
            return;
        }
        GsonRequest<RegisterStatus> gsonRequest = new GsonRequest<>(
                UserDao.lostCard(mUser.getId(), address, phone, identifyCode),
                RegisterStatus.class, new Response.Listener<RegisterStatus>() {
            @Override
            public void onResponse(RegisterStatus result) {
                // Status "1" leads to the same selectPayType handoff as a full registration; any
                // other status and any network error show a failure toast.
                if (TextUtils.equals(result.getStatus(), "1")) {
                    showToast(R.string.register_success);
                    String userInfoId = result.getUserInfoId();
                    if (activity != null && activity instanceof RegisterActivity) {
                        ((RegisterActivity) activity).selectPayType(userInfoId, "100");
                    }
                } else
                    showToast(R.string.register_get_city_failed);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.register_get_city_failed);
            }
        });
        // Sent through the base class addQueue with true as the last argument, where the city,
        // district and code requests pass false.
        addQueue(gsonRequest, R.string.no_net, true);
    }

    /**
     * 验证挂失信息
     *
     * @return 是否通过
     */
    private boolean checkInfo(String address, String phone, String identifyCode) {
        // Checks stop at the first failure, so only one hint shows at a time. Example: with both
        // address and code empty, only the address hint appears and the phone is not checked.
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.register_address_hint);
            return false;
        } else if (TextUtils.isEmpty(identifyCode)) {
            showToast(R.string.register_input_verify_hint);
            return false;
        } else {
            return checkPhone(phone);
        }
    }

    /**
     * 根据省份ID获取城市列表
     */
    private void getCity(String provinceId) {
        // Fetches the cities of one province and appends their names to mCitys. The adapter
        // refresh goes through the handler rather than being called here.
        GsonRequest<CityResult> gsonRequest = new GsonRequest<>(UserDao.getCity(provinceId), CityResult.class, new Response.Listener<CityResult>() {
            @Override
            public void onResponse(CityResult result) {
                // Only status "1" fills the lists; other statuses and network errors show the same
                // failure hint.
                if (TextUtils.equals(result.getStatus(), "1")) {
                    cities = result.getResult();
                    for (City city : cities) {
                        mCitys.add(city.getCityName());
                    }
                    handler.sendEmptyMessage(REFRESH_CITY);
                } else
                    showToast(R.string.register_get_city_failed);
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
     * 根据城市ID获取区域列表
     */
    private void getArea(String cityId) {
        // Fetches the districts of the chosen city. The district dialog shows whatever list this
        // reply last loaded.
        GsonRequest<AreaResult> gsonRequest = new GsonRequest<>(UserDao.getArea(cityId), AreaResult.class, new Response.Listener<AreaResult>() {
            @Override
            public void onResponse(AreaResult result) {
                if (TextUtils.equals(result.getStatus(), "1")) {
                    // areas is replaced outright, while mAreas is cleared and refilled in place
                    // because the adapter holds it by reference.
                    areas = result.getResult();
                    // 换城市后只保留新城市的区域，保持与 areas 下标一致
                    mAreas.clear();
                    for (Area area : areas) {
                        mAreas.add(area.getAreaName());
                    }
                    handler.sendEmptyMessage(REFRESH_AREA);
                } else
                    showToast(R.string.register_get_province_failed);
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
     * 提交
     */
    private void submit() {
        // Text fields are read at click time. sex, areaId and waitUploadFilePath come from fields
        // set earlier by the radio group, the district dialog and the crop result.
        final String invit = mEditInvit.getText().toString();
        final String phone = mEditPhone.getText().toString();
        final String verify = mEditVerify.getText().toString();
        final String realName = mEditRealName.getText().toString();
        final String address = mEditAddress.getText().toString();
        if (!checkInfo(invit, realName, sex, phone, address, areaId, verify, waitUploadFilePath))
            return;
        // This request goes through Progress rather than the Volley queue. doBackGround turns the
        // JSON reply into a RegisterStatus, and excute then acts on that object.
        new Progress(activity, new IProgressCallBack() {

            @Override
            public Object doBackGround(String json) {
                return JsonUtils.parseJson2Obj(json, RegisterStatus.class);
            }

            @Override
            public void excute(Object object) {
                // A null result, or one whose toString is empty, counts as failure.
                if (object == null || object.toString().length() <= 0) {
                    showToast(R.string.register_failed);
                } else {
                    RegisterStatus statue = (RegisterStatus) object;
                    if (statue != null) {
                        String state = statue.getStatus();
                        // Status "1" is success and passes the returned user info ID to
                        // selectPayType. "-1" shows the wrong-code hint, and any other status
                        // shows the generic failure.
                        if (TextUtils.equals(state, "1")) {
                            showToast(R.string.register_success);
                            String userInfoId = statue.getUserInfoId();
                            // 转向支付页面
                            if (activity != null
                                    && activity instanceof RegisterActivity) {
                                ((RegisterActivity) activity).selectPayType(
                                        userInfoId, "100");
                            }
                        } else if (TextUtils.equals(state, "-1")) {
                            showToast(R.string.register_verify_error);
                        } else {
                            showToast(R.string.register_failed);
                        }
                    }
                }

            }
        }, getString(R.string.text_is_loading), getString(R.string.no_net), CommonConfig.WEB_DEFAULT_ADDRESS)
                .showSpinnerProgress(UserDao.registerPersional(invit, realName, sex, phone, address,
                        areaId, "1", verify, waitUploadFilePath));
    }

    /**
     * 检查输入信息完整性, 合法性，不完成则提示，并返回false
     *
     * @return 访问完整，格式正确，则返回true
     */
    private boolean checkInfo(String invit, String realName, String gender, String phone, String address,
                              String districtId, String verify, String waitUploadPath) {
        // Fields are checked in a fixed order, and the first empty one shows its own hint; phone
        // format is checked last. Example: with invitation, name and phone filled but no address,
        // district, code or photo, only the address hint appears.
        if (TextUtils.isEmpty(invit)) {
            showToast(R.string.register_invit_hint);
            return false;
        } else if (TextUtils.isEmpty(realName)) {
            showToast(R.string.register_real_name_hint);
            return false;
        } else if (TextUtils.isEmpty(gender)) {
            showToast(R.string.register_sex_hint);
            return false;
        } else if (TextUtils.isEmpty(address)) {
            showToast(R.string.register_address_hint);
            return false;
        } else if (TextUtils.isEmpty(districtId)) {
            showToast(R.string.register_district_hint);
            return false;
        } else if (TextUtils.isEmpty(verify)) {
            showToast(R.string.register_input_verify_hint);
            return false;
        } else if (TextUtils.isEmpty(waitUploadPath)) {
            showToast(R.string.register_upload_identify_hint);
            return false;
        } else {
            return checkPhone(phone);
        }
    }

    /**
     * 获取验证码
     */
    private void getVerify() {
        // The code request is sent only for a well-formed number. A reply with status "1" shows
        // nothing; only another status or an error shows a hint.
        String phone = mEditPhone.getText().toString();
        if (!checkPhone(phone))
            return;
        GsonRequest<Statue> gsonRequest = new GsonRequest<>(UserDao.getRegisterVerify(phone), Statue.class, new Response.Listener<Statue>() {
            @Override
            public void onResponse(Statue statue) {
                if (!TextUtils.equals(statue.getStatus(), "1"))
                    showToast(R.string.register_get_verify_error);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.register_get_verify_error);
            }
        });
        addQueue(gsonRequest, R.string.no_net, false);
    }

    /**
     * 检测手机号格式是否正确，不正确则提示
     *
     * @param phone
     * @return 格式正确则返回true
     */
    private boolean checkPhone(String phone) {
        // An empty number and a badly formed one get different hints; CheckNumber.isMobileNO
        // decides the format.
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.register_input_phone_hint);
            return false;
        } else if (!CheckNumber.isMobileNO(phone)) {
            showToast(R.string.register_phone_format_error);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Network callbacks post here rather than touching the adapters directly. Built without a
     * Looper argument, it binds to the looper of the thread that constructs the fragment.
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
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving earlier paths and the preview
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_CAMERA) {// 相机拍摄
                // The decoded bitmap only gates the crop: if decoding returns null, no crop starts
                // and the upload path stays as it was.
                if (cameraFilePath != null && cameraFilePath.length() > 0) {
                    if (mBitmapCameraPhoto != null) {
                        mBitmapCameraPhoto.recycle();
                        mBitmapCameraPhoto = null;
                    }
                    mBitmapCameraPhoto = CameraUtil.getBitmapByPath(cameraFilePath, 90, 800, 800);
                }
                if (mBitmapCameraPhoto != null) {
                    // The crop file name is the current time in milliseconds followed by
                    // "crop.jpg", so each crop asks for its own file.
                    cropFilePath = CheckSdcard.isExitsSdcard(activity, System.currentTimeMillis() + "crop.jpg", CommonConfig.FILE_DIRECTORY_FILES);
                    // The crop reads the camera file and returns under PHOTO_CROP. This branch
                    // passes true where the gallery branch passes false.
                    CameraUtil.startPhotoCrop(this, Uri.fromFile(new File(cameraFilePath)), 100, 200, PHOTO_CROP, true, cropFilePath);
                }
            } else if (requestCode == PHOTO_LOCAL) {// 从图库获取
                Uri uri;
                // A missing Intent or a missing URI ends this branch with nothing changed.
                if (data == null) {
                    uri = null;
                } else {
                    uri = data.getData();
                }
                if (uri != null) {
                    // The previous copy is deleted first. The picked URI is then resolved to a
                    // path and copied into FILE_DIRECTORY_FILES, and it is that copy which gets
                    // decoded and cropped.
                    CameraUtil.deleteFileByPath(localCopyFilePath);
                    localCopyFilePath = CameraUtil.queryPhotoPath(activity, uri);
                    localCopyFilePath = CameraUtil.copyFile(activity, localCopyFilePath, CommonConfig.FILE_DIRECTORY_FILES);
                    if (localCopyFilePath != null && localCopyFilePath.length() > 0) {
                        if (mBitmapLocalPhoto != null) {
                            mBitmapLocalPhoto.recycle();
                            mBitmapLocalPhoto = null;
                        }
                        mBitmapLocalPhoto = CameraUtil.getBitmapByPath(localCopyFilePath, 90, 800, 800);
                        if (mBitmapLocalPhoto != null) {
                            cropFilePath = CheckSdcard.isExitsSdcard(activity, System.currentTimeMillis() + "crop.jpg", CommonConfig.FILE_DIRECTORY_FILES);
                            CameraUtil.startPhotoCrop(this, Uri.fromFile(new File(localCopyFilePath)), 100, 200, PHOTO_CROP, false, cropFilePath);
                        }
                    }
                }
            } else if (requestCode == PHOTO_CROP) {// 返回裁剪之后的图片
                // cropFilePath was set before the crop started. It becomes the upload path, the
                // preview replaces the placeholder, and the button label changes to the re-upload
                // text.
                if (cropFilePath != null && cropFilePath.length() > 0) {
                    waitUploadFilePath = cropFilePath;
                    mImgIdentify.setImageURI(Uri.fromFile(new File(cropFilePath)));
                    mImgIdentify.setVisibility(View.VISIBLE);
                    mTextIdentify.setVisibility(View.GONE);

                    mBtnIdentify.setText(R.string.register_again_upload);
                }
            }
        }
        // The result is always forwarded to the superclass, including requests this fragment
        // handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // 消毁以后关闭掉窗口
        PopWindow.dissmissPopWindow(mPopPhoto);
        // 清除缓存图像
        CameraUtil.deleteFileByPath(cameraFilePath);
        // Removes the temporary camera file and the gallery copy before the fragment goes away.
        CameraUtil.deleteFileByPath(localCopyFilePath);
        super.onDestroy();
    }
}
