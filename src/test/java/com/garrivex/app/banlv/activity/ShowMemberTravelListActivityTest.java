/*
 * Covers another member's page, reached from a footprint, from a chat peer's profile, or by a
 * direct launch. The first test walks the whole follow cycle: messaging is refused by a tip
 * dialog, following raises the fan count and stores a follows record, messaging then opens a chat,
 * and unfollowing undoes both. The last test first sends a visitor to the login screen, then calls
 * the follow endpoints through HttpUtil with a member's token to check their replies for a repeat
 * follow, a self-follow and an unfollow of someone not followed. Results come back through
 * ServerRule.Result, whose await blocks until the callback fires.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.util.HttpUtil;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.Store;

/** Another member's page from their footprint; following, messaging only once following, unfollowing */
@RunWith(RobolectricTestRunner.class)
public class ShowMemberTravelListActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberFollowsTheAuthorOfAFootprintMessagesThemAndUnfollows() throws Exception {
		// The author gets a signature and one footprint, so the page has a known text and a row to
		// show.
		JsonObject author = ServerRule.newMember("徒步达人老周", "达人用户");
		author.addProperty("membersign", "每周一山");
		Footprints.travel(author, "青城后山");
		JsonObject me = ServerRule.newMember("想关注的人", "手机用户");
		String mine = me.get("id").getAsString();
		AppDriver app = new AppDriver();
		// Footprints.home opens the app as this member; tapping the footprint and then the
		// author's name reaches the author's page.
		app.click(Footprints.home(app, me), "青城后山");
		app.click(app.current(), "徒步达人老周");
		Activity page = app.current();
		assertTrue(page instanceof ShowMemberTravelListActivity);
		assertTrue(AppDriver.texts(page).containsAll(List.of("徒步达人老周", "每周一山", "青城后山")));
		// Nobody follows the author yet, so the fan count starts at 0.
		assertEquals("0", text(page, R.id.fans_tv));

		// a message only once one follows them
		page.findViewById(R.id.send_message_iv).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("只有关注了Ta了才能发私信哦!", ((TextView) tip.findViewById(R.id.tip_tv)).getText().toString());
		// Dismisses the tip; the same dialog object is checked again at the end of the test.
		tip.findViewById(R.id.delete_tv).performClick();

		page.findViewById(R.id.is_follow_iv).performClick();
		// Following goes to the server, and the count changes only after the reply, hence the
		// wait.
		app.settle(1000);
		assertEquals("1", text(page, R.id.fans_tv));
		Store store = ServerRule.server().store();
		// The follows record links this member as memberid to the author as followid.
		assertEquals(author.get("id"), store.find("follows", "memberid", mine).get("followid"));

		page.findViewById(R.id.send_message_iv).performClick();
		Activity chat = app.settle(1000);
		assertTrue(chat instanceof SingleChatActivity);
		// The chat receives the author as a serialized FriendListItem, whose name is the one shown
		// on the page.
		assertEquals("徒步达人老周", ((FriendListItem) chat.getIntent().getSerializableExtra("friendinfo")).friendname);
		chat.finish();

		page.findViewById(R.id.is_follow_iv).performClick();
		// When already following, the follow button asks through a popup window rather than
		// unfollowing at once.
		PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ask.getContentView().findViewById(R.id.delete_setting).performClick();
		app.settle(1000);
		assertEquals("0", text(page, R.id.fans_tv));
		// Unfollowing deletes the record instead of flagging it, so no row remains for this
		// member.
		assertNull(store.find("follows", "memberid", mine));
		page.findViewById(R.id.send_message_iv).performClick();
		// With the follow gone, the earlier tip dialog is shown again.
		assertTrue(tip.isShowing());
	}

	@Test
	public void theChatPeersProfileShowsTheirNewestFootprintsAndLeadsToTheirPage() throws Exception {
		JsonObject peer = ServerRule.newMember("聊天的朋友", "手机用户");
		peer.addProperty("city", "大理");
		// Four footprints are added in order, so 足迹四 is the newest and 足迹一 the oldest.
		for (String title : new String[] { "一", "二", "三", "四" }) {
			Footprints.travel(peer, "足迹" + title);
		}
		Footprints.signIn(ServerRule.newMember("看资料的人", "手机用户"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class);
		intent.putExtra("friendid", peer.get("id").getAsString());
		AppDriver app = new AppDriver();
		Activity profile = app.launch(intent, 1000);
		List<String> texts = AppDriver.texts(profile);
		assertTrue(texts.containsAll(List.of("聊天的朋友", "大理", "足迹四", "足迹二")));
		// The oldest of the four is missing from the profile, while the newer ones listed above
		// are present.
		assertTrue(!texts.contains("足迹一"));
		profile.findViewById(R.id.show_travel_view).performClick();
		Activity page = app.settle(1000);
		assertTrue(page instanceof ShowMemberTravelListActivity);
		// The page is opened for the peer by passing the peer's id as the id extra.
		assertEquals(peer.get("id").getAsString(), page.getIntent().getStringExtra("id"));
	}

	@Test
	public void visitorsAreAskedToLogInToFollowAndOneFollowsAMemberOnce() throws Exception {
		JsonObject member = ServerRule.newMember("被看的人", "手机用户");
		// Signing in with null leaves the app without a logged-in member.
		Footprints.signIn(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMemberTravelListActivity.class);
		intent.putExtra("id", member.get("id").getAsString());
		intent.putExtra("title", "被看的人");
		intent.putExtra("type", 0);
		AppDriver app = new AppDriver();
		Activity page = app.launch(intent, 1000);
		// This member has no footprints, so the page shows its empty text.
		assertTrue(AppDriver.texts(page).contains("用户未发布足迹！"));
		page.findViewById(R.id.is_follow_iv).performClick();
		// A visitor who taps follow is sent to the login screen instead.
		assertTrue(app.settle(500) instanceof LoginActivity);

		Store store = ServerRule.server().store();
		JsonObject me = ServerRule.newMember("关注两次的人", "手机用户");
		// A token issued straight from the store lets the endpoints be called without going
		// through the login UI.
		String token = store.issueToken(me);
		String session = ServerRule.deviceSession(RuntimeEnvironment.getApplication());
		ServerRule.Result first = new ServerRule.Result();
		HttpUtil.followed(token, session, first, member.get("id").getAsString(), null);
		// A first follow returns status 0 and nothing else in the body.
		assertEquals("{\"status\":0}", first.await().body);
		ServerRule.Result again = new ServerRule.Result();
		HttpUtil.followed(token, session, again, member.get("id").getAsString(), null);
		// A repeat follow is refused with a message, and no second record is written.
		assertEquals("已关注", again.await().message);
		ServerRule.Result self = new ServerRule.Result();
		HttpUtil.followed(token, session, self, me.get("id").getAsString(), null);
		assertEquals("不能关注自己", self.await().message);
		ServerRule.Result cancel = new ServerRule.Result();
		HttpUtil.cancelFollowed(token, session, cancel, me.get("id").getAsString(), null);
		// Unfollowing oneself, whom one cannot follow, reports 未关注.
		assertEquals("未关注", cancel.await().message);
		// Of the four calls, only the first left a record.
		assertEquals(1, store.findAll("follows", "memberid", me.get("id").getAsString()).size());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
