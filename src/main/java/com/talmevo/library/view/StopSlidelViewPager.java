/*
 * A ViewPager whose finger swiping is switched off by one flag. While the flag is set, both touch
 * hooks return false, so drags neither move the pager nor are consumed by it.
 */
package com.talmevo.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手指滑动翻页的ViewPager；setCurrentItem仍可翻页
 */
public class StopSlidelViewPager extends ViewPager {
	/** true时禁止滑动 */
	private boolean noScroll = false;

	public StopSlidelViewPager(Context context) {
		super(context);
	}

	public StopSlidelViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param noScroll true禁止滑动，false允许
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll) {
			// Returning false leaves the event unconsumed; setCurrentItem still changes pages.
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting lets the pages' own views get every touch.
		if (noScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
