/*
 * A row of five star TextViews. Clicking star n sets the score to n, colours the first n stars,
 * and reports n to the listener together with this view's tag. Clicks do nothing until
 * setmClickable(true) is called.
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
 * 五星评分条。可点击时点第n颗星评n分，并回调OnRatingListener(绑定对象为控件的tag)
 */
public class RatingBarView extends LinearLayout {

	private static final int STAR_NUM = 5;
	private static final int COLOR_ON = Color.parseColor("#ffb400");
	private static final int COLOR_OFF = Color.parseColor("#dddddd");

	/**
	 * Starts false, so the stars ignore clicks by default.
	 */
	private boolean mClickable = false;
	private int mScore = 0;
	private OnRatingListener mOnRatingListener;

	public RatingBarView(Context context) {
		this(context, null);
	}

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int size = (int) (30 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < STAR_NUM; i++) {
			TextView star = new TextView(context);
			star.setText("★");
			star.setTextSize(22);
			star.setGravity(Gravity.CENTER);
			star.setTextColor(COLOR_OFF);
			// Each star's listener captures its own score, from 1 to 5.
			final int score = i + 1;
			star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickable) {
						setScore(score);
						if (mOnRatingListener != null) {
							// getTag() here resolves to the RatingBarView, not to the star, so
							// callers can bind an object to the whole bar.
							mOnRatingListener.onRating(getTag(), score);
						}
					}
				}
			});
			addView(star, new LayoutParams(size, size));
		}
	}

	/**
	 * Stars with an index below the score are lit. For example, score 3 lights indexes 0, 1 and 2.
	 */
	private void setScore(int score) {
		mScore = score;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i < mScore ? COLOR_ON : COLOR_OFF);
		}
	}

	public void setmClickable(boolean clickable) {
		mClickable = clickable;
	}

	public void setOnRatingListener(OnRatingListener listener) {
		mOnRatingListener = listener;
	}

	public interface OnRatingListener {
		void onRating(Object bindObject, int RatingScore);
	}
}
