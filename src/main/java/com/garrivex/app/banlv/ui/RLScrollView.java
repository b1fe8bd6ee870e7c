/*
 * A ScrollView that passes every scroll position change to one optional listener, after the
 * superclass has handled it.
 */
package com.garrivex.app.banlv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能回调滚动位置的ScrollView
 */
public class RLScrollView extends ScrollView {

	private OnScrollChangedListener mListener;

	public RLScrollView(Context context) {
		super(context);
	}

	public RLScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first, so the listener sees the view already scrolled to the new
		// position.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(int x, int y, int oldx, int oldy);
	}
}
