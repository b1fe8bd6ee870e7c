/*
 * Pull-to-refresh RecyclerView that wraps the caller's adapter in WrapAdapter, adding a refresh
 * header, the caller's headers and a footer around the data. Dragging at the top grows the refresh
 * header by half the finger move; a release past mRefreshHeight calls onRefresh and holds the
 * header open until refreshComplete. When scrolling stops with the last data item visible, the
 * footer shows progress and onLoadMore is called; further loads are blocked until loadMoreComplete
 * or setNoMore clears isLoadingData. mDataObserver carries the caller adapter's change notices to
 * the wrapper, shifted past the headers.
 */
package com.garrivex.app.banlv.ui.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉刷新、滑到底部自动加载更多的RecyclerView。
 * 使用者的adapter被包在WrapAdapter里：位置0是刷新头，之后是addHeaderView加入的头，最后是加载更多的底部。
 */
public class XRecyclerView extends RecyclerView {

	/**
	 * A 100 px finger move opens the header by 50 px.
	 */
	private static final float DRAG_RATE = 2f;
	/**
	 * The wrapper's own view types; a caller view type with one of these values would be shown as
	 * the wrapper's view.
	 */
	private static final int TYPE_REFRESH_HEADER = 10000;
	private static final int TYPE_FOOTER = 10001;
	/**
	 * Example: the second added header, at position 2, gets 10003.
	 */
	private static final int TYPE_HEADER = 10002; // 之后依次+1

	/**
	 * The caller's headers in display order, shown after the refresh header.
	 */
	private final ArrayList<View> mHeaderViews = new ArrayList<>();
	private final LinearLayout mRefreshHeader;
	private final FrameLayout mRefreshContainer;
	private final TextView mRefreshHintTv;
	private final ProgressBar mRefreshProgress;
	/**
	 * 60dp in pixels: the release threshold, and the height held while refreshing.
	 */
	private final int mRefreshHeight;
	private final LinearLayout mFootRoot;
	private final LinearLayout mFootView;
	private final TextView mFootHintTv;
	private final ProgressBar mFootProgress;

	/**
	 * Null until setAdapter gets a non-null adapter; setAdapter(null) sets it back to null.
	 */
	private WrapAdapter mWrapAdapter;
	private LoadingListener mLoadingListener;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;
	/**
	 * isRefreshing blocks new pulls and load-more; isLoadingData blocks a second load; isNoMore
	 * blocks loads until refreshComplete or setNoMore(false).
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingData = false;
	private boolean isNoMore = false;
	/**
	 * -1 means no previous Y; the next event uses its own.
	 */
	private float mLastY = -1;

