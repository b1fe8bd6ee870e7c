/*
 * Drives the home screen's 精彩 tab against the ServerRule server: the column tabs must appear, each
 * column's page lists only its own articles, and tapping an article starts WebViewActivity with
 * the article's id, a flag and a detail URL. The page helper picks out the ViewPager child that is
 * on screen, because the pager also holds neighbouring pages as children.
 */
package com.garrivex.app.banlv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.activity.WebViewActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Home's 精彩 tab: one list per article column; an article opens in the web view */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {
	/**
	 * Started once for the class and shared by its test.
	 */
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void columnsListTheirArticlesAndAnArticleOpens() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "精彩");
		assertTrue(AppDriver.texts(home).containsAll(List.of("旅行攻略", "美食", "摄影")));
		List<String> shown = page(home);
		// "980阅读" is a row text beside the titles, so whole row texts are compared, not only
		// titles.
		assertTrue(shown.containsAll(List.of("周末两天玩转厦门", "第一次去川西要准备什么", "980阅读")));
		assertTrue(!shown.contains("成都苍蝇馆子十家"));

		app.click(home, "美食");
		shown = page(home);
		// Within the 美食 column, 广州早茶怎么点 must be listed above 成都苍蝇馆子十家.
		assertTrue(shown.indexOf("广州早茶怎么点") < shown.indexOf("成都苍蝇馆子十家"));
		assertTrue(!shown.contains("周末两天玩转厦门"));

		app.click(home, "广州早茶怎么点");
		Intent opened = app.current().getIntent();
		assertTrue(app.current() instanceof WebViewActivity);
		// The id extra and the id in the URL both name article 4, the one tapped.
		assertEquals(4, opened.getIntExtra("id", 0));
		assertEquals(1, opened.getIntExtra("flag", 0));
		assertTrue(opened.getStringExtra("url").endsWith("articleDetail.html?id=4"));
	}

	/** The rows of the article list on the pager's current page */
	private static List<String> page(Activity home) {
		ViewPager pager = home.findViewById(R.id.vp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page is on screen when its left edge equals the current index times the pager
			// width; with index 1 and a width of 480, the child whose left is 480 is chosen.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return AppDriver.rowTexts((ViewGroup) page.findViewById(R.id.article_lv));
			}
		}
		// Reached when no child lines up with the current item.
		throw new AssertionError("no page shown");
	}
}
