// Stand-in for FlycoTabLayout's SlidingTabLayout: a scrolling row of tabs titled by a ViewPager's page titles.
// A tap on a tab shows its page; a page change selects its tab and scrolls it into view. setViewPager again
// (after a new adapter) rebuilds the tabs.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {
	private final TabStrip mTabStrip;
	private ViewPager mViewPager;

	private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The indicator moves only once a page is selected; the library also slides it along
			// while the pager scrolls, in onPageScrolled.
			mTabStrip.setCurrentTab(position);
			scrollToCurrentTab();
		}
	};

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		if (viewPager == null || viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageChangeListener);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(mPageChangeListener);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		PagerAdapter adapter = mViewPager.getAdapter();
		// Every tab gets a fixed 20dp side padding; unlike the library, this stub reads no tab
		// width, padding or styling attributes from attrs.
		int padding = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
		mTabStrip.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = mTabStrip.addTab(adapter.getPageTitle(i),
					new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
		}
		mTabStrip.setCurrentTab(mViewPager.getCurrentItem());
	}

	public int getCurrentTab() {
		return mTabStrip.getCurrentTab();
	}

	public int getTabCount() {
		return mTabStrip.getChildCount();
	}

	private void scrollToCurrentTab() {
		View tab = mTabStrip.getChildAt(mTabStrip.getCurrentTab());
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
