/*
 * A ViewPager whose two touch entry points catch IllegalArgumentException from the superclass. The
 * failing event is reported as not handled, so the gesture carries on and no crash occurs.
 */
package com.garrivex.app.banlv.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager：缩放中的PhotoView多指操作时，ViewPager可能抛出
 * IllegalArgumentException(pointerIndex out of range)，这里吞掉该异常
 */
public class FixedViewPager extends ViewPager {

	public FixedViewPager(Context context) {
		super(context);
	}

	public FixedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// On the exception the event is treated as not intercepted, so it still reaches the child
		// view.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On the exception the event is reported as not consumed, and the pager does nothing more
		// with it.
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
