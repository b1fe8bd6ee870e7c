/*
 * A ListView that measures itself to the full height of all its rows, so the parent does the
 * scrolling.
 */
package com.garrivex.app.banlv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的ListView，展开到全部内容的高度
 */
public class ScollListView extends ListView {

	public ScollListView(Context context) {
		super(context);
	}

	public ScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size that fits in the spec's size bits, used with AT_MOST so every row is
		// measured rather than a scrolling window.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
