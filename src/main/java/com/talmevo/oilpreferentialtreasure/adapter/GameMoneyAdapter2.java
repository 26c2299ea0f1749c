/*
 * The same selectable grid as GameMoneyAdapter, drawing its cells with list_item_5 and that
 * layout's header TextView.
 */
package com.talmevo.oilpreferentialtreasure.adapter;

import android.content.Context;

import com.talmevo.oilpreferentialtreasure.R;

import java.util.List;
import java.util.Map;

/**
 * 游戏、话费商品适配器：每格显示一个商品名（"header"），选中的一格被标记
 */
public class GameMoneyAdapter2 extends GameMoneyAdapter {

	public GameMoneyAdapter2(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.list_item_5, R.id.text_list_item_5_header);
	}
}
