/*
 * Tests the IM side of a logged-in member: a second member's friend message, media and
 * notifications while the app is in the background, and reconnecting after a drop. Login goes
 * through Home and 我的, then waits until the IM server lists a connection for the member. Another
 * member connects through ImClient, follows the member and sends messages. The server's store and
 * connection list are checked alongside the screens.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.ImClient;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.server.ImServer;

/** The IM connection delivers messages to a logged-in member; 我的 → 我的消息 lists them */
@RunWith(RobolectricTestRunner.class)
public class MyIMActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void aFriendsMessageShowsInTheConversationList() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		AppDriver app = new AppDriver();
		Activity home = loggedIn(app, me);
		// try-with-resources closes the sender's IM client even if an assertion fails.
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"))) {
			// The sender follows the member before talking, since the message is sent as a friend
			// message.
			ImClient.follow(zhou.id(), id(me));
			// talk answers a JSON reply whose status is the string true when the server accepts
			// the message.
			assertEquals("true", zhou.talk("friend", id(me), "明天一起去爬山吗", "text", "").get("status").getAsString());
			// The app runs so the pushed message is received before the list is opened.
			app.run(500);
			app.click(home, "我的消息");
			Activity im = app.current();
			assertTrue(im instanceof MyIMActivity);
			assertEquals(View.GONE, im.findViewById(R.id.connect_fail_tips_view).getVisibility());
			List<String> row = AppDriver.rowTexts((ListView) im.findViewById(R.id.chat_list));
			// Row indexes 0, 2 and 3 hold the sender's name, the message and the unread count;
			// index 1 is not compared.
			assertEquals(Arrays.asList("老周", "明天一起去爬山吗", "1"), Arrays.asList(row.get(0), row.get(2), row.get(3)));
			JsonObject kept = ServerRule.server().store().find("messages", "senderid", zhou.id());
			assertEquals("明天一起去爬山吗", kept.get("content").getAsString());
			assertEquals(id(me), kept.get("receiverid").getAsString());

			// read: the count goes when the conversation has been opened
			app.click(im, "老周");
			assertTrue(app.current() instanceof SingleChatActivity);
			// The regex removes ", hh:mm" tokens, so a clock time does not enter the comparison.
			// The unread count is gone and a 删除 item is listed after the conversation was opened.
			assertEquals("[老周, 明天一起去爬山吗, 删除]", AppDriver.rowTexts((ListView) im.findViewById(R.id.chat_list))
					.toString().replaceAll(", \\d\\d:\\d\\d", ""));
		}
	}

	@Test
	public void whileTheAppIsAwayAPictureIsSavedOnThePhoneAndNotified() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		AppDriver app = new AppDriver();
		loggedIn(app, me);
		// the user leaves the app: no screen is shown
		for (Activity screen : app.screens) {
			// Stopping every screen leaves none in the foreground, which is the case where
			// incoming media is saved and a notification raised.
			new Instrumentation().callActivityOnStop(screen);
		}
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"))) {
			ImClient.follow(zhou.id(), id(me));
			byte[] picture = Files.readAllBytes(new File("stubs/server/seed/green.png").toPath());
			// The voice body is a short byte array compared byte for byte after download, so its
			// content does not matter.
			byte[] voice = { 0, 0, 0, 8, 'f', 't', 'y', 'p' };
			String pictureUrl = ServerRule.server().store().saveUpload("image", "summit.png", picture).get("url").getAsString();
			String voiceUrl = ServerRule.server().store().saveUpload("voice", "hello.amr", voice).get("url").getAsString();
			// The extra JSON points at the uploaded file, under download_url for voice and
			// source_url for the picture.
			zhou.talk("friend", id(me), voiceUrl, "voice", " {\"download_url\":\"" + voiceUrl + "\"} ");
			zhou.talk("friend", id(me), pictureUrl, "image", " {\"source_url\":\"" + pictureUrl + "\"} ");
			app.run(1500);
			// Files are saved under their upload names in the app's image and voice folders.
			assertArrayEquals(picture, Files.readAllBytes(new File(FilePathManger.IMAGEFOLDER, "summit.png").toPath()));
			assertArrayEquals(voice, Files.readAllBytes(new File(FilePathManger.VOICEFOLDER, "hello.amr").toPath()));
			NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = shadowOf(manager).getNotification(0);
			assertEquals("老周", shadowOf(notification).getContentTitle().toString());
			// The notification with id 0 shows the sender and [图片] for the picture, which was sent
			// last.
			assertEquals("[图片]", shadowOf(notification).getContentText().toString());
		}
	}

	@Test
	public void aDroppedConnectionShowsAndTheAppConnectsAgain() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		AppDriver app = new AppDriver();
		app.click(loggedIn(app, me), "我的消息");
		Activity im = app.current();
		// Closing every server-side connection of the member simulates a dropped line.
		for (ImServer.Connection line : ServerRule.server().im().connectionsOf(id(me))) {
			line.close();
		}
		app.run(500);
		View tips = im.findViewById(R.id.connect_fail_tips_view);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(im.getString(R.string.connect_fail_tips),
				((TextView) im.findViewById(R.id.connect_tips_textview)).getText().toString());
		// the push service tries again every 5 s and logs in with the token
		awaitConnected(app, me);
		app.run(300);
		// After the reconnect, 300 ms more app time lets the screen hide the tip.
		assertEquals(View.GONE, tips.getVisibility());
	}

	/** Home, 我的, log in as the member; answers Home once the IM server has the member on line */
	static Activity loggedIn(AppDriver app, JsonObject member) throws Exception {
		Activity home = app.home();
		app.click(home, "我的");
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		awaitConnected(app, member);
		return home;
	}

	static void awaitConnected(AppDriver app, JsonObject member) throws Exception {
		// The deadline is wall-clock time. The loop also ends when it passes, and the assertion
		// then fails as on line.
		long end = System.currentTimeMillis() + 8000;
		while (ServerRule.server().im().connectionsOf(id(member)).isEmpty() && System.currentTimeMillis() < end) {
			app.run(100);
		}
		assertTrue("on line", !ServerRule.server().im().connectionsOf(id(member)).isEmpty());
	}

	static String id(JsonObject member) {
		return member.get("id").getAsString();
	}
}
