/*
 * Displays the violation records carried by the IllegalProcessingResult passed in as the "entity"
 * extra. Each record is flattened into a map holding keys right_1 to right_9, plus the record
 * itself under "entity", for IllegalListAdapter. When the adapter reports a click, the car details
 * received from the caller and the clicked record go to IllegaPayListActivity. No network call is
 * made; the list is built once in init.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.adapter.IllegalListAdapter;
import com.talmevo.oilpreferentialtreasure.entity.IllegalProcessing;
import com.talmevo.oilpreferentialtreasure.entity.IllegalProcessingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IllegalListActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal_list);
		init();
	}

	private TextView mTextTitle;
	private Button mBtnBack;
	private ListView mListIllegal;
	/**
	 * One map per record, in the same order as the result list.
	 */
	private List<Map<String, Object>> list;
	private IllegalListAdapter mAdapterIllegal;
	private String carNumber;
	private String engineNumber;
	private String chassisNumber;
	private String selectedCarType;
	private String selectedCarTypeName;

	private void init() {
		carNumber = getIntent().getStringExtra("carNumber");
		engineNumber = getIntent().getStringExtra("engineNumber");
		chassisNumber = getIntent().getStringExtra("chassisNumber");
		selectedCarType = getIntent().getStringExtra("selectedCarType");
		selectedCarTypeName = getIntent().getStringExtra("selectedCarTypeName");

		list = new ArrayList<Map<String, Object>>();
		IllegalProcessingResult entity = (IllegalProcessingResult) getIntent().getSerializableExtra("entity");
		// Without the extra the list stays empty and the screen shows no rows.
		if (entity != null) {
			List<IllegalProcessing> listTmp = entity.getResult();
			for (IllegalProcessing result : listTmp) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The right_n keys carry the display fields in a fixed order; "entity" keeps the
				// whole record so a click can forward it without another lookup.
				map.put("right_1", result.getFineNo());
				map.put("right_2", result.getFineCity());
				map.put("right_3", result.getFineDetail());
				map.put("right_4", result.getFineLes());
				map.put("right_5", result.getCanPayMsg());
				map.put("right_6", result.getFineTime());
				map.put("right_7", result.getFineFee());
				map.put("right_8", result.getFineDeductPoints());
				map.put("right_9", result.getFineLocation());
				map.put("entity", result);
				list.add(map);
			}
		}

		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.illegal_list_title);
		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(this);

		mListIllegal = (ListView) findViewById(R.id.list_illega_list);
		mAdapterIllegal = new IllegalListAdapter(mContext, list);
		// Clicks come from the adapter as a position rather than through a ListView item listener.
		mAdapterIllegal.setOnClick(illegaListOnClickListener);
		mListIllegal.setAdapter(mAdapterIllegal);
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

	IllegalListAdapter.IllegaListOnClickListener illegaListOnClickListener = new IllegalListAdapter.IllegaListOnClickListener() {
		@Override
		public void onClick(int position) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) mListIllegal.getItemAtPosition(position);
			if (map != null) {
				IllegalProcessing illegalProcessing = (IllegalProcessing) map.get("entity");
				if (illegalProcessing != null) {

					// The same keys this screen read in init, so the car details pass one step
					// further unchanged.
					String[] str = { "carNumber", "engineNumber", "chassisNumber", "selectedCarType",
							"selectedCarTypeName" };

					String[] data = { carNumber, engineNumber, chassisNumber, selectedCarType, selectedCarTypeName };

					startActivity(IllegaPayListActivity.class, str, data, "entity", illegalProcessing);
				}
			}
		}
	};
}