	/**
	 * Each position is shifted by getHeadersCount(): with one added header, a caller insert at 0
	 * becomes an insert at 2.
	 */
	private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			mWrapAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			mWrapAdapter.notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			mWrapAdapter.notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			mWrapAdapter.notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			mWrapAdapter.notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
		}
	};

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Truncated to int, for example 90 px at density 1.5.
		mRefreshHeight = (int) (60 * density);

		// 刷新头：mRefreshContainer的高度即露出的高度
		mRefreshHeader = new LinearLayout(context);
		// 高为0的项会被LayoutManager当作不可见回收，留1像素使其在顶部时保持在列表中
		mRefreshHeader.setMinimumHeight(1);
		mRefreshContainer = new FrameLayout(context);
		// A container height of 0 hides the content; dragging sets this height.
		mRefreshHeader.addView(mRefreshContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		LinearLayout refreshContent = new LinearLayout(context);
		refreshContent.setGravity(Gravity.CENTER);
		mRefreshProgress = new ProgressBar(context);
		mRefreshHintTv = new TextView(context);
		addHint(refreshContent, mRefreshProgress, mRefreshHintTv, density);
		// The content keeps its full height at the bottom of the container, so it is revealed
		// bottom first.
		mRefreshContainer.addView(refreshContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRefreshHeight, Gravity.BOTTOM));
		setRefreshState(false);

		// 底部：隐藏内容时mFootRoot高度为0
		mFootRoot = new LinearLayout(context);
		mFootView = new LinearLayout(context);
		mFootView.setGravity(Gravity.CENTER);
		// The footer content is 50dp tall; while it is GONE the root has no height.
		mFootRoot.addView(mFootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		mFootProgress = new ProgressBar(context);
		mFootHintTv = new TextView(context);
		addHint(mFootView, mFootProgress, mFootHintTv, density);
		mFootView.setVisibility(GONE);
	}

	private void addHint(LinearLayout content, ProgressBar progress, TextView hint, float density) {
		int size = (int) (24 * density);
		content.addView(progress, new LinearLayout.LayoutParams(size, size));
		hint.setTextColor(Color.parseColor("#999999"));
		hint.setTextSize(14);
		hint.setPadding((int) (8 * density), 0, 0, 0);
		content.addView(hint);
	}

	/**
	 * The refresh header always counts as one.
	 */
	private int getHeadersCount() {
		return 1 + mHeaderViews.size();
	}

	/**
	 * Headers added before setAdapter are counted when the wrapper is built; a header added later
	 * needs the full refresh done here.
	 */
	public void addHeaderView(View view) {
		mHeaderViews.add(view);
		if (mWrapAdapter != null) {
			mWrapAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Stops forwarding the previous caller adapter's changes before it is replaced.
		if (mWrapAdapter != null) {
			mWrapAdapter.mAdapter.unregisterAdapterDataObserver(mDataObserver);
		}
		if (adapter == null) {
			mWrapAdapter = null;
			super.setAdapter(null);
			return;
		}
		mWrapAdapter = new WrapAdapter(adapter);
		super.setAdapter(mWrapAdapter);
		// Registered after the wrapper is installed, so forwarded notices reach an attached
		// adapter.
		adapter.registerAdapterDataObserver(mDataObserver);
	}

	public void setLoadingListener(LoadingListener listener) {
		mLoadingListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		// Checked on each move and each release; a refresh already running is not stopped.
		pullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
		// Enabling shows nothing; the footer appears when a load starts or when no-more is set.
		if (!enabled) {
			mFootView.setVisibility(GONE);
		}
	}

	/**
	 * 刷新头的指示器样式编号；这里统一用系统ProgressBar，不区分样式
	 */
	public void setRefreshProgressStyle(int style) {
	}

	/**
	 * 加载更多的指示器样式编号；这里统一用系统ProgressBar，不区分样式
	 */
	public void setLoadingMoreProgressStyle(int style) {
	}

	public void refreshComplete() {
		// Ends the refresh and closes the header, and setNoMore(false) also hides the footer,
		// clears isLoadingData and posts a full refresh.
		isRefreshing = false;
		setRefreshState(false);
		setRefreshVisibleHeight(0);
		setNoMore(false);
	}

	/**
	 * 结束加载更多。调用方在此之后才把新数据加入列表，所以随后刷新一次
	 */
	public void loadMoreComplete() {
		isLoadingData = false;
		mFootView.setVisibility(GONE);
		postDataChanged();
	}

	public void setNoMore(boolean noMore) {
		// Also ends any running load, so this call can take the place of loadMoreComplete.
		isLoadingData = false;
		isNoMore = noMore;
		if (noMore) {
			// The no-more text shows without progress and stays until setNoMore(false) or
			// refreshComplete.
			mFootProgress.setVisibility(GONE);
			mFootHintTv.setText("没有更多了");
			mFootView.setVisibility(VISIBLE);
		} else {
			mFootView.setVisibility(GONE);
		}
		postDataChanged();
	}

	private void postDataChanged() {
		// Posted so it runs after the current call returns; the null check reads the field at run
		// time, because setAdapter(null) may run first.
		post(new Runnable() {
			@Override
			public void run() {
				if (mWrapAdapter != null) {
					mWrapAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void setRefreshState(boolean ready) {
		mRefreshProgress.setVisibility(isRefreshing ? VISIBLE : GONE);
		// Refreshing wins over ready.
		mRefreshHintTv.setText(isRefreshing ? "正在刷新..." : (ready ? "松开刷新" : "下拉刷新"));
	}

	private int getRefreshVisibleHeight() {
		// The layout param height, so a value just set is read back before the next layout pass.
		return mRefreshContainer.getLayoutParams().height;
	}

	private void setRefreshVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshContainer.getLayoutParams();
		// Clamped at 0.
		lp.height = Math.max(0, height);
		mRefreshContainer.setLayoutParams(lp);
	}

	private boolean isOnTop() {
		// No parent means the header's holder is not laid out, that is, scrolled away; a top at or
		// below 0 means the list sits at its start.
		return mRefreshHeader.getParent() != null && mRefreshHeader.getTop() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// getAction keeps the pointer index, so a second finger going down or up matches neither
		// case and is handled as a release.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves down.
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Pulls only when not refreshing and at the top, and either moving down or with
				// the header already open, so an open header also closes as the finger moves up.
				if (pullRefreshEnabled && !isRefreshing && isOnTop() && (deltaY > 0 || getRefreshVisibleHeight() > 0)) {
					// Example: a 30 px move opens the header 15 px more.
					setRefreshVisibleHeight(getRefreshVisibleHeight() + (int) (deltaY / DRAG_RATE));
					setRefreshState(getRefreshVisibleHeight() > mRefreshHeight);
					if (getRefreshVisibleHeight() > 0) {
						// super.onTouchEvent is skipped, so the list does not scroll while the
						// header is open.
						return false;
					}
				}
				break;
			default:
				// Up, cancel and other actions release the pull.
				mLastY = -1;
				// During a refresh the header is left at its held height.
				if (!isRefreshing && getRefreshVisibleHeight() > 0) {
					if (pullRefreshEnabled && getRefreshVisibleHeight() > mRefreshHeight) {
						isRefreshing = true;
						setRefreshState(false);
						// Holds the header at its resting height while the caller loads.
						setRefreshVisibleHeight(mRefreshHeight);
						if (mLoadingListener != null) {
							mLoadingListener.onRefresh();
						}
					} else {
						// Below the threshold, or with pull refresh turned off, the header closes.
						setRefreshVisibleHeight(0);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// 滑到最后一项停下时加载更多
		if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
				|| isNoMore || isRefreshing || getLayoutManager() == null) {
			return;
		}
		LayoutManager layoutManager = getLayoutManager();
		// Largest visible adapter position. Example: with no added headers and 10 data items the
		// count is 12 and the data sit at 1 to 10, so the test below needs lastVisible of at least
		// 10; the count test skips lists whose items are all laid out.
		int lastVisible = -1;
		if (layoutManager instanceof StaggeredGridLayoutManager) {
			// Holds one position per span; the largest is taken.
			int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
			for (int position : into) {
				lastVisible = Math.max(lastVisible, position);
			}
		} else if (layoutManager instanceof LinearLayoutManager) {
			// Other layout managers leave lastVisible at -1, which never starts a load.
			lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		}
		// 最后一个数据项(底部之前的一项)可见即到底；隐藏时高为0的底部不会被算作可见
		if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 2
				&& layoutManager.getItemCount() > layoutManager.getChildCount()) {
			// Set before the callback, so later idle states do not load again.
			isLoadingData = true;
			mFootProgress.setVisibility(VISIBLE);
			mFootHintTv.setText("正在加载...");
			mFootView.setVisibility(VISIBLE);
			mLoadingListener.onLoadMore();
		}
	}

	public interface LoadingListener {
		/**
		 * Called on the main thread from a touch release; the header stays open until
		 * refreshComplete.
		 */
		void onRefresh();

		/**
		 * Called when scrolling stops at the end; not called again until loadMoreComplete or
		 * setNoMore.
		 */
		void onLoadMore();
	}

	/**
	 * Holder for the wrapper's own views, which need no binding.
	 */
	private static class SimpleViewHolder extends ViewHolder {
		SimpleViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * 在使用者的adapter前后加上刷新头、头部View和加载更多底部
	 */
	private class WrapAdapter extends Adapter<ViewHolder> {
		/**
		 * The caller's adapter; mDataObserver is registered on it.
		 */
		private final Adapter mAdapter;

		WrapAdapter(Adapter adapter) {
			mAdapter = adapter;
		}

		private boolean isFooter(int position) {
			// The footer is always the last position.
			return position == getItemCount() - 1;
		}

		@Override
		public int getItemCount() {
			// Example: one added header and 5 data items give 2 + 5 + 1 = 8.
			return getHeadersCount() + mAdapter.getItemCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_REFRESH_HEADER;
			}
			if (position < getHeadersCount()) {
				// Example: with two added headers, position 1 gives 10002 and position 2 gives
				// 10003.
				return TYPE_HEADER + position - 1;
			}
			if (isFooter(position)) {
				return TYPE_FOOTER;
			}
			// Data positions are shifted back to the caller's index.
			return mAdapter.getItemViewType(position - getHeadersCount());
		}

		@Override
		public long getItemId(int position) {
			int adjPosition = position - getHeadersCount();
			// Only data positions have the caller's ids; headers and the footer report NO_ID.
			if (position >= getHeadersCount() && adjPosition < mAdapter.getItemCount()) {
				return mAdapter.getItemId(adjPosition);
			}
			return NO_ID;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			if (viewType == TYPE_REFRESH_HEADER) {
				// The same view instance is handed out for every holder of this type.
				view = mRefreshHeader;
			} else if (viewType == TYPE_FOOTER) {
				view = mFootRoot;
			} else if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
				view = mHeaderViews.get(viewType - TYPE_HEADER);
			} else {
				return mAdapter.onCreateViewHolder(parent, viewType);
			}
			// A view can have only one parent, so it is first detached from any earlier holder's
			// parent.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// StaggeredGridLayoutManager.LayoutParams extends RecyclerView's own params, so they
			// also work in linear layouts; full span stretches the view across every column of a
			// staggered grid.
			view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
			return new SimpleViewHolder(view);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Data positions are shifted: with one added header, position 3 binds caller item 1.
			if (position >= getHeadersCount() && !isFooter(position)) {
				mAdapter.onBindViewHolder(holder, position - getHeadersCount());
			}
		}
	}
}
