package com.talmevo.oilpreferentialtreasure.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 广告栏适配器：每页为列表中的一个View
 */
public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Held by reference to the caller's list, so notifyDataSetChanged shows its new pages.
	 */
	private List<View> views;

	public ViewPagerAdapter(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt when the banners arrive, so every page is laid out again.
		return POSITION_NONE;
	}
}
