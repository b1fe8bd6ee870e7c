// Stand-in for cpoopc ScrollableLayout: a vertical LinearLayout whose first child is a header. Dragging up
// scrolls the header off before the content below scrolls; dragging down brings it back once the content
// under the finger is at its top. Each scroll is reported as onScroll(currentY, maxY), maxY being the
// header's height. No fling.
package com.cpoopc.scrollablelayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ScrollableLayout extends LinearLayout {

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	private OnScrollListener mOnScrollListener;
	private final int mTouchSlop;
	private int mMaxY;
	private float mDownX, mDownY, mLastY;
	private boolean mDragging;

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View head = getChildAt(0);
		mMaxY = 0;
		if (head != null && head.getVisibility() != GONE) {
			measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			mMaxY = head.getMeasuredHeight();
		}
		// Taller than the screen by the header: once it is scrolled off, the rest fills the layout.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, Math.max(0, Math.min(y, mMaxY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t, mMaxY);
		}
	}

	private boolean startsDrag(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mDownX)) {
			return false;
		}
		if (dy < 0) {
			return getScrollY() < mMaxY;
		}
		return getScrollY() > 0 && !canScrollUpAt(this, mDownX + getScrollX(), mDownY + getScrollY());
	}

	/** Whether a view under (x, y), in group's content coordinates, can still scroll up. */
	private static boolean canScrollUpAt(ViewGroup group, float x, float y) {
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight()
					|| y < child.getTop() || y >= child.getBottom()) {
				continue;
			}
			if (child.canScrollVertically(-1)) {
				return true;
			}
			if (child instanceof ViewGroup && canScrollUpAt((ViewGroup) child,
					x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && startsDrag(ev)) {
				mDragging = true;
				mLastY = ev.getY();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && startsDrag(ev)) {
				mDragging = true;
				mLastY = ev.getY();
			}
			if (mDragging) {
				scrollBy(0, (int) (mLastY - ev.getY()));
				mLastY = ev.getY();
			}
			return true;
		default:
			mDragging = false;
			return true;
		}
	}
}
