/*
 * Pull-to-refresh ListView that grows a header row when the list is dragged down at its top, and
 * grows a footer's bottom margin when it is dragged up at its end. onTouchEvent turns each finger
 * move into a height or margin change divided by OFFSET_RADIO, and on release compares the result
 * with a threshold to start onRefresh or onLoadMore. The view registers itself as the ListView's
 * scroll listener and forwards to the caller's listener, so stopping at the end can also start a
 * load. mPullRefreshing and mPullLoading stay set until the caller calls stopRefresh or
 * stopLoadMore after each load.
 */
package com.garrivex.app.banlv.ui.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表在顶部时下拉超过头部高度再松手回调onRefresh；
 * 开启加载更多后，滑到底部停下、在底部继续上拉松手或点击底部都会回调onLoadMore。
 * stopRefresh/stopLoadMore结束对应的加载状态。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Example: a 90 px finger move changes the header height or the footer margin by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 手指移动距离与头部拉伸距离之比

	/**
	 * -1 means there is no last position: the next touch event takes its own Y as the start, so
	 * its move delta is zero.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener; // 使用者设置的滚动监听
	private IXListViewListener mListViewListener;

	// 头部：mHeaderContainer的高度即露出的高度，内容固定为mHeaderViewHeight并靠底
	private final LinearLayout mHeaderView;
	private final FrameLayout mHeaderContainer;
	private final LinearLayout mHeaderContent;
	private final TextView mHeaderHintTv;
	private final ProgressBar mHeaderProgress;
	/**
	 * 60dp in pixels: the height past which a release starts a refresh, and the height the header
	 * rests at while refreshing.
	 */
	private final int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部：上拉时增大内容的bottomMargin
	private final LinearLayout mFooterView;
	private final LinearLayout mFooterContent;
	private final TextView mFooterHintTv;
	private final ProgressBar mFooterProgress;
	/**
	 * 50dp in pixels: the footer bottom margin past which a release starts loading more.
	 */
	private final int mPullLoadMoreDelta;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set on the first setAdapter, when the footer row is added; until then isFooterShown is
	 * false.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Truncated to int: at density 1.5 this gives 90 px, and the 50dp values give 75 px.
		mHeaderViewHeight = (int) (60 * density);
		mPullLoadMoreDelta = (int) (50 * density);
		// The super call registers this view; the overridden setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);

		mHeaderView = new LinearLayout(context);
		mHeaderContainer = new FrameLayout(context);
		// The container starts at height 0, so the header row takes no space until it is pulled.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderHintTv = new TextView(context);
		addHint(mHeaderContent, mHeaderProgress, mHeaderHintTv, density);
		// The content keeps its full height and sits at the bottom, so a growing container reveals
		// it from its bottom edge upward.
		mHeaderContainer.addView(mHeaderContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight, Gravity.BOTTOM));
		setHeaderState(false);
		// Not selectable, and added here so it is in place before any adapter is set.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context);
		mFooterHintTv = new TextView(context);
		addHint(mFooterContent, mFooterProgress, mFooterHintTv, density);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(GONE);
	}

	/**
	 * Lays out a 24dp square progress bar and a grey 14sp hint with an 8dp gap; the header and the
	 * footer both use it.
	 */
	private void addHint(LinearLayout content, ProgressBar progress, TextView hint, float density) {
		int size = (int) (24 * density);
		content.addView(progress, new LinearLayout.LayoutParams(size, size));
		hint.setTextColor(Color.parseColor("#999999"));
		hint.setTextSize(14);
		hint.setPadding((int) (8 * density), 0, 0, 0);
		content.addView(hint);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部在第一次设置adapter时加入，保证它在使用者的footer之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// The pull branch in onTouchEvent checks mEnablePullRefresh; INVISIBLE only hides the hint
		// and keeps its space.
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// If a load was running when loading is enabled again, the footer keeps showing its
			// loading state.
			setFooterState(mPullLoading ? 2 : 0);
			mFooterContent.setVisibility(VISIBLE);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			// Disabling drops a running load's state, so a later stopLoadMore does nothing.
			mPullLoading = false;
			setFooterBottomMargin(0);
			mFooterContent.setVisibility(GONE);
			mFooterContent.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false);
			// With mPullRefreshing already false, resetHeaderHeight closes the header to 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Only the text and the progress change; the footer margin is left as it is.
			setFooterState(0);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// onScroll and onScrollStateChanged forward to this listener; null stops the forwarding.
		mScrollListener = l;
	}

	private void setHeaderState(boolean ready) {
		mHeaderProgress.setVisibility(mPullRefreshing ? VISIBLE : GONE);
		// Refreshing wins over ready: the progress shows and the text says loading whatever ready
		// is.
		mHeaderHintTv.setText(mPullRefreshing ? "正在加载..." : (ready ? "松开刷新数据" : "下拉刷新"));
	}

	/** @param state 0:普通 1:松开加载 2:加载中 */
	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == 2 ? VISIBLE : GONE);
		mFooterHintTv.setText(state == 2 ? "正在加载..." : (state == 1 ? "松开载入更多" : "查看更多"));
	}

	private int getHeaderVisibleHeight() {
		// Reads the layout param rather than the measured height, so a value just set is seen
		// before the next layout pass.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped at 0: at height 30 a delta of -50 gives 0.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Truncation drops fractions: a 1 px finger move gives 1/1.8 ≈ 0.55 and changes nothing.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The hint switches between pull and release text only while idle; during a refresh it
			// stays on loading.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight);
		}
		setSelection(0); // 拉伸时保持在顶部
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// While refreshing, a header at or below its resting height is left as it is; a height of
		// 0 means it is already closed.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// 刷新中停在头部高度，否则收起
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// A positive delta, from a finger moving up, adds margin; the margin never goes below 0.
		setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
		if (!mPullLoading) {
			// At density 2 the threshold is 100 px, so a margin of 101 px shows the release hint.
			setFooterState(getFooterBottomMargin() > mPullLoadMoreDelta ? 1 : 0);
		}
	}

	private void startRefresh() {
		// The flag is set before setHeaderState so the header shows the progress and the loading
		// text.
		mPullRefreshing = true;
		setHeaderState(false);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// One load at a time, none during a refresh and none while disabled; the footer click, a
		// touch release and a scroll stop all pass through this check.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterState(2);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean isFooterShown() {
		// The count includes header and footer rows, so this is true when the footer row itself is
		// the last visible row.
		return mIsFooterReady && getLastVisiblePosition() == getCount() - 1;
	}

	private void invokeOnScrolling() {
		// Only an OnXScrollListener hears about header or footer pulls.
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves down.
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Header branch: the first row is the header, and either it is already open or the
				// finger moves down while the list sits at its very top.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& (getHeaderVisibleHeight() > 0 || (deltaY > 0 && mHeaderView.getTop() >= 0))) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
					invokeOnScrolling();
				} else if (mEnablePullLoad && !mPullLoading && isFooterShown()
						&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
					// Pulling up gives a negative deltaY, which is negated here to grow the
					// margin.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
					invokeOnScrolling();
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// getRawY follows pointer 0, which may now be another finger: measure again from the next move
				mLastY = -1;
				break;
			// Up, cancel and any other action end the pull.
			default:
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					// Started before resetHeaderHeight, so the header settles at mHeaderViewHeight
					// instead of closing.
					if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
						startRefresh();
					}
					resetHeaderHeight();
				}
				if (getFooterBottomMargin() > 0) {
					// Loading starts only past the threshold; the margin goes back to 0 either
					// way.
					if (getFooterBottomMargin() > mPullLoadMoreDelta) {
						startLoadMore();
					}
					setFooterBottomMargin(0);
				}
				break;
		}
		// Every event still reaches the ListView, which scrolls as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部停下时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && isFooterShown() && getFirstVisiblePosition() > 0) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called on the main thread from a touch release; the header stays open until stopRefresh.
		 */
		void onRefresh();

		/**
		 * Called from a touch release, a footer click or a scroll stop; no further load starts
		 * until stopLoadMore.
		 */
		void onLoadMore();
	}

	/**
	 * 头部或底部被拉动时额外回调onXScrolling
	 */
	public interface OnXScrollListener extends OnScrollListener {
		/**
		 * Called on every move that changes the header height or the footer margin.
		 */
		void onXScrolling(View view);
	}
}
