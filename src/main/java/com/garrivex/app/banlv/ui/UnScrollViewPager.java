/*
 * A ViewPager whose swipe handling can be turned off with a flag. While the flag is false, touch
 * events pass to the children, and changing pages from code still works.
 */
package com.garrivex.app.banlv.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动翻页的ViewPager，setCurrentItem仍然可用
 */
public class UnScrollViewPager extends ViewPager {

	private boolean isScrollable = true;

	public UnScrollViewPager(Context context) {
		super(context);
	}

	public UnScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean isScroll) {
		isScrollable = isScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so while scrolling is off the superclass never sees the event and
		// never starts a drag.
		return isScrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the touch unconsumed by the pager.
		return isScrollable && super.onTouchEvent(ev);
	}
}
