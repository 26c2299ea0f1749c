/*
 * Binds a list of string maps to rows of the list_item_7 layout, showing the values under the keys
 * right_1 through right_9 in nine text views and wiring one button per row. getView inflates a row
 * only when no recycled view is given, keeps the row's views in a ViewHolder stored as the view's
 * tag, and rebinds every field on each call. A tap on the row button passes the row position to
 * the listener registered through setOnClick, which must be set before any button is tapped.
 */
package com.talmevo.oilpreferentialtreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talmevo.oilpreferentialtreasure.R;

import java.util.List;
import java.util.Map;

/**
 * 违章查询适配器
 */
public class IllegalListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Receives button taps; it stays null until setOnClick is called, and the click handler calls
	 * it without a check.
	 */
	private IllegaListOnClickListener mIllegaListOnClickListener;
	
	/**
	 * Held by reference, not copied, so changes to the caller's list appear once the list view is
	 * told its data changed. Each map's values must be Strings, or the casts in getView throw.
	 */
	private List<Map<String, Object>> list;
	
	public IllegalListAdapter(Context context, List<Map<String, Object>> list) {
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
		// The id is just the position, so it does not follow an entry when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_7, parent, false);
			
			viewHolder.mTextRight_1 = (TextView)convertView.findViewById(R.id.text_list_item_7_right_1);
			viewHolder.mTextRight_2 = (TextView)convertView.findViewById(R.id.text_list_item_7_right_2);
			viewHolder.mTextRight_3 = (TextView)convertView.findViewById(R.id.text_list_item_7_right_3);
			viewHolder.mTextRight_4 = (TextView)convertView.findViewById(R.id.text_list_item_7_right_4);
			viewHolder.mTextRight_5 = (TextView)convertView.findViewById(R.id.text_list_item_7_right_5);
			viewHolder.mTextRight_6 = (TextView)convertView.findViewById(R.id.text_list_item_7_right_6);
			viewHolder.mTextRight_7 = (TextView)convertView.findViewById(R.id.text_list_item_7_right_7);
			viewHolder.mTextRight_8 = (TextView)convertView.findViewById(R.id.text_list_item_7_right_8);
			viewHolder.mTextRight_9 = (TextView)convertView.findViewById(R.id.text_list_item_7_right_9);
			
			viewHolder.mBtnBottom = (Button)convertView.findViewById(R.id.btn_list_item_7_bottom);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// A missing key or null value counts as empty. Every field is set, even to an empty
		// string, so a recycled row never keeps text from the entry it showed before.
		String right_1 = (String)list.get(position).get("right_1");
		viewHolder.mTextRight_1.setText(!TextUtils.isEmpty(right_1)?right_1:"");
		String right_2 = (String)list.get(position).get("right_2");
		viewHolder.mTextRight_2.setText(!TextUtils.isEmpty(right_2)?right_2:"");
		String right_3 = (String)list.get(position).get("right_3");
		viewHolder.mTextRight_3.setText(!TextUtils.isEmpty(right_3)?right_3:"");
		String right_4 = (String)list.get(position).get("right_4");
		viewHolder.mTextRight_4.setText(!TextUtils.isEmpty(right_4)?right_4:"");
		String right_5 = (String)list.get(position).get("right_5");
		viewHolder.mTextRight_5.setText(!TextUtils.isEmpty(right_5)?right_5:"");
		String right_6 = (String)list.get(position).get("right_6");
		viewHolder.mTextRight_6.setText(!TextUtils.isEmpty(right_6)?right_6:"");;
		String right_7 = (String)list.get(position).get("right_7");
		viewHolder.mTextRight_7.setText(!TextUtils.isEmpty(right_7)?right_7:"");
		String right_8 = (String)list.get(position).get("right_8");
		viewHolder.mTextRight_8.setText(!TextUtils.isEmpty(right_8)?right_8:"");
		String right_9 = (String)list.get(position).get("right_9");
		viewHolder.mTextRight_9.setText(!TextUtils.isEmpty(right_9)?right_9:"");
		
		// The listener is replaced on every bind so a recycled button reports the current
		// position: a view first used for row 0 and reused for row 12 reports 12.
		viewHolder.mBtnBottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIllegaListOnClickListener.onClick(position);
			}
		});
		
		return convertView;
	}
	
	public void setOnClick(IllegaListOnClickListener illegaListOnClickListener) {
		this.mIllegaListOnClickListener = illegaListOnClickListener;
	}
	
	static class ViewHolder {
		TextView mTextRight_1;
		TextView mTextRight_2;
		TextView mTextRight_3;
		TextView mTextRight_4;
		TextView mTextRight_5;
		TextView mTextRight_6;
		TextView mTextRight_7;
		TextView mTextRight_8;
		TextView mTextRight_9;
		
		Button mBtnBottom;
	}
	
	public interface IllegaListOnClickListener {
		void onClick(int position);
	}
}
