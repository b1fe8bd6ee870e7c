/*
 * Frame layout that hands each size change, with the new and old width and height, to an optional
 * OnResizeListener, so a caller comparing heights can tell when the soft keyboard shrank or
 * restored the window.
 */
package com.garrivex.app.banlv.ui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 通过尺寸变化判断软键盘弹出/收起的布局，尺寸变化时回调OnResizeListener
 */
public class CheckSoftInputLayout extends FrameLayout {

	private OnResizeListener mListener;

	public CheckSoftInputLayout(Context context) {
		super(context);
	}

	public CheckSoftInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A later call replaces the listener; null stops the reports.
	 */
	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.onResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void onResize(int w, int h, int oldw, int oldh);
	}
}
