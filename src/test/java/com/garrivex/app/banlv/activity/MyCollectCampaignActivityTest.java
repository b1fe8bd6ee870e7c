/*
 * Tests the favourites screen with rows seeded straight into the backend's store through Mine.
 * Four favourites of different types are listed with a type label and saved date. Each opens its
 * own screen with the product id passed in a type-specific extra. Favourites are removed one by
 * swiping and two together in edit mode, and each removal is checked both on screen and in the
 * store. The opened helper scrolls, taps, records the launched intent and returns, so the
 * favourites screen stays current between calls.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Mine;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My favourites: each kind opens its own screen; one is taken away by swiping, the others together */
@RunWith(RobolectricTestRunner.class)
public class MyCollectCampaignActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void favouritesOpenTheirScreensAndAreTakenAway() throws Exception {
		JsonObject me = ServerRule.newMember("收藏家老郑", "手机用户");
		// The rows are seeded in this order but expected on screen in reverse, so the ACTIVITY
		// favourite with id 4 is listed first and the EVENT one with id 2 last.
		favorite(me, 2, "EVENT");
		favorite(me, 1, "ARTICLE");
		favorite(me, 1, "HOTEL");
		favorite(me, 4, "ACTIVITY");
		AppDriver app = new AppDriver();
		app.click(Mine.home(app, me), "我的收藏");
		Activity mine = app.current();
		assertTrue(mine instanceof MyCollectCampaignActivity);
		// Each favourite yields three texts in shown(): title, type label and saved date, so
		// twelve texts stand for four rows.
		assertEquals(List.of("稻城亚丁五日游", "商品", "收藏于2016-06-01", "广州花园酒店", "商品", "收藏于2016-06-01",
				"第一次去川西要准备什么", "文章", "收藏于2016-06-01", "洱海骑行", "足迹", "收藏于2016-06-01"), shown(mine));

		// The product id travels differently per type: an int campaignid for ACTIVITY, a string id
		// for HOTEL, a url for ARTICLE and an int id for EVENT.
		assertEquals(4, opened(app, mine, "稻城亚丁五日游", CampaignActivity.class).getIntExtra("campaignid", 0));
		assertEquals("1", opened(app, mine, "广州花园酒店", HotelInfoActivity.class).getStringExtra("id"));
		assertEquals("https://h5.articles.example/cms/articleDetail.html?id=1",
				opened(app, mine, "第一次去川西要准备什么", WebViewActivity.class).getStringExtra("url"));
		assertEquals(2, opened(app, mine, "洱海骑行", TravelInfoActvitiy.class).getIntExtra("id", 0));

		// swipe the first row open and tap its 删除
		SwipeMenuListView list = mine.findViewById(R.id.my_collect_campaign_listview);
		// Selecting row 0 and settling makes sure its view is laid out before the swipe menu is
		// opened.
		list.setSelection(0);
		app.settle(200);
		list.smoothOpenMenu(0);
		// The menu's 删除 is found among the list's views and clicked directly, as a finger would
		// after the swipe.
		AppDriver.find(list, "删除").performClick();
		app.settle(1500);
		// Four favourites were seeded, so three left in the store proves exactly one was removed.
		assertEquals(3, Mine.store().findAll("favorites", "memberid", me.get("id").getAsString()).size());
		assertEquals("广州花园酒店", shown(mine).get(0));

		// In edit mode a tap on a row selects it instead of opening it, so both taps select their
		// rows before 取消收藏 removes them together.
		app.click(mine, "编辑");
		app.click(mine, "广州花园酒店");
		app.click(mine, "洱海骑行");
		app.click(mine, "取消收藏");
		assertEquals(List.of("第一次去川西要准备什么", "文章", "收藏于2016-06-01"), shown(mine));
		assertEquals(1, Mine.store().findAll("favorites", "memberid", me.get("id").getAsString()).size());
	}

	@Test
	public void noFavouritesShowTheEmptyTipAndNothingChosenIsRefused() throws Exception {
		JsonObject me = ServerRule.newMember("收藏新人", "手机用户");
		AppDriver app = new AppDriver();
		Activity mine = Mine.open(app, me, Mine.intent(MyCollectCampaignActivity.class));
		SwipeMenuListView list = mine.findViewById(R.id.my_collect_campaign_listview);
		// With no favourites, the list is expected to carry exactly one header view, the empty
		// tip.
		assertEquals(1, list.getHeaderViewsCount());
		app.click(mine, "编辑");
		app.click(mine, "取消收藏");
		// Confirming with nothing selected is refused with a toast.
		assertEquals("请至少选择一个取消收藏", ShadowToast.getTextOfLatestToast());
	}

	private static void favorite(JsonObject member, int id, String type) {
		// Every favourite shares the same saved date and time, so only insertion order separates
		// them.
		Mine.row("favorites", member, "productid", String.valueOf(id), "type", type, "createdate", "2016-06-01",
				"createtime", "09:00:00");
	}

	/** Taps the favourite, answers the intent of the screen it opened, and comes back */
	private static Intent opened(AppDriver app, Activity mine, String title, Class<? extends Activity> screen) throws Exception {
		((SwipeMenuListView) mine.findViewById(R.id.my_collect_campaign_listview)).setSelection(shown(mine).indexOf(title) / 3);
		app.settle(200);
		app.click(mine, title);
		Activity opened = app.current();
		assertTrue(screen.isInstance(opened));
		// Finishing the opened screen and settling returns to the favourites screen, so the next
		// call starts there. The intent stays readable after finish.
		opened.finish();
		app.settle(200);
		return opened.getIntent();
	}

	private static List<String> shown(Activity mine) {
		return Mine.rows(mine, R.id.my_collect_campaign_listview, R.id.title_textview, R.id.type_tv, R.id.collect_date_tv);
	}
}
