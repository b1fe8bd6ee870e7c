/*
 * Tests group chat between the app, logged in as one member, and other members played by ImClient
 * sockets against the test server. The group helper creates groups over HTTP with the owner's
 * token, and the tests compare what the app shows with what the server's store holds (groups,
 * groupmembers and messages rows) and with what each ImClient receives. Each test wraps its
 * clients in try-with-resources so they close when it ends. app.run gives the app time to handle
 * socket pushes before its screens are read.
 */
package com.garrivex.app.banlv.activity;

import static com.garrivex.app.banlv.activity.MyIMActivityTest.id;
import static com.garrivex.app.banlv.activity.MyIMActivityTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.ImClient;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.garrivex.app.banlv.util.HttpUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;


/** A group one was added to talks in 我的消息; its page renames it, adds members, leaves it */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {
	/**
	 * Groups and members are created fresh in each test, so tests sharing this server don't read
	 * each other's rows.
	 */
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void groupTalkReachesEveryOtherMember() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		AppDriver app = new AppDriver();
		Activity home = loggedIn(app, me);
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"));
				ImClient lin = new ImClient(ServerRule.newMember("小林", "手机用户"))) {
			// 老周 owns the group, and its members are me and 小林.
			String group = group(zhou.token, id(me), lin.id());
			zhou.talk("group", group, "周六去青城山", "text", "");
			// 小林's copy shows that the server delivered the message before the app's list is
			// checked.
			assertEquals("周六去青城山", lin.await("talk_receive", "group").getAsJsonObject("data").get("content").getAsString());
			// Lets the app handle the pushed message before 我的消息 is opened.
			app.run(500);
			app.click(home, "我的消息");
			List<String> row = AppDriver.rowTexts((ListView) app.current().findViewById(R.id.chat_list));
			// Cells 0, 2 and 3 of the first row hold the member names joined with "、" in
			// owner-then-member order, the last message and an unread count of 1; cell 1 is not
			// checked.
			assertEquals(Arrays.asList("老周、阿青、小林", "周六去青城山", "1"), Arrays.asList(row.get(0), row.get(2), row.get(3)));

			app.click(app.current(), "老周、阿青、小林");
			Activity chat = app.current();
			assertTrue(chat instanceof GroupChatActivity);
			assertTrue(AppDriver.texts(chat).containsAll(Arrays.asList("老周、阿青、小林", "老周", "周六去青城山")));
			((TextView) chat.findViewById(R.id.content_edittext)).setText("我报名");
			app.click(chat, "发送");
			// Both other members receive the message with the group as receiver and its name as
			// receivername.
			for (ImClient other : new ImClient[] { zhou, lin }) {
				JsonObject got = other.await("talk_receive", "group").getAsJsonObject("data");
				assertEquals("我报名", got.get("content").getAsString());
				assertEquals("阿青", got.get("sendername").getAsString());
				assertEquals(group, got.get("receiverid").getAsString());
				assertEquals("老周、阿青、小林", got.get("receivername").getAsString());
			}
			assertEquals(group, ServerRule.server().store().find("messages", "content", "我报名").get("receiverid")
					.getAsString());
			// The list view wraps the app's adapter, for example for headers, so the messages are
			// read from the wrapped one; the last item is the one just sent.
			ListAdapter messages = ((WrapperListAdapter) ((ListView) chat.findViewById(R.id.chat_log_listview)).getAdapter())
					.getWrappedAdapter();
			assertEquals("sendsuccess", ((TalkMessage) messages.getItem(messages.getCount() - 1)).data.sendStatue);
		}
	}

	@Test
	public void membersRenameTheGroupAddFriendsAndLeave() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		JsonObject du = ServerRule.newMember("阿杜", "手机用户");
		// Following 阿杜 puts him in the friend list the add-members screen offers.
		ImClient.follow(id(me), id(du));
		AppDriver app = new AppDriver();
		Activity home = loggedIn(app, me);
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"))) {
			String group = group(zhou.token, id(me));
			zhou.talk("group", group, "周六去青城山", "text", "");
			app.run(500);
			app.click(home, "我的消息");
			Activity im = app.current();
			app.click(im, "老周、阿青");
			app.click(app.current(), "圈子信息");
			Activity info = app.current();
			// The title is the group name followed by the member count in parentheses.
			assertEquals("老周、阿青(2)", title(info));

			// Tapping the name opens the rename screen, and saving there updates both this title
			// and the server's groups row.
			app.click(info, "老周、阿青");
			((TextView) app.current().findViewById(R.id.name_edittext)).setText("青城山小队");
			app.click(app.current(), "保存");
			assertEquals("青城山小队(2)", title(info));
			assertEquals("青城山小队", groupRow(group).get("name").getAsString());

			// the last cell adds members: the friends from the friend list
			ViewGroup members = info.findViewById(R.id.member_group);
			// The last child of member_group is the add-members cell, not a member.
			members.getChildAt(members.getChildCount() - 1).performClick();
			Activity adding = app.settle(1500);
			app.click(adding, "阿杜");
			app.click(adding, "确定");
			assertEquals("青城山小队(3)", title(info));
			assertTrue(AppDriver.texts(info).contains("阿杜"));

			app.click(info, "退出圈子");
			assertEquals(Arrays.asList(zhou.id(), id(du)), memberids(group));
			assertEquals("[]", AppDriver.rowTexts((ListView) im.findViewById(R.id.chat_list)).toString());
		}
	}

	@Test
	public void theOwnerRemovesMembersAndDissolvesTheGroup() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		AppDriver app = new AppDriver();
		loggedIn(app, me);
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"));
				ImClient lin = new ImClient(ServerRule.newMember("小林", "手机用户"));
				ImClient du = new ImClient(ServerRule.newMember("阿杜", "手机用户"))) {
			String group = group(ServerRule.server().store().tokenOf(me), zhou.id(), lin.id(), du.id());
			app.run(500);
			// the group's page as the group chat opens it, with the group as the app keeps it
			GroupListItem item = ((BanlvApplication) RuntimeEnvironment.getApplication()).getDataBase(id(me)).queryGroup(group);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("groupinfo", item);
			// Built with Robolectric outside the driver; app.run still advances the app's work.
			Activity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
			app.run(1000);
			// Four names do not fit, so the title ends in "..." before the count of 4.
			assertEquals("阿青、老周、小...(4)", title(info));

			// 老周, then 小林, whose cell has moved up one since
			for (String name : new String[] { "老周", "小林" }) {
				((View) AppDriver.find(info.getWindow().getDecorView(), name).getParent()).performLongClick();
				AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
				// A long click asks for confirmation, and the positive button removes the member.
				ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				app.run(500);
			}
			// A removed member gets a group_dissolved relation event naming this group.
			assertEquals(group, lin.await("relation", "group_dissolved").getAsJsonObject("data").get("groupid").getAsString());
			assertEquals(Arrays.asList(id(me), du.id()), memberids(group));
			List<String> texts = AppDriver.texts(info);
			assertTrue(texts.contains("阿杜"));
			assertFalse(texts.contains("老周") || texts.contains("小林"));
			// Once removed, 小林 can no longer talk in the group, and the server answers status
			// "false".
			assertEquals("false", lin.talk("group", group, "还能说话吗", "text", "").get("status").getAsString());

			app.click(info, "解散圈子");
			assertEquals(group, du.await("relation", "group_dissolved").getAsJsonObject("data").get("groupid").getAsString());
			// Dissolving deletes the group's row and all of its member rows.
			assertNull(groupRow(group));
			assertTrue(memberids(group).isEmpty());
		}
	}

	@Test
	public void aDissolvedGroupLeavesTheConversationList() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		AppDriver app = new AppDriver();
		Activity home = loggedIn(app, me);
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"))) {
			String group = group(zhou.token, id(me));
			zhou.talk("group", group, "周六去青城山", "text", "");
			app.run(500);
			app.click(home, "我的消息");
			ListView list = app.current().findViewById(R.id.chat_list);
			assertEquals("老周、阿青", AppDriver.rowTexts(list).get(0));

			// the owner leaves: the group is dissolved
			ServerRule.Result left = new ServerRule.Result();
			// 老周 owns the group, so his leaving dissolves it.
			HttpUtil.exitGroup(left, zhou.token, session(), group, null);
			// Waits for the server's reply; an empty body would mean nothing came back.
			assertFalse(left.await().body.isEmpty());
			app.run(500);
			assertEquals("[]", AppDriver.rowTexts(list).toString());
			// The app drops the group from both the list and its local database.
			assertNull(((BanlvApplication) RuntimeEnvironment.getApplication()).getDataBase(id(me)).queryGroup(group));
		}
	}

	/** The owner makes a group of these members over HTTP, as his phone would; answers its id */
	private static String group(String ownerToken, String... memberids) throws Exception {
		ServerRule.Result created = new ServerRule.Result();
		// The member ids are sent as one comma-joined string.
		HttpUtil.creatGroup(created, ownerToken, session(), "", String.join(",", memberids), null);
		return new JSONObject(created.await().body).getString("id");
	}

	private static String session() throws Exception {
		// The device session of the app under test, which the HTTP calls also take.
		return ServerRule.deviceSession(RuntimeEnvironment.getApplication());
	}

	private static JsonObject groupRow(String group) {
		return ServerRule.server().store().find("groups", "id", group);
	}

	private static List<String> memberids(String group) {
		// Member ids in the order the store answers its rows, which the assertions compare as
		// lists.
		List<String> ids = new java.util.ArrayList<String>();
		for (JsonObject row : ServerRule.server().store().findAll("groupmembers", "groupid", group)) {
			ids.add(row.get("memberid").getAsString());
		}
		return ids;
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title_textview)).getText().toString();
	}
}
