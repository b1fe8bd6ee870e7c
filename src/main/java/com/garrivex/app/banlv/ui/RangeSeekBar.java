/*
 * Draws a track with two thumbs and maps values between 0 and 500 to x positions inside the
 * padding and the thumb radius. setValue and touch drags both update mMin and mMax, redraw, and
 * notify the listener. The listener gets float values, and during a drag it fires on every move
 * event. mMin never goes above mMax.
 */
package com.garrivex.app.banlv.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块区间选择条(酒店价格筛选)，取值范围0~500。
 * 拖动滑块或调用setValue都会回调OnRangeChangedListener
 */
public class RangeSeekBar extends View {

	private static final float MIN_VALUE = 0;
	private static final float MAX_VALUE = 500;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Thumb radius of 10dp. It also sets the track inset, the stroke width (a third of the radius)
	 * and the measured height.
	 */
	private final float mThumbRadius;
	private float mMin = MIN_VALUE, mMax = MAX_VALUE;
	/** 0:未拖动 1:拖左滑块 2:拖右滑块 */
	private int mDragThumb = 0;
	private OnRangeChangedListener mListener;

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThumbRadius = 10 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRangeChangedListener(OnRangeChangedListener listener) {
		mListener = listener;
	}

	/**
	 * The arguments may come in either order. For example, (300, 100) sets min 100 and max 300,
	 * and (-20, 600) sets 0 and 500. The listener is notified even when nothing changed.
	 */
	public void setValue(int min, int max) {
		mMin = clamp(Math.min(min, max));
		mMax = clamp(Math.max(min, max));
		invalidate();
		notifyRange();
	}

	private float clamp(float value) {
		return Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
	}

	private void notifyRange() {
		if (mListener != null) {
			mListener.onRangeChanged(this, mMin, mMax);
		}
	}

	/**
	 * The track is inset by one thumb radius, so a thumb at 0 or 500 is drawn fully inside the
	 * padding.
	 */
	private float lineLeft() {
		return getPaddingLeft() + mThumbRadius;
	}

	private float lineWidth() {
		// Held at a minimum of 1, so xToValue never divides by zero before the view has a width.
		return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
	}

	/**
	 * Example: width 520, no padding, radius 10. Then lineLeft is 10, lineWidth is 500, and value
	 * 250 maps to x 260.
	 */
	private float valueToX(float value) {
		return lineLeft() + (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE) * lineWidth();
	}

	/**
	 * The inverse of valueToX. With the same numbers, x 260 gives 250, and x 0 clamps to 0.
	 */
	private float xToValue(float x) {
		return clamp(MIN_VALUE + (x - lineLeft()) / lineWidth() * (MAX_VALUE - MIN_VALUE));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a height of four thumb radii plus vertical padding. The width follows the
		// measure spec.
		int height = resolveSize((int) (4 * mThumbRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		mPaint.setStrokeWidth(mThumbRadius / 3);
		mPaint.setColor(Color.parseColor("#dddddd"));
		canvas.drawLine(lineLeft(), cy, lineLeft() + lineWidth(), cy, mPaint);
		mPaint.setColor(Color.parseColor("#1e9bfa"));
		canvas.drawLine(valueToX(mMin), cy, valueToX(mMax), cy, mPaint);
		canvas.drawCircle(valueToX(mMin), cy, mThumbRadius, mPaint);
		canvas.drawCircle(valueToX(mMax), cy, mThumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 选离按下位置较近的滑块，两者重合时按方向选
				float dMin = Math.abs(x - valueToX(mMin));
				float dMax = Math.abs(x - valueToX(mMax));
				// When the thumbs overlap, the distances are equal. A press to the left of them
				// takes the min thumb; any other press takes the max thumb.
				mDragThumb = (dMin < dMax || (dMin == dMax && x < valueToX(mMin))) ? 1 : 2;
				// Keeps a scrolling parent from taking over the drag once a thumb is grabbed.
				getParent().requestDisallowInterceptTouchEvent(true);
				// fall through: 按下即移动到该位置
			case MotionEvent.ACTION_MOVE:
				float value = xToValue(x);
				if (mDragThumb == 1) {
					// Each thumb stops at the other one instead of crossing it, which keeps mMin
					// <= mMax.
					mMin = Math.min(value, mMax);
				} else if (mDragThumb == 2) {
					mMax = Math.max(value, mMin);
				}
				invalidate();
				notifyRange();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Clears the drag, so any later move events leave the values alone.
				mDragThumb = 0;
				return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnRangeChangedListener {
		void onRangeChanged(RangeSeekBar view, float min, float max);
	}
}
