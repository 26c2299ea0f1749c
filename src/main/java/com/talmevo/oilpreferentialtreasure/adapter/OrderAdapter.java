/*
 * Shows a list of string maps as list_item_6 rows with four text fields read from the keys left1,
 * right2, right3 and right4. getView inflates a row only when no recycled view is offered, keeps
 * the views in a ViewHolder tag, and rebinds all four fields on each call. Rows are for display
 * only.
 */
package com.talmevo.oilpreferentialtreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmevo.oilpreferentialtreasure.R;

import java.util.List;
import java.util.Map;

/**
 * 订单列表适配器
 */
public class OrderAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	private List<Map<String, Object>> list;

	public OrderAdapter(Context context, List<Map<String, Object>> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and do not stay with an entry if the list changes order.
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so the list neither highlights nor delivers item
		// clicks for any position.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_6, parent, false);
			
			viewHolder.mTextLeft1 = (TextView)convertView.findViewById(R.id.text_list_item_6_left_1);
			viewHolder.mTextRight2 = (TextView)convertView.findViewById(R.id.text_list_item_6_right_2);
			viewHolder.mTextRight3 = (TextView)convertView.findViewById(R.id.text_list_item_6_right_3);
			viewHolder.mTextRight4 = (TextView)convertView.findViewById(R.id.text_list_item_6_right_4);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Null, missing or empty values become an empty string, which also clears text a recycled
		// row kept from its previous entry.
		String left1 = (String)list.get(position).get("left1");
		viewHolder.mTextLeft1.setText(!TextUtils.isEmpty(left1)?left1:"");
		String right2 = (String)list.get(position).get("right2");
		viewHolder.mTextRight2.setText(!TextUtils.isEmpty(right2)?right2:"");
		String right3 = (String)list.get(position).get("right3");
		viewHolder.mTextRight3.setText(!TextUtils.isEmpty(right3)?right3:"");
		String right4 = (String)list.get(position).get("right4");
		viewHolder.mTextRight4.setText(!TextUtils.isEmpty(right4)?right4:"");;
		
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView mTextLeft1;
		TextView mTextRight2;
		TextView mTextRight3;
		TextView mTextRight4;
	}
}
