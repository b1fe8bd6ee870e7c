/*
 * Drives the people finder opened from Home's + button against the backend. A search replaces the
 * recommended list with the matching members. A tap on a row's follow mark adds or removes a row
 * in the backend's follows table. A search sent with a token the backend no longer accepts signs
 * the member out and restarts the app. Rows are read by asking the list's adapter for freshly
 * built views rather than from what is on screen.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.Store;

/** Finding people from Home's + and following them */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberFindsPeopleByNameAndFollowsThenUnfollowsOne() throws Exception {
		JsonObject wanted = ServerRule.newMember("登山客小雨", "手机用户");
		wanted.addProperty("membersign", "只爬雪山");
		// A second name with the same prefix and no membersign, so the search returns two rows and
		// the second shows the default sign text.
		ServerRule.newMember("登山客阿峰", "手机用户");
		JsonObject me = ServerRule.newMember("找驴友的人", "手机用户");
		AppDriver app = new AppDriver();
		Activity home = Footprints.home(app, me);
		home.findViewById(R.id.add_more_view).performClick();
		Activity find = app.settle(1000);
		assertTrue(find instanceof AddFriendActivity);
		ListView list = find.findViewById(R.id.recommend_lv);
		assertEquals("推荐关注", ((TextView) find.findViewById(R.id.type_tv)).getText().toString());
		assertTrue(AppDriver.rowTexts(list).containsAll(List.of("驴友阿木", "山野行者")));

		EditText search = find.findViewById(R.id.phonenum_edittext);
		search.setText("登山客");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.settle(1000);
		assertEquals("用户列表", ((TextView) find.findViewById(R.id.type_tv)).getText().toString());
		List<String> rows = AppDriver.rowTexts(list);
		// Each matching member adds its name and then its sign to the row texts; the entry before
		// index 1 is left out of the comparison.
		assertEquals(List.of("登山客小雨", "只爬雪山", "登山客阿峰", "这个家伙很懒，什么都没留下"), rows.subList(1, 5));
		assertTrue(!rows.contains("驴友阿木"));

		follow(list, "登山客小雨");
		app.settle(1000);
		Store store = ServerRule.server().store();
		assertEquals(wanted.get("id"), store.find("follows", "memberid", me.get("id").getAsString()).get("followid"));
		// The same mark tapped again removes the follow, so the backend keeps no follows row for
		// this member.
		follow(list, "登山客小雨");
		app.settle(1000);
		assertNull(store.find("follows", "memberid", me.get("id").getAsString()));

		search.setText("没有这个人");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.settle(1000);
		assertTrue(ShadowToast.showedToast("暂无相关用户"));
		// The earlier results must be gone from the list, not only a toast shown.
		assertTrue(!AppDriver.rowTexts(list).contains("登山客小雨"));
	}

	@Test
	public void oneFindsOneselfWithNoFollowMarkAndAnExpiredLoginEndsTheSearch() throws Exception {
		JsonObject me = ServerRule.newMember("独一无二的名字", "手机用户");
		Footprints.signIn(me);
		AppDriver app = new AppDriver();
		Activity find = app.launch(new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class), 1000);
		EditText search = find.findViewById(R.id.phonenum_edittext);
		search.setText(me.get("phonenum").getAsString());
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.settle(1000);
		ListView list = find.findViewById(R.id.recommend_lv);
		// ListView.getAdapter() includes the header views, so the first member row sits at the
		// header count.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("独一无二的名字", text(row));
		// The mark is hidden because the row is the searcher's own.
		assertEquals(View.GONE, row.findViewById(R.id.add_follow_iv).getVisibility());

		// the member logged in elsewhere: this login's token is no longer valid
		ServerRule.server().store().issueToken(me);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.settle(1500);
		assertTrue(ShadowToast.showedToast("登录已过期"));
		// The expired login both clears the application's login state and closes the screen.
		assertTrue(!((BanlvApplication) find.getApplication()).isLogined());
		assertTrue(find.isFinishing());
		// the app starts again from its welcome screen
		app.settle(3000);
		assertTrue(app.screens.stream().anyMatch(screen -> screen instanceof WelcomeActivity));
	}

	/** Taps the follow mark of the member's row, as the list draws it */
	private static void follow(ListView list, String name) {
		// Walks every adapter position, headers included, and builds each row anew; text() gives
		// null for rows without a name view, so those rows never match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(text(row))) {
				row.findViewById(R.id.add_follow_iv).performClick();
				return;
			}
		}
		// Fails the test when no row shows the name, rather than tapping nothing.
		throw new AssertionError("no row of " + name);
	}

	private static String text(View row) {
		TextView name = row.findViewById(R.id.member_name_tv);
		return name == null ? null : name.getText().toString();
	}
}
