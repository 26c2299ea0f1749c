/*
 * Lists plain strings one row each, filling the list_item_2 text view with the string at that
 * position.
 */
package com.talmevo.oilpreferentialtreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmevo.oilpreferentialtreasure.R;

import java.util.List;

/**
 * 违章缴费方式适配器：每行一个商品名
 */
public class IllegaPayTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<String> list;

	public IllegaPayTypeAdapter(Context context, List<String> list) {
		inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so changes to it show after
		// notifyDataSetChanged.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled; the text is reset every time, so a reused
		// row never keeps an old name.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_2, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.text_list_item_2);
		name.setText(list.get(position));
		return convertView;
	}
}
