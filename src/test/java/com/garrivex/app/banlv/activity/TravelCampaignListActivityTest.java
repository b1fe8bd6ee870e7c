/*
 * Drives the trip list screen through AppDriver against the server that ServerRule keeps for the
 * whole class. It checks that each tab lists only trips of its type, that city and keyword narrow
 * the list, and that paging stops after a short page. The static helpers all read the pager's
 * visible page: shown finds that page, page collects the texts of its rows, and titles and added
 * filter those texts. addTrips and moreOf let a test seed extra trips and page through them.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

/** 度假: the trips of each type in four tabs, by city and keyword; a trip opens its detail */
@RunWith(RobolectricTestRunner.class)
public class TravelCampaignListActivityTest {
	/**
	 * One server serves every test in the class, so rows a test inserts stay visible to later
	 * tests unless that test removes them.
	 */
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void tabsListTheTripsOfTheirTypeByCityAndKeyword() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "出行");
		app.click(home, "度假");
		Activity list = app.current();
		assertTrue(list instanceof TravelCampaignListActivity);
		assertTrue(AppDriver.texts(list).containsAll(List.of("全国", "周边游", "国内游", "出境游", "定制游")));
		// page returns every text of every row, so prices such as 98元 sit in the same list as
		// titles.
		List<String> trips = page(list);
		assertTrue(trips.containsAll(List.of("珠江夜游·星海之夜", "青城山一日游", "长城徒步一日", "98元")));
		// This trip belongs to the 国内游 tab (see below), so it must not appear on the first tab.
		assertFalse(trips.contains("丹霞山徒步三日"));

		// Switching tabs replaces the shown page, so titles reads the 国内游 page from here on.
		app.click(list, "国内游");
		assertEquals(List.of("丹霞山徒步三日", "稻城亚丁五日游"), titles(list));

		// Picking 成都 on the city screen updates the label and refilters the current tab, leaving
		// one 国内游 trip.
		app.click(list, "全国");
		app.click(app.current(), "成都");
		assertEquals("成都", ((TextView) list.findViewById(R.id.loc_textview)).getText().toString());
		assertEquals(List.of("稻城亚丁五日游"), titles(list));

		EditText search = list.findViewById(R.id.search_content_edittext);
		search.setText("广州");
		// The search runs on the IME search action, not on the text change; settle gives the
		// request time to be answered.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.settle(1000);
		assertTrue(titles(list).isEmpty());
		assertEquals(View.VISIBLE, shown(list).findViewById(R.id.emtry_view).getVisibility());

		app.click(list, "周边游");
		// Clearing the keyword and searching again reloads 周边游 for 成都, which leaves one trip.
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.settle(1000);
		assertEquals(List.of("青城山一日游"), titles(list));
		app.click(list, "青城山一日游");
		assertTrue(app.current() instanceof CampaignActivity);
		// The trip's id reaches the detail screen in the campaignid extra.
		assertEquals(5, app.current().getIntent().getIntExtra("campaignid", 0));
	}

	@Test
	public void aFullPageOffersMoreAndTheNextPageEndsTheList() throws Exception {
		// Eleven trips is one more than a full page of ten, so the second page holds one row and
		// ends the list.
		List<JsonObject> added = addTrips(11);
		try {
			CampaignActivityTest.registered();
			AppDriver app = new AppDriver();
			// Launched directly with city 西安, the city every added trip carries.
			Activity list = app.launch(new Intent(RuntimeEnvironment.getApplication(), TravelCampaignListActivity.class)
					.putExtra("city", "西安"));
			app.click(list, "出境游");
			// each page shows once its request is answered
			LoginActivityTest.until(app, () -> added(list).size() == 10);
			moreOf(app, list);
			LoginActivityTest.until(app, () -> added(list).size() == 11);
			assertEquals("关西赏枫11", added(list).get(10));
			ListView lv = shown(list).findViewById(R.id.article_lv);
			// After the short second page, the footer's first child is GONE, so 查看更多 is no longer
			// offered.
			assertEquals(View.GONE, ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).getVisibility());
		} finally {
			// Removing the inserted rows in finally restores the shared store even when an
			// assertion fails.
			for (JsonObject trip : added) {
				ServerRule.server().store().remove("campaigns", trip);
			}
		}
	}

	/** Trips 关西赏枫1..n, 出境游 from 西安 */
	static List<JsonObject> addTrips(int n) {
		Store store = ServerRule.server().store();
		List<JsonObject> added = new ArrayList<JsonObject>();
		for (int i = 1; i <= n; i++) {
			// deepCopy keeps the stored trip 8 unchanged. Dropping id lets insert assign a new one
			// to each copy.
			JsonObject trip = store.find("campaigns", "id", "8").deepCopy();
			trip.remove("id");
			trip.addProperty("title", "关西赏枫" + i);
			trip.addProperty("city", "西安");
			// Gives each copy a distinct indexnum, from 101 for i=1 up to 100+n.
			trip.addProperty("indexnum", 100 + i);
			// insert returns the stored object with its id, which the caller needs in order to
			// remove it later.
			added.add(store.insert("campaigns", trip));
		}
		return added;
	}

	/** The trips addTrips added that the page shown lists */
	static List<String> added(Activity screen) {
		List<String> titles = new ArrayList<String>();
		for (String text : page(screen)) {
			if (text.startsWith("关西赏枫")) {
				titles.add(text);
			}
		}
		return titles;
	}

	/** Taps the 查看更多 footer at the end of the list shown */
	static void moreOf(AppDriver app, Activity screen) throws Exception {
		ListView list = shown(screen).findViewById(R.id.article_lv);
		// The footer is the adapter's last item; its first child holds the footer content, and
		// child 1 of that is the label.
		ViewGroup footer = (ViewGroup) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("查看更多", ((TextView) footer.getChildAt(1)).getText().toString());
		footer.performClick();
		app.settle(1000);
	}

	/** The page the pager shows */
	static View shown(Activity screen) {
		ViewPager pager = screen.findViewById(R.id.vp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The pager lays its pages side by side one width apart, so the shown page's left edge
			// equals currentItem times width. For example, item 2 at width 480 sits at left 960.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return page;
			}
		}
		throw new AssertionError("no page shown");
	}

	static List<String> page(Activity screen) {
		return AppDriver.rowTexts((ViewGroup) shown(screen).findViewById(R.id.article_lv));
	}

	/** The trip titles of the page shown */
	static List<String> titles(Activity screen) {
		List<String> texts = page(screen);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < texts.size(); i++) {
			// A price ending in 元 sits four texts after its row's title, so the title is at i-4.
			// With prices at 5 and 12, the titles are at 1 and 8. Texts before index 5 are never
			// taken as prices.
			if (texts.get(i).endsWith("元") && i >= 5) {
				titles.add(texts.get(i - 4));
			}
		}
		return titles;
	}
}
