/*
 * A GridView that measures itself to the full height of its content instead of scrolling inside
 * its parent.
 */
package com.garrivex.app.banlv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在ScrollView或列表项中的GridView，展开到全部内容的高度
 */
public class ScollGridView extends GridView {

	public ScollGridView(Context context) {
		super(context);
	}

	public ScollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure spec keeps its mode in the top two bits. Shifting MAX_VALUE right by 2 gives
		// the largest size that fits, and AT_MOST with that size lets the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
