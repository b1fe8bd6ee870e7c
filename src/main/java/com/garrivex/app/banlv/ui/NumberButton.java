/*
 * Builds a horizontal "- count +" stepper out of three TextViews. Clicks go through onClick, which
 * checks the count against the smaller of the buy limit and the inventory. Only a change of count
 * reaches setNum. Hitting the limit calls one of the two warning methods instead. The limits
 * should be set before setCurrentNumber, because the clamp uses whatever limits are set at that
 * moment.
 */
package com.garrivex.app.banlv.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 购买数量加减按钮：- 数量 +。数量最小为1，最大为限购数与库存中较小者，
 * 超出时通过OnWarnListener提示，数量变化时回调setNum
 */
public class NumberButton extends LinearLayout implements View.OnClickListener {

	private final TextView mSubBtn, mCountTv, mAddBtn;
	/**
	 * Both limits start unbounded, so until they are set only the lower bound of 1 applies.
	 */
	private int mBuyMax = Integer.MAX_VALUE;
	private int mInventory = Integer.MAX_VALUE;
	private int mCount = 1;
	private OnWarnListener mOnWarnListener;

	public NumberButton(Context context) {
		this(context, null);
	}

	public NumberButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Each of the three cells is a square 32dp on a side.
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		mSubBtn = creatTextView(context, "-", size);
		mCountTv = creatTextView(context, "1", size);
		mAddBtn = creatTextView(context, "+", size);
		mSubBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
	}

	private TextView creatTextView(Context context, String text, int size) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#333333"));
		addView(tv, new LayoutParams(size, size));
		return tv;
	}

	public NumberButton setBuyMax(int max) {
		mBuyMax = max;
		return this;
	}

	public NumberButton setInventory(int inventory) {
		mInventory = inventory;
		return this;
	}

	public NumberButton setCurrentNumber(int number) {
		// Clamps into [1, min(buyMax, inventory)]. For example, buyMax 5, inventory 3 and number
		// 10 give 3. If both limits are 0 or less, the result is 1. This path does not call
		// setNum.
		mCount = Math.max(1, Math.min(number, Math.min(mBuyMax, mInventory)));
		mCountTv.setText(String.valueOf(mCount));
		return this;
	}

	public void setOnWarnListener(OnWarnListener listener) {
		mOnWarnListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == mAddBtn) {
			// When the count is already at the limit, the warning names the inventory only if it
			// is strictly the smaller limit. Equal limits report the buy limit.
			if (mCount < Math.min(mBuyMax, mInventory)) {
				changeNumber(mCount + 1);
			} else if (mOnWarnListener != null) {
				if (mInventory < mBuyMax) {
					mOnWarnListener.onWarningForInventory(mInventory);
				} else {
					mOnWarnListener.onWarningForBuyMax(mBuyMax);
				}
			}
		} else if (v == mSubBtn && mCount > 1) {
			changeNumber(mCount - 1);
		}
	}

	/**
	 * The only method that changes the count and notifies setNum, so both buttons report through
	 * here.
	 */
	private void changeNumber(int number) {
		mCount = number;
		mCountTv.setText(String.valueOf(mCount));
		if (mOnWarnListener != null) {
			mOnWarnListener.setNum(mCount);
		}
	}

	public interface OnWarnListener {
		void onWarningForInventory(int inventory);

		void onWarningForBuyMax(int buyMax);

		void setNum(int num);
	}
}
