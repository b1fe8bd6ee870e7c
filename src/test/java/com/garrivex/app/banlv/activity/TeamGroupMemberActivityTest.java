/*
 * Walks the album's member screen as its admin. The admin opens it from 我的活动, invites a friend
 * from the friend list kept in the phone's local database, renames the album through the theme
 * dialog, then leaves, which dissolves it. The album helper seeds a team and its member rows
 * straight into the server's store, and other tests of the package use it too.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.server.Store;

/** An album's members: invite friends from the phone's friend list, edit the theme, leave */
@RunWith(RobolectricTestRunner.class)
public class TeamGroupMemberActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void adminInvitesAFriendRenamesAndDissolvesTheAlbum() throws Exception {
		JsonObject me = ServerRule.newMember("骑行队长", "手机用户");
		// Member 2 is in the album from the start, so the invite list has to leave them out.
		JsonObject team = album(me, "西湖骑行小队", 2);
		String eventid = team.get("id").getAsString();
		Store store = ServerRule.server().store();
		AppDriver app = new AppDriver();
		Activity list = MyCampaignActivityTest.myCampaigns(app, me);
		// the friends the phone keeps: 驴友阿木 is already in the album
		BanlvApplication application = (BanlvApplication) list.getApplication();
		// Friend rows go into the member's local database before the album opens, each passed as a
		// positional array whose first and third fields are the friend's id.
		for (Object[] friend : List.of(new Object[] { 2, "驴友阿木" }, new Object[] { 4, "海边的猫" })) {
			application.getDataBase(me.get("id").getAsString()).insertFriendList(new Object[] { friend[0],
					me.get("id").getAsString(), friend[0], friend[1], "", "", "", "2016-10-01", "10:00:00" });
		}
		app.click(list, "西湖骑行小队");
		app.click(app.current(), "成员");
		Activity members = app.current();
		assertTrue(members instanceof TeamGroupMemberActivity);
		assertTrue(AppDriver.texts(members).containsAll(List.of("西湖骑行小队", "骑行队长", "驴友阿木")));

		app.click(members, "邀请好友");
		Activity friends = app.current();
		List<String> rows = AppDriver.rowTexts((ViewGroup) friends.findViewById(R.id.member_listview));
		// The invite list shows only friends who are not yet in the album.
		assertTrue(rows.contains("海边的猫") && !rows.contains("驴友阿木"));
		app.click(friends, "海边的猫");
		app.click(friends, "确定");
		assertTrue(AppDriver.texts(members).contains("海边的猫"));
		// The admin, the seeded member and the invited friend make three member rows.
		assertEquals(3, store.findAll("teammembers", "eventid", eventid).size());

		app.click(members, "活动主题");
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.edit_text)).setText("西湖夜骑小队");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(1000);
		// The rename is checked on the team object the test seeded.
		assertEquals("西湖夜骑小队", team.get("title").getAsString());

		// the admin leaving dissolves the album: both screens close and 我的活动 no longer lists it
		app.click(members, "退出活动");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(1500);
		// The admin leaving closes the members screen and removes the team row from the store.
		assertTrue(members.isFinishing());
		assertNull(store.find("teams", "id", eventid));
		assertFalse(AppDriver.rowTexts((ViewGroup) list.findViewById(R.id.my_campaign_listview)).contains("西湖夜骑小队"));
	}

	/** A member-made album in the stand-in's store, with its admin and the other members given */
	static JsonObject album(JsonObject admin, String title, int... others) {
		Store store = ServerRule.server().store();
		JsonObject team = new JsonObject();
		team.addProperty("title", title);
		team.addProperty("content", "周六早上七点断桥集合");
		team.addProperty("tags", "");
		team.addProperty("isofficial", false);
		team.add("memberid", admin.get("id"));
		team.addProperty("createdate", "2016-10-01");
		team.addProperty("createtime", "10:00:00");
		// Inserting gives team its id, which each member row then references as eventid.
		store.insert("teams", team);
		// Index -1 stands for the admin, written first with admin true, and each index from 0 adds
		// others[i] as a plain member. For others {2} that makes two rows: the admin, then member
		// 2.
		for (int i = -1; i < others.length; i++) {
			JsonObject member = new JsonObject();
			member.add("eventid", team.get("id"));
			member.addProperty("memberid", i < 0 ? admin.get("id").getAsInt() : others[i]);
			member.addProperty("admin", i < 0);
			store.insert("teammembers", member);
		}
		return team;
	}
}
