/*
 * Exercises the global search screen by typing into its box and pressing the keyboard's search
 * key, then reads each of the four result tabs. It also checks the history: an empty search shows
 * it, newest entry first, a tapped entry refills the box, and 清除 empties it. A second test fills
 * the store with one more matching trip than a page holds, to prove that paging stays within the
 * tab. The private search helper waits out the screen's input guard, and rows reads whichever tab
 * is shown.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The search box: trips, hotels, scenic spots and flash sales found by keyword; the search history */
@RunWith(RobolectricTestRunner.class)
public class SearchAllActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void keywordFindsAllFourKindsAndIsKeptInTheHistory() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "出行");
		home.findViewById(R.id.search_content_edittext).performClick();
		// The home tab's box opens the search screen, and settle returns the activity that is on
		// top once things are quiet.
		Activity search = app.settle(1500);
		assertTrue(search instanceof SearchAllActivity);
		search(app, search, "广州");
		assertTrue(rows(search).containsAll(List.of("珠江夜游·星海之夜", "从化温泉两日游")));
		// A trip whose text lacks the keyword stays out of the results.
		assertFalse(rows(search).contains("稻城亚丁五日游"));
		app.click(search, "酒店");
		assertTrue(rows(search).contains("广州花园酒店"));
		app.click(search, "门票");
		assertTrue(rows(search).containsAll(List.of("长隆野生动物世界", "￥240")));
		app.click(search, "抢购");
		assertTrue(rows(search).contains("长隆国际大马戏成人票"));

		search(app, search, "火星");
		// A keyword that matches nothing shows the empty view instead of a list.
		assertEquals(View.VISIBLE, search.findViewById(R.id.emtry_view).getVisibility());
		// An empty keyword brings back the history panel rather than searching.
		search(app, search, "");
		assertEquals(View.VISIBLE, search.findViewById(R.id.history_view).getVisibility());
		List<String> shown = AppDriver.texts(search);
		// The history is newest first: 火星 was searched after 广州, so the three texts from 清除 onward
		// read 清除, 火星, 广州.
		assertEquals(List.of("清除", "火星", "广州"), shown.subList(shown.indexOf("清除"), shown.indexOf("清除") + 3));

		// Tapping a history entry puts that keyword back into the box.
		app.click(search, "广州");
		assertEquals("广州", ((EditText) search.findViewById(R.id.search_content_edittext)).getText().toString());
		// 活动 returns to the trips tab, so the row tapped next is a trip and opens its campaign
		// screen.
		app.click(search, "活动");
		app.click(search, "从化温泉两日游");
		assertTrue(app.current() instanceof CampaignActivity);
		assertEquals(2, app.current().getIntent().getIntExtra("campaignid", 0));

		search(app, search, "");
		// After 清除, 广州 is gone from every text on the screen, not just from the list.
		app.click(search, "清除");
		assertFalse(AppDriver.texts(search).contains("广州"));
	}

	@Test
	public void aFullPageOfOneKindLoadsMoreOfThatKind() throws Exception {
		// Eleven trips sharing one keyword, one more than the ten-row page this test expects.
		List<JsonObject> added = TravelCampaignListActivityTest.addTrips(11);
		try {
			CampaignActivityTest.registered();
			AppDriver app = new AppDriver();
			// Launched directly with an empty city, so the search is not narrowed to the home
			// tab's city.
			Activity search = app.launch(new Intent(RuntimeEnvironment.getApplication(), SearchAllActivity.class)
					.putExtra("city", ""));
			search(app, search, "关西赏枫");
			// Only the first ten rows arrive with the search itself.
			assertEquals(10, TravelCampaignListActivityTest.added(search).size());
			TravelCampaignListActivityTest.moreOf(app, search);
			// Loading more appends the eleventh, which lands at index 10.
			assertEquals("关西赏枫11", TravelCampaignListActivityTest.added(search).get(10));
		} finally {
			// Takes the added trips out of the store, so the class's other test sees only the
			// seeded data.
			for (JsonObject trip : added) {
				ServerRule.server().store().remove("campaigns", trip);
			}
		}
	}

	/** Types the keyword and presses the keyboard's search key (after the screen's 1 s guard) */
	private static void search(AppDriver app, Activity search, String keyword) throws Exception {
		EditText box = search.findViewById(R.id.search_content_edittext);
		box.setText(keyword);
		// Waiting 1100 ms clears the 1 s guard with 100 ms to spare; pressing search earlier would
		// be ignored.
		app.run(1100);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Gives the request time to return and the tab's list to fill before the caller reads it.
		app.settle(1000);
	}

	/** The rows of the tab shown */
	private static List<String> rows(Activity search) {
		// The tab's page is found through TravelCampaignListActivityTest.shown, and its list rows
		// are flattened into their texts.
		return AppDriver.rowTexts((ViewGroup) TravelCampaignListActivityTest.shown(search).findViewById(R.id.article_lv));
	}
}
