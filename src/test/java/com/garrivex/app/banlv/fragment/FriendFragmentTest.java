/*
 * Covers the 好友 page in two situations. A new member who follows nobody sees the empty view and a
 * list of recommended experts; tapping the follow button on one row must store one follow for that
 * member and switch the page to that person's footprints. A member who already follows member 4
 * sees only that member's footprints. The friends helper opens the page, logs in at the login
 * screen it leads to, and opens the page again.
 */
package com.garrivex.app.banlv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The 好友 page of Home's 足迹 tab: footprints of the people one follows, else whom to follow */
@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void newcomerIsOfferedExpertsAndFollowingOneShowsTheirFootprints() throws Exception {
		// The id and phonenum of the returned object are read later; friends logs in with
		// "secret1", so the new member is expected to have that password.
		JsonObject me = ServerRule.newMember("新来的阿青", "手机用户");
		AppDriver app = new AppDriver();
		Activity home = friends(app, me);
		View empty = home.findViewById(R.id.emtry_view);
		ListView recommended = home.findViewById(R.id.recommend_lv);
		assertEquals(View.VISIBLE, empty.getVisibility());
		List<String> offered = AppDriver.rowTexts(recommended);
		// The recommended experts come in a fixed order, 山野行者 above 海边的猫.
		assertTrue(offered.indexOf("山野行者") < offered.indexOf("海边的猫"));

		// 关注 驴友阿木 (member 2), as the + of the row
		View row = AppDriver.find(recommended, "驴友阿木");
		// Walk up from the matched text to the row container, since the follow button sits in the
		// row, not in the text view.
		while (row.getId() != R.id.item_view) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.add_follow_iv).performClick();
		// Gives the follow request and the page reload time to finish before the store and the
		// views are checked.
		app.settle(1500);
		// The store is filtered by this member's id, so exactly one follow must have been recorded
		// by the tap.
		assertEquals(1, ServerRule.server().store().findAll("follows", "memberid", me.get("id").getAsString()).size());
		assertEquals(View.GONE, empty.getVisibility());
		List<String> rows = AppDriver.rowTexts((ViewGroup) home.findViewById(R.id.friend_travel_list));
		assertTrue(rows.containsAll(List.of("成都吃货地图", "稻城亚丁三日")));
		// The list holds only the followed member's footprints, so a footprint by anyone else must
		// be absent.
		assertTrue(!rows.contains("洱海骑行"));
	}

	@Test
	public void followerSeesOnlyTheFootprintsOfWhomTheyFollow() throws Exception {
		JsonObject me = ServerRule.newMember("老驴友", "手机用户");
		JsonObject follow = new JsonObject();
		follow.add("memberid", me.get("id"));
		// The follow is written straight into the server store, bypassing the UI, before the page
		// is opened.
		follow.addProperty("followid", 4);
		ServerRule.server().store().insert("follows", follow);

		Activity home = friends(new AppDriver(), me);
		assertEquals(View.GONE, home.findViewById(R.id.emtry_view).getVisibility());
		List<String> rows = AppDriver.rowTexts((ViewGroup) home.findViewById(R.id.friend_travel_list));
		assertTrue(rows.contains("周末爬白云山"));
		assertTrue(!rows.contains("成都吃货地图"));
	}

	/** Home's 好友 page, logged in as the member through the login screen it asks for */
	private static Activity friends(AppDriver app, JsonObject me) throws Exception {
		Activity home = app.home();
		app.click(home, "好友");
		// The first click on 好友 leads to the login screen; after logging in, the second click
		// shows the page for the logged-in member.
		app.logIn(me.get("phonenum").getAsString(), "secret1");
		app.click(home, "好友");
		return home;
	}
}
