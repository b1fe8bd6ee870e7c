// Part of the FlycoTabLayout stand-in: the row of tab views both tab layouts show, with the current tab's
// title in red and a red line under it.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class TabStrip extends LinearLayout {
	/**
	 * These colors are fixed in this stub; the library's tab layouts take text and indicator
	 * colors from attributes.
	 */
	static final int SELECTED_COLOR = Color.parseColor("#e53f39");
	static final int UNSELECTED_COLOR = Color.parseColor("#666666");

	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private int mCurrentTab;

	TabStrip(Context context) {
		super(context);
		setWillNotDraw(false);
		mIndicatorPaint.setColor(SELECTED_COLOR);
		mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
	}

	TextView addTab(CharSequence title, LayoutParams params) {
		TextView tab = new TextView(getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setText(title == null ? "" : title);
		tab.setTextSize(14);
		addView(tab, params);
		return tab;
	}

	int getCurrentTab() {
		return mCurrentTab;
	}

	void setCurrentTab(int index) {
		mCurrentTab = index;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : UNSELECTED_COLOR);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCurrentTab >= 0 && mCurrentTab < getChildCount()) {
			TextView tab = (TextView) getChildAt(mCurrentTab);
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
		}
	}
}
