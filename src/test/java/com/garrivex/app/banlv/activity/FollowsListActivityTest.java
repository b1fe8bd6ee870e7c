/*
 * Robolectric tests that seed follow rows straight into the test server's store, drive the app to
 * the follows-and-fans screen, and read each tab's list by asking its adapter to draw the rows.
 * The helpers build on each other: fragment picks a tab's fragment out of the ViewPager's
 * FragmentPagerAdapter, list takes that fragment's follow_lv, and names draws every data row and
 * reads the member name from it. Both tests share one server through the class rule, so each one
 * creates its own members and counts only their relations.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My follows and fans, from 我的 → 关注 */
@RunWith(RobolectricTestRunner.class)
public class FollowsListActivityTest {
	/**
	 * One server for the whole class; each test makes fresh members, so the counts it checks cover
	 * only the rows it inserted.
	 */
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberSeesWhomTheyFollowAndTheirFansAndOpensAFansPage() throws Exception {
		JsonObject me = ServerRule.newMember("人缘好的人", "手机用户");
		JsonObject first = ServerRule.newMember("先关注的", "手机用户");
		JsonObject then = ServerRule.newMember("后关注的", "手机用户");
		JsonObject fan = ServerRule.newMember("我的粉丝", "手机用户");
		follow(me, first);
		follow(me, then);
		follow(fan, me);
		AppDriver app = new AppDriver();
		Activity home = Footprints.home(app, me);
		app.click(home, "我的");
		home.findViewById(R.id.my_friend_view).performClick();
		Activity follows = app.settle(1000);
		assertTrue(follows instanceof FollowsListActivity);
		assertEquals("关注 2", ((TextView) follows.findViewById(R.id.follow_tv)).getText().toString());
		assertEquals("粉丝 1", ((TextView) follows.findViewById(R.id.fans_tv)).getText().toString());
		List<String> followed = names(list(follows, 0));
		// The later follow is listed first, even though "first" was followed before "then".
		assertEquals(List.of("后关注的", "先关注的"), followed);

		app.click(follows, "粉丝 1");
		ListView fans = list(follows, 1);
		assertEquals(List.of("我的粉丝"), names(fans));
		// Position getHeaderViewsCount() is the first row past the list's headers, so this is the
		// fan's own row.
		fans.getAdapter().getView(fans.getHeaderViewsCount(), null, fans).findViewById(R.id.item_view).performClick();
		Activity page = app.settle(1000);
		assertTrue(page instanceof ShowMemberTravelListActivity);
		// The member page must be opened for the fan, passed as the "id" extra.
		assertEquals(fan.get("id").getAsString(), page.getIntent().getStringExtra("id"));
	}

	@Test
	public void aMembersFansCounterOpensTheirFansPageByPageAndTheirEmptyFollows() throws Exception {
		JsonObject star = ServerRule.newMember("小明星", "手机用户");
		// Eleven fans, one more than the ten the first page shows.
		for (int i = 1; i <= 11; i++) {
			follow(ServerRule.newMember("粉丝" + i, "手机用户"), star);
		}
		Footprints.signIn(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMemberTravelListActivity.class);
		intent.putExtra("id", star.get("id").getAsString());
		intent.putExtra("title", "小明星");
		intent.putExtra("type", 0);
		AppDriver app = new AppDriver();
		Activity page = app.launch(intent, 1000);
		page.findViewById(R.id.fans_view).performClick();
		Activity follows = app.settle(1000);
		assertEquals("粉丝 11", ((TextView) follows.findViewById(R.id.fans_tv)).getText().toString());
		// The fans counter opens the screen on tab 1, the fans tab, and not on the follows tab.
		assertEquals(1, ((ViewPager) follows.findViewById(R.id.vp)).getCurrentItem());
		ListView fans = list(follows, 1);
		assertEquals(10, names(fans).size());
		// Newest fan first: 粉丝11 heads the first page, and after onLoadMore the eleventh row
		// (index 10) is 粉丝1, the oldest.
		assertEquals("粉丝11", names(fans).get(0));
		((XListView.IXListViewListener) fragment(follows, 1)).onLoadMore();
		app.settle(1000);
		assertEquals("粉丝1", names(fans).get(10));
		// The star follows nobody, so the follows tab shows its empty view and text in place of
		// rows.
		assertEquals("TA还没有关注", ((TextView) fragment(follows, 0).getView().findViewById(R.id.emtry_tv)).getText().toString().trim());
		assertEquals(View.VISIBLE, fragment(follows, 0).getView().findViewById(R.id.emtry_view).getVisibility());
	}

	/**
	 * Inserts a row where memberid is the follower and followid the member being followed.
	 */
	static void follow(JsonObject member, JsonObject followed) {
		JsonObject row = new JsonObject();
		row.add("memberid", member.get("id"));
		row.add("followid", followed.get("id"));
		ServerRule.server().store().insert("follows", row);
	}

	/** The list of the tab: 0 follows, 1 fans */
	private static ListView list(Activity follows, int tab) {
		return fragment(follows, tab).getView().findViewById(R.id.follow_lv);
	}

	private static Fragment fragment(Activity follows, int tab) {
		// The test reads getView() from whatever getItem answers, so it needs the adapter to hand
		// back the fragment the pager already shows.
		return ((FragmentPagerAdapter) ((ViewPager) follows.findViewById(R.id.vp)).getAdapter()).getItem(tab);
	}

	/** The names of the members in the list, as it draws its rows */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Skips header and footer rows. For example, with 1 header, 10 fans and 1 footer, getCount
		// is 12 and i runs from 1 to 10.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// With a null convertView the adapter builds a fresh row, so each name is read from
			// its own row.
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.member_name_tv)).getText().toString());
		}
		return names;
	}
}
