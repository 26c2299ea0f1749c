/*
 * Lets the user pick a game top-up item from a grid, enter an account number and pay through a web
 * page or through WeChat, then asks the server to create the top-up order. onCreate builds the
 * views and requests the item list; the response fills list and posts message 1 to handler, which
 * builds the grid adapter and attaches the item click listener. Clicking an item stores orderName
 * and orderId, and the confirm button checks them with the entered number before opening the
 * payment choice dialog. A successful payment, reported through onActivityResult or wxCallback,
 * calls getOrderBill, which makes at most two order-creation attempts per confirmation.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talmevo.library.utils.CheckNumber;
import com.talmevo.library.utils.DialogUtils;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.adapter.GameMoneyAdapter2;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.GameOrderResult;
import com.talmevo.oilpreferentialtreasure.entity.IllegaPayResult;
import com.talmevo.oilpreferentialtreasure.entity.IllegaResponse;
import com.talmevo.oilpreferentialtreasure.entity.IllegaResponseItem;
import com.talmevo.oilpreferentialtreasure.entity.IllegaResponseItemItem;
import com.talmevo.oilpreferentialtreasure.entity.OilPay;
import com.talmevo.oilpreferentialtreasure.qianmi.QianmiFeeUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCardActivity extends WeChatBaseActivity {

    private Button mBtnBack, mBtnConfirm;

    private TextView mTextTitle;

    private EditText mEditQq;

    private GridView mGvMoney;

    /**
     * Backing rows for the grid: each map holds the item name under "header" and the
     * IllegaResponseItemItem under "entity", which the click listener reads back.
     */
    private List<Map<String, Object>> list;

    private GameMoneyAdapter2 mAdapterMoney;

    /**
     * orderName and orderId stay null until a grid item is clicked. gameNum is captured when
     * confirm runs and reused when payment completes, so editing the field after confirming does
     * not change the order.
     */
    private String orderName, orderId, gameNum;

    /**
     * Dialog entries whose index order (web, WeChat, cancel) must match the which cases in
     * selectPayType.
     */
    private ArrayAdapter<String> mAdapterPayType;

    private String[] payType;

    /**
     * Counts order-creation attempts for the current confirmation; confirm resets it and
     * getOrderBill stops once it reaches 2.
     */
    private int createBillCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        init();
        initData();
    }

    private void initData() {
        try {
            // getOrderList only queues the request; an IOException here comes from building the
            // sign, before anything is sent.
            getOrderList();
        } catch (IOException e) {
            e.printStackTrace();
            showToast(R.string.game_query_failed);
        }
    }

    private void init() {
        payType = new String[]{getString(R.string.oil_card_pay_ali), getString(R.string.oil_card_pay_weixin),
                getString(R.string.common_cancel)};
        mAdapterPayType = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, payType);
        list = new ArrayList<Map<String, Object>>();
        mTextTitle = (TextView) findViewById(R.id.text_head_title);
        mTextTitle.setText(R.string.game_title);
        mBtnBack = (Button) findViewById(R.id.btn_head_back);
        mBtnBack.setOnClickListener(this);
        mEditQq = (EditText) findViewById(R.id.edit_game_qq);
        mBtnConfirm = (Button) findViewById(R.id.btn_game_confirm);
        mBtnConfirm.setOnClickListener(this);
        mGvMoney = (GridView) findViewById(R.id.gv_game_money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_game_confirm:
                confirm();
                break;
            case R.id.btn_head_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads and trims the entered number, and only when checkInfo passes resets the retry counter
     * and opens the payment dialog. The price passed on is whatever CheckNumber.getNumbers returns
     * for the selected item's name, and a missing user or empty user id is sent as "0".
     */
    private void confirm() {
        gameNum = mEditQq.getText().toString().trim();
        if (checkInfo(orderName, orderId, gameNum)) {
            createBillCount = 0;
            String orderPrice = CheckNumber.getNumbers(orderName);
            String userId = null;
            if (mUser != null && !TextUtils.isEmpty(mUser.getId())) {
                userId = mUser.getId();
            } else {
                userId = "0";
            }
            selectPayType(userId, orderPrice, gameNum);
        }
    }

    /**
     * 检查信息是否完整
     */
    private boolean checkInfo(String orderName, String orderId, String gameNum) {

        // The checks run in order and stop at the first failure, so only one toast shows; a
        // missing name and a missing id both mean no grid item was picked, so they share one
        // message.
        boolean flag = false;

        if (TextUtils.isEmpty(orderName)) {
            showToast(R.string.phone_fee_charing_money_error);
        } else if (TextUtils.isEmpty(orderId)) {
            showToast(R.string.phone_fee_charing_money_error);
        } else if (TextUtils.isEmpty(gameNum)) {
            showToast(R.string.game_hint);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Handles the WeChat payment outcome: 0 creates the order for the stored gameNum, -1 and -2
     * show the cancel and failure toasts, and any other code is ignored.
     */
    @Override
    public void wxCallback(int flag) {
        switch (flag) {
            case 0:// success
                getOrderBill(gameNum);
                break;
            case -1:// user break
                showToast(R.string.oil_card_pay_cancel);
                break;
            case -2:
                showToast(R.string.oil_card_pay_failed);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one selectPayType uses to open the web payment page; only
        // RESULT_OK leads to order creation.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                getOrderBill(gameNum);
            } else if (resultCode == RESULT_CANCELED) {
                showToast(R.string.oil_card_pay_failed);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择支付类型
     */
    public void selectPayType(final String userId, final String orderPrice, final String gameNum) {
        DialogUtils.listDialog(mContext, mAdapterPayType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into payType; index 2 (cancel) matches no case and only
                // dismisses the dialog.
                switch (which) {
                    case 0:
                        // The same UserDao.gamePay call serves both paths, with the last argument
                        // false here for the web page and true in weiChatPrePay.
                        String url = UserDao.gamePay(userId, orderPrice, gameNum, false);
                        // names and values are paired by index, so "title" gets the screen title
                        // and "url" gets the payment address.
                        String[] names = {"title", "url"};
                        String[] values = {getResources().getString(R.string.game_title), url};
                        startActivityForResult(WebActivity.class, names, values, 1);
                        break;
                    case 1:
                        weiChatPrePay(userId, orderPrice, gameNum);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 微信预支付
     */
    private void weiChatPrePay(String userId, String orderPrice, String gameNum) {
        // Sends the prepay request and expects a JSON body whose "orderPay" object carries the
        // seven fields copied into OilPay. An empty body, a missing object or key, or a network
        // error all end in the same order-failed toast.
        StringRequest stringRequest = new StringRequest(UserDao.gamePay(userId, orderPrice, gameNum, true),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject oilPayResult = new JSONObject(result).getJSONObject("orderPay");
                                OilPay oilPay = new OilPay();
                                oilPay.setAppId(oilPayResult.getString("appid"));
                                oilPay.setNonceStr(oilPayResult.getString("noncestr"));
                                oilPay.setPackageValue(oilPayResult.getString("package"));
                                oilPay.setPartnerid(oilPayResult.getString("partnerid"));
                                oilPay.setPrepayid(oilPayResult.getString("prepayid"));
                                oilPay.setSign(oilPayResult.getString("sign"));
                                oilPay.setTimeStamp(oilPayResult.getString("timestamp"));
                                // On this path cancelProgress is left to startWeChat, so the
                                // progress indicator stays up until the request has been handed to
                                // WeChat.
                                startWeChat(oilPay);
                            } catch (JSONException e) {
                                cancelProgress();
                                showToast(R.string.oil_card_order_failed);
                                e.printStackTrace();
                            }
                        } else {
                            cancelProgress();
                            showToast(R.string.oil_card_order_failed);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                showToast(R.string.oil_card_order_failed);
            }
        });
        addQueue(stringRequest, R.string.no_net, true);
    }

    /**
     * 开始微信支付
     */
    private void startWeChat(OilPay pay) {

        // Guards direct callers; weiChatPrePay always passes a newly built object.
        if (pay == null) {
            showToast(R.string.oil_card_order_failed);
            return;
        }
        PayReq payReq = new PayReq();
        payReq.appId = pay.getAppId();
        payReq.partnerId = pay.getPartnerid();
        payReq.prepayId = pay.getPrepayid();
        payReq.packageValue = pay.getPackageValue();
        payReq.nonceStr = pay.getNonceStr();
        payReq.timeStamp = pay.getTimeStamp();
        payReq.sign = pay.getSign();
        // Nothing here waits for the result; the payment outcome is handled separately in
        // wxCallback.
        iwxapi.sendReq(payReq);
        cancelProgress();
    }

    /**
     * 获取游戏订单列表
     *
     * @throws IOException
     */
    private void getOrderList() throws IOException {
        // The sign is computed from the list constant before the request URL is built; its
        // IOException propagates to initData.
        String sign = QianmiFeeUtils.getIllegalListSign(QianmiFeeUtils.GAME_ITEM_LIST);
        GsonRequest<IllegaPayResult> gsonRequest = new GsonRequest<IllegaPayResult>(UserDao.getGameList(sign),
                IllegaPayResult.class, new Response.Listener<IllegaPayResult>() {
            @Override
            public void onResponse(IllegaPayResult result) {
                cancelProgress();
                // Each level of the nested response is checked for null; if any level is missing,
                // list keeps its previous contents.
                if (result != null) {
                    IllegaResponse response = result.getAdmin_item_response();
                    if (response != null) {
                        IllegaResponseItem item = response.getItems();
                        if (item != null) {
                            List<IllegaResponseItemItem> items = item.getItem();
                            if (items != null) {
                                // Clearing first keeps a repeated load from duplicating rows.
                                list.clear();
                                Map<String, Object> map = null;
                                for (IllegaResponseItemItem entity : items) {
                                    map = new HashMap<>();
                                    map.put("header", entity.getItemName());
                                    map.put("entity", entity);
                                    list.add(map);
                                }
                            }
                        }
                    }
                }
                // Sent whenever a response arrives, even a null one, so the grid always gets an
                // adapter, possibly an empty one. On a network error it is not sent and the grid
                // stays without an adapter or click listener.
                handler.sendEmptyMessage(1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.game_query_failed);
                cancelProgress();
            }
        });
        addQueue(gsonRequest, R.string.no_net, true);

    }

    /**
     * Reads the entity back from the clicked row map and records its name and id as the pending
     * order. mAdapterMoney is set at this point because handler attaches this listener only after
     * creating the adapter.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, Object> map = (Map<String, Object>) mGvMoney.getItemAtPosition(position);
            if (map != null) {
                IllegaResponseItemItem entity = (IllegaResponseItemItem) map.get("entity");
                if (entity != null) {
                    orderName = entity.getItemName();
                    orderId = entity.getItemId();
                    mAdapterMoney.changeState(position);
                }
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity. Message 1 recreates the adapter from list and is the only place the click
     * listener is attached.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mAdapterMoney = new GameMoneyAdapter2(mContext, list);
                    mGvMoney.setAdapter(mAdapterMoney);
                    mGvMoney.setOnItemClickListener(onItemClickListener);
                    break;
            }
        }
    };

    /**
     * 创建订单
     */
    private void getOrderBill(final String gameNum) {
        // Retry cap: confirm sets the count to 0, the first call raises it to 1, a failed response
        // calls again and raises it to 2, and a third call stops here with the failure toast, so
        // each confirmation makes at most two attempts.
        if (createBillCount == 2) {
            showToast(R.string.game_create_bill_failed);
            return;
        }
        createBillCount++;
        String sign = null;
        try {
            // A failure to build the sign counts as an attempt and retries at once without sending
            // anything.
            sign = QianmiFeeUtils.getGameOrderSign(QianmiFeeUtils.GAME_CREATE_BILL, orderId, gameNum);
        } catch (Exception e) {
            e.printStackTrace();
            getOrderBill(gameNum);
            return;
        }
        GsonRequest<GameOrderResult> gsonRequest = new GsonRequest<GameOrderResult>(UserDao.getGameOrder(sign, orderId, gameNum),
                GameOrderResult.class, new Response.Listener<GameOrderResult>() {
            @Override
            public void onResponse(GameOrderResult result) {
                cancelProgress();
                // Any non-null parsed result counts as success and clears the number field; a null
                // result leads to another attempt.
                if (result != null) {
                    showToast(R.string.oil_card_pay_success);
                    mEditQq.setText("");
                    return;
                }
                getOrderBill(gameNum);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also retries; the counter keeps this from looping forever.
                getOrderBill(gameNum);
                cancelProgress();
            }
        });
        addQueue(gsonRequest, R.string.no_net, true);
    }

}
