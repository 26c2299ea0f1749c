/*
 * Feeds a grid with one cell per map in the list, showing each map's "header" value as text and
 * marking one chosen cell through the TextView's selected state. Callers choose a cell with
 * changeState, which redraws the grid. Subclasses supply another cell layout and text id through
 * the protected constructor.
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
import java.util.Map;

/**
 * 充值金额适配器：每格显示一个金额（"header"），选中的一格被标记
 */
public class GameMoneyAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Map<String, Object>> list;

	/**
	 * The chosen cell; -1 while none is chosen.
	 */
	private int selectedPosition = -1;

	/**
	 * The layout inflated for each cell, and the id of the TextView inside it that receives the
	 * header.
	 */
	private int layoutId, textId;

	public GameMoneyAdapter(Context context, List<Map<String, Object>> list) {
		this(context, list, R.layout.list_item_4, R.id.text_list_item_4_header);
	}

	/**
	 * @param layoutId 格子布局
	 * @param textId 格子中显示"header"的TextView
	 */
	protected GameMoneyAdapter(Context context, List<Map<String, Object>> list, int layoutId, int textId) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.layoutId = layoutId;
		this.textId = textId;
	}

	/**
	 * 标记选中的金额
	 */
	public void changeState(int position) {
		// Passing -1 clears the mark; a position past the end leaves no cell marked.
		selectedPosition = position;
		notifyDataSetChanged();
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
		// Recycled cells are reused as they are, so every state set below must be set for every
		// position, or a stale mark would show.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}
		TextView header = (TextView) convertView.findViewById(textId);
		// String.valueOf shows a missing "header" as the text "null".
		header.setText(String.valueOf(list.get(position).get("header")));
		// Example: after changeState(2), only cell 2 is selected, and each other cell is
		// explicitly unselected.
		header.setSelected(position == selectedPosition);
		return convertView;
	}
}
