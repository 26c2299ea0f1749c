/*
 * Shows a list of payment item names fetched from a remote service. Tapping an entry opens
 * IllegaPayActivity with the car details this screen received plus the chosen item's id. The
 * response is kept twice: as display names in list, which the adapter shares, and as full objects
 * in mIllegaResponseItemItems, and the two stay in step by index. Data loads once on create and
 * again on each pull-to-refresh after a 500 ms delay. The adapter learns of new data only through
 * handler message 1.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.view.XListView;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.adapter.IllegaPayTypeAdapter;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.IllegaPayResult;
import com.talmevo.oilpreferentialtreasure.entity.IllegaResponse;
import com.talmevo.oilpreferentialtreasure.entity.IllegaResponseItem;
import com.talmevo.oilpreferentialtreasure.entity.IllegaResponseItemItem;
import com.talmevo.oilpreferentialtreasure.entity.IllegalProcessing;
import com.talmevo.oilpreferentialtreasure.qianmi.QianmiFeeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IllegaPayListActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illega_pay_list);
		init();
		initData();
	}

	private TextView mTextTitle;
	private Button mBtnBack;
	private XListView mListIllegalPayType;

	private IllegaPayTypeAdapter mAdapterIllegaPayType;
	private String carNumber;
	private String engineNumber;
	/**
	 * Display names only; this same instance is handed to the adapter, so clearing and refilling
	 * it changes what the list shows once the adapter is notified.
	 */
	private List<String> list;
	private String chassisNumber;
	private String selectedCarType;
	/**
	 * Null until the first response carries an item list; element i holds the id for the name at
	 * list index i.
	 */
	private List<IllegaResponseItemItem> mIllegaResponseItemItems;
	private String selectedCarTypeName;
	private IllegalProcessing illegalProcessing;

	private void init() {
		carNumber = getIntent().getStringExtra("carNumber");
		engineNumber = getIntent().getStringExtra("engineNumber");
		chassisNumber = getIntent().getStringExtra("chassisNumber");
		selectedCarType = getIntent().getStringExtra("selectedCarType");
		selectedCarTypeName = getIntent().getStringExtra("selectedCarTypeName");
		list = new ArrayList<String>();
		// Carried through untouched and forwarded with every item click.
		illegalProcessing = (IllegalProcessing) getIntent().getSerializableExtra("entity");

		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.illegal_pay_list_title);
		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(this);

		mListIllegalPayType = (XListView) findViewById(R.id.list_illega_pay_list);
		mListIllegalPayType.setPullRefreshEnable(true);
		// Pull-to-load is off, which is why onLoadMore below does nothing.
		mListIllegalPayType.setPullLoadEnable(false);
		mAdapterIllegaPayType = new IllegaPayTypeAdapter(mContext, list);
		mListIllegalPayType.setAdapter(mAdapterIllegaPayType);
		mListIllegalPayType.setOnItemClickListener(onItemClickListener);

		mListIllegalPayType.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The Handler is built on the main thread, so getData runs there 500 ms after the
				// pull, not inside the refresh callback.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							getData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	private void initData() {
		try {
			getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void getData() throws IOException {
		// The signature is computed before the request and is fed into the URL built by
		// UserDao.getIllegalList; a signing failure surfaces as IOException to the callers' catch
		// blocks.
		String sign = QianmiFeeUtils.getIllegalListSign(QianmiFeeUtils.ILLEGAL_ITEM_LIST);

		GsonRequest<IllegaPayResult> gsonRequest = new GsonRequest<IllegaPayResult>(UserDao.getIllegalList(sign), IllegaPayResult.class,
				new Response.Listener<IllegaPayResult>() {
					@Override
					public void onResponse(IllegaPayResult result) {
						// The refresh indicator and progress are stopped on every response,
						// including a null or partial one.
						mListIllegalPayType.stopRefresh();
						cancelProgress();
						// A null at any level leaves both list and mIllegaResponseItemItems as
						// they were, so the previous entries stay on screen.
						if (result != null) {
							IllegaResponse admin_item_response = result.getAdmin_item_response();
							if (admin_item_response != null) {
								IllegaResponseItem items = admin_item_response.getItems();
								if (items != null) {
									List<IllegaResponseItemItem> item = items.getItem();
									if (item != null) {
										// Clearing first makes a refresh replace the names instead
										// of appending a second copy.
										list.clear();
										mIllegaResponseItemItems = item;
										for (IllegaResponseItemItem itemItem : item) {
											list.add(itemItem.getItemName());
										}
									}
								}
							}
						}
						// Posted even when nothing changed; notifying with an unchanged list is
						// harmless.
						handler.sendEmptyMessage(1);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(R.string.illegal_query_error);
						mListIllegalPayType.stopRefresh();
						cancelProgress();
					}
				});
		addQueue(gsonRequest, R.string.no_net, true);
	}

	/**
	 * Created at field initialisation on the main thread; message 1 is the only one handled and
	 * redraws the list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAdapterIllegaPayType.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		// Worked example: with one header view, tapping position 3 selects element 2 of
		// mIllegaResponseItemItems.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The XListView header takes the first positions, so the item index is offset by them.
			String itemId = mIllegaResponseItemItems.get(position - mListIllegalPayType.getHeaderViewsCount()).getItemId();

			// Keys and values are paired by index; compared with the previous screen, only itemId
			// is added here.
			String[] str = { "carNumber", "engineNumber", "chassisNumber", "selectedCarType",
					"itemId", "selectedCarTypeName" };

			String[] data = { carNumber, engineNumber, chassisNumber, selectedCarType, itemId, selectedCarTypeName };

			startActivity(IllegaPayActivity.class, str, data, "entity", illegalProcessing);
		}
	};
}
