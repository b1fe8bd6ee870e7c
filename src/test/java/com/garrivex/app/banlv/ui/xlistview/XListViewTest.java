/*
 * Feeds XListView made-up touch sequences to check pull-to-refresh and pull-to-load-more. setUp
 * hosts a 40-row list in a plain activity and counts the listener's callbacks; drag sends one
 * down, a number of moves and an up, then runs the main looper so posted work completes. The tests
 * expect each callback to fire once per pull and not again until stopRefresh or stopLoadMore is
 * called.
 */
package com.garrivex.app.banlv.ui.xlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * 像用户一样拖动列表：在顶部下拉松手触发刷新，拖到底部继续上拉松手触发加载更多
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private XListView mListView;
	/**
	 * JUnit makes a new test instance per test, so both counters start at 0 in each.
	 */
	private int mRefreshCount, mLoadMoreCount;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mListView = new XListView(activity);
		ArrayList<String> items = new ArrayList<>();
		// Forty rows make the list longer than its view, so its end is reached only by scrolling.
		for (int i = 0; i < 40; i++) {
			items.add("item " + i);
		}
		mListView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mRefreshCount++;
			}

			@Override
			public void onLoadMore() {
				mLoadMoreCount++;
			}
		});
		activity.setContentView(mListView);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 从y开始按step逐步拖动steps次后松手 */
	private void drag(float y, float step, int steps) {
		long down = SystemClock.uptimeMillis();
		long time = down;
		// Every event shares the same down time and x of 100; only y and the event time change.
		mListView.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 0; i < steps; i++) {
			y += step;
			// Each move step is 100 ms after the previous one.
			time += 100;
			mListView.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		mListView.dispatchTouchEvent(MotionEvent.obtain(down, time + 100, MotionEvent.ACTION_UP, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullDownAtTopRefreshes() {
		// Three steps of 20 pull 60 px, from y 50 to 110; fifteen steps pull 300 px, to 350, which
		// does trigger.
		drag(50, 20, 3);
		assertEquals("a short pull is not enough", 0, mRefreshCount);

		drag(50, 20, 15);
		assertEquals(1, mRefreshCount);

		// Ends the refresh so the next full pull can fire the callback again.
		mListView.stopRefresh();
		drag(50, 20, 15);
		assertEquals(2, mRefreshCount);
	}

	@Test
	public void pullUpAtEndLoadsMoreOnlyWhenEnabled() {
		// 120 steps of -30 move 3600 px up, scrolling to the end; load-more is off by default, so
		// nothing fires.
		drag(400, -30, 120);
		assertEquals(0, mLoadMoreCount);

		mListView.setPullLoadEnable(true);
		// Starts at the end the previous drag left; 20 steps pull 600 px past it.
		drag(400, -30, 20);
		assertEquals(1, mLoadMoreCount);

		// 加载中不重复回调，stopLoadMore后可再次加载
		drag(400, -30, 20);
		// The second pull happens while still loading, so the count stays at 1.
		assertEquals(1, mLoadMoreCount);
		mListView.stopLoadMore();
		drag(400, -30, 20);
		assertEquals(2, mLoadMoreCount);
		// Pulling up never triggers a refresh.
		assertEquals(0, mRefreshCount);
	}
}
