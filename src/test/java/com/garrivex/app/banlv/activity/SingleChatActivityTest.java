/*
 * Tests one-to-one chat through an ImClient logged in as the friend, which sends talk messages and
 * waits for the ones the app delivers. The helpers open a conversation through 我的 → 我的消息 after the
 * friend's first message, open a member's page directly, and read the log list through its wrapped
 * adapter: the newest row of a type, or the last message. Messages go out only when the app's
 * member follows the friend, so each test sets the follows it needs with ImClient.follow. Sent
 * media are checked by downloading the URL the friend received and comparing its bytes with what
 * the app was given. The location test sets a system property and clears it in finally.
 */
package com.garrivex.app.banlv.activity;

import static com.garrivex.app.banlv.activity.MyIMActivityTest.id;
import static com.garrivex.app.banlv.activity.MyIMActivityTest.loggedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.baidu.location.LocationClient;
import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.ImClient;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.util.HttpUtil;
import com.google.gson.JsonObject;
import com.telvirix.voicerecord.VoiceRecordUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** One-to-one chat, reached from 我的 → 我的消息 or from a followed member's page */
@RunWith(RobolectricTestRunner.class)
public class SingleChatActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void aReplyReachesTheFriendAndShowsAsSent() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"))) {
			// Follows in both directions, so either side may message the other.
			ImClient.follow(zhou.id(), id(me));
			ImClient.follow(id(me), zhou.id());
			AppDriver app = new AppDriver();
			Activity chat = conversation(app, me, zhou);
			assertEquals("老周", ((TextView) chat.findViewById(R.id.title_textview)).getText().toString());
			((TextView) chat.findViewById(R.id.content_edittext)).setText("好啊，几点出发？");
			app.click(chat, "发送");

			// await blocks until a talk_receive of type friend reaches him, and returns the
			// message's data.
			JsonObject got = zhou.await("talk_receive", "friend").getAsJsonObject("data");
			assertEquals("好啊，几点出发？", got.get("content").getAsString());
			assertEquals(id(me), got.get("senderid").getAsString());
			assertEquals("阿青", got.get("sendername").getAsString());
			assertEquals("老周", got.get("receivername").getAsString());
			// Gives the app time to handle the server's acknowledgement before the list is read.
			app.run(300);
			ListView log = chat.findViewById(R.id.chat_log_listview);
			assertTrue(AppDriver.rowTexts(log).containsAll(java.util.Arrays.asList("明天见吗", "好啊，几点出发？")));
			// The last message is the reply, marked as sent once acknowledged.
			assertEquals("sendsuccess", last(log).data.sendStatue);
		}
	}

	@Test
	public void photosFilesPlacesAndVoiceGoOutAsUploadsAndWhatComesInOpens() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a fix without an address, so that no city is left behind for the tests after this one
		System.setProperty(LocationClient.LOCATION_PROPERTY, "30.67,104.06");
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"))) {
			ImClient.follow(zhou.id(), id(me));
			ImClient.follow(id(me), zhou.id());
			AppDriver app = new AppDriver();
			Activity chat = conversation(app, me, zhou);
			app.click(chat, "更多");

			// a photo taken with the camera
			app.click(chat, "图片");
			// Item 0 of the picture dialog is the camera.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			app.settle(300);
			// app.outside keeps the intents sent outside the app, and the newest is the camera
			// request, carrying the output URI the app chose.
			Intent camera = app.outside.get(app.outside.size() - 1);
			File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			// The image is written where the camera would have saved it, so the app reads it from
			// the path it chose itself.
			Files.copy(new File("stubs/server/seed/red.png").toPath(), photo.toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			// The result has no data intent; the app relies on the output path it passed.
			shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
			JsonObject got = zhou.await("talk_receive", "friend").getAsJsonObject("data");
			assertEquals("image", got.get("msgtype").getAsString());
			// The bytes he can download match the photo byte for byte.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), download(got.get("content").getAsString()));
			app.run(300);
			// acknowledged: its row stops the spinner
			assertEquals(View.GONE, row(chat.findViewById(R.id.chat_log_listview), "image").findViewById(R.id.progress).getVisibility());

			// a file picked on the phone
			app.click(chat, "文件");
			// The file is written under the activity's cache directory and handed back as a file
			// URI, as a picker would return it.
			File plan = new File(chat.getCacheDir(), "plan.txt");
			Files.write(plan.toPath(), "第一天 成都".getBytes("UTF-8"));
			shadowOf(chat).receiveResult(app.outside.get(app.outside.size() - 1), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(plan)));
			got = zhou.await("talk_receive", "friend").getAsJsonObject("data");
			assertEquals("file", got.get("msgtype").getAsString());
			assertArrayEquals(Files.readAllBytes(plan.toPath()), download(got.get("content").getAsString()));

			// where one is, with a picture of the place
			app.click(chat, "位置");
			got = zhou.await("talk_receive", "friend").getAsJsonObject("data");
			// The position is sent as latitude and longitude joined by an underscore, so
			// 30.67,104.06 becomes 30.67_104.06.
			assertEquals("30.67_104.06", got.get("content").getAsString());
			String thumb = com.google.gson.JsonParser.parseString(got.get("msgdesc").getAsString()).getAsJsonObject()
					.get("thumb").getAsString();
			// Bytes 1 to 3 of the thumbnail spell PNG, the format's signature, so it is an image
			// the app rendered.
			assertEquals("PNG", new String(download(thumb), 1, 3, "US-ASCII"));

			// a voice held for two seconds and more; the test speaks for the microphone
			app.click(chat, "语音");
			TextView talk = chat.findViewById(R.id.send_voice_btn);
			// Pressing down starts the recording; the test then writes the bytes the recorder's
			// file should hold.
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			byte[] voice = { 0, 0, 0, 8, 'f', 't', 'y', 'p' };
			Files.write(VoiceRecordUtil.getInstance(null, null).getFile().toPath(), voice);
			// 2200 ms keeps the press held past two seconds before release.
			app.run(2200);
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
			got = zhou.await("talk_receive", "friend").getAsJsonObject("data");
			assertEquals("voice", got.get("msgtype").getAsString());
			// The voice upload is exactly the bytes written to the recorder's file.
			assertArrayEquals(voice, download(got.get("content").getAsString()));

			// the video recorder stand-in answers cancelled: nothing goes out
			app.click(chat, "语音");
			app.click(chat, "更多");
			app.click(chat, "视频");
			app.run(500);
			// Photo, file, place and voice make four stored messages, and none comes from the
			// video.
			assertEquals(4, ServerRule.server().store().findAll("messages", "senderid", id(me)).size());

			// what he sends opens where it belongs: a picture in the viewer, a place on the map, a video in a player
			String picture = ServerRule.server().store().saveUpload("image", "top.png", voice).get("url").getAsString();
			String video = ServerRule.server().store().saveUpload("video", "trip.mp4", voice).get("url").getAsString();
			zhou.talk("friend", id(me), picture, "image", " {\"source_url\":\"" + picture + "\"} ");
			zhou.talk("friend", id(me), "30.67_104.06", "coordinate", " {\"address\":\"成都\",\"thumb\":\"\"} ");
			zhou.talk("friend", id(me), video, "video", " {\"download_url\":\"" + video + "\",\"video_thumb\":\"\"} ");
			// Lets the three incoming messages arrive and be added to the log.
			app.run(800);
			ListView log = chat.findViewById(R.id.chat_log_listview);
			row(log, "image").findViewById(R.id.show_image_view).performClick();
			assertTrue(app.settle(1000) instanceof GalleryActivity);
			row(log, "coordinate").findViewById(R.id.location_thumb_imageview).performClick();
			app.settle(300);
			// The place opens as a geo: intent outside the app, starting with the latitude.
			assertTrue(app.outside.get(app.outside.size() - 1).getData().toString().startsWith("geo:30.6"));
			row(log, "video").findViewById(R.id.play_video_view).performClick();
			app.settle(300);
			// The video is handed to an outside player by its download URL.
			assertEquals(video, app.outside.get(app.outside.size() - 1).getData().toString());

			// a video whose download failed is fetched again on the next tap, not played from an empty file
			String gone = video + ".gone";
			// The video folder must exist for the app to try the download at all.
			new File(FilePathManger.VIDEOFOLDER).mkdirs();
			zhou.talk("friend", id(me), gone, "video", " {\"download_url\":\"" + gone + "\",\"video_thumb\":\"\"} ");
			app.run(800);
			// The first tap tries to fetch the missing file and fails.
			row(log, "video").findViewById(R.id.play_video_view).performClick();
			app.settle(300);
			// The second tap tries again instead of playing what the first tap left, so the last
			// outside intent is the same URL.
			row(log, "video").findViewById(R.id.play_video_view).performClick();
			app.settle(300);
			assertEquals(gone, app.outside.get(app.outside.size() - 1).getData().toString());
		} finally {
			// Clears the fix, so tests run after this one get no position from it.
			System.clearProperty(LocationClient.LOCATION_PROPERTY);
		}
	}

	@Test
	public void aLinkFromTheFriendLeavesTheConversationWorking() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"))) {
			ImClient.follow(zhou.id(), id(me));
			ImClient.follow(id(me), zhou.id());
			AppDriver app = new AppDriver();
			Activity chat = conversation(app, me, zhou);
			// a link has no row of its own in this app: the list still lays it out
			zhou.talk("friend", id(me), "http://example.com/trip", "link", "");
			app.run(500);
			ListView log = chat.findViewById(R.id.chat_log_listview);
			// The link is still added to the log as the last message.
			assertEquals("link", last(log).data.msgtype);
			assertTrue(row(log, "link") != null);
			assertFalse(chat.isFinishing());

			((TextView) chat.findViewById(R.id.content_edittext)).setText("收到");
			app.click(chat, "发送");
			zhou.await("talk_receive", "friend");
			app.run(300);
			// After the link, sending a reply still works and shows next to the first message.
			assertTrue(AppDriver.rowTexts(log).containsAll(java.util.Arrays.asList("明天见吗", "收到")));
		}
	}

	@Test
	public void membersOneDoesNotFollowCannotBeMessaged() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"))) {
			// Only he follows this member; this member does not follow him.
			ImClient.follow(zhou.id(), id(me));
			AppDriver app = new AppDriver();
			Activity chat = conversation(app, me, zhou);
			((TextView) chat.findViewById(R.id.content_edittext)).setText("你是？");
			app.click(chat, "发送");
			assertEquals("请先关注后发送消息!", ShadowToast.getTextOfLatestToast());
			// The refused message stays in the log marked as failed.
			assertEquals("sendfail", last((ListView) chat.findViewById(R.id.chat_log_listview)).data.sendStatue);

			// his page offers no message either
			Activity page = memberPage(app, zhou);
			page.findViewById(R.id.send_message_iv).performClick();
			// His page answers the message button with the same tip as an unfollowed page.
			assertEquals("只有关注了Ta了才能发私信哦!", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
					.findViewById(R.id.tip_tv)).getText().toString());
		}
	}

	@Test
	public void aFollowedMembersPageOpensTheConversationUnderHisNewName() throws Exception {
		JsonObject me = ServerRule.newMember("阿青", "手机用户");
		try (ImClient zhou = new ImClient(ServerRule.newMember("老周", "手机用户"))) {
			// Only this member follows him, which is the direction the page's message button
			// requires.
			ImClient.follow(id(me), zhou.id());
			AppDriver app = new AppDriver();
			loggedIn(app, me);
			// he renames himself on his phone: the app's friend list follows
			ServerRule.Result renamed = new ServerRule.Result();
			HttpUtil.modifyPerSonalData(zhou.token, ServerRule.deviceSession(RuntimeEnvironment.getApplication()),
					renamed, "周大哥", "", "", 1, "", "", "", "", "", "", "", "", null);
			assertEquals("周大哥", new org.json.JSONObject(renamed.await().body).getString("name"));
			// Lets the rename reach the app and update its friend database.
			app.run(500);
			BanlvApplication application = (BanlvApplication) RuntimeEnvironment.getApplication();
			// The app keeps friends in a per-member database, looked up by the logged-in member's
			// id.
			assertEquals("周大哥", application.getDataBase(id(me)).queryFriend(zhou.id()).friendname);

			memberPage(app, zhou).findViewById(R.id.send_message_iv).performClick();
			Activity chat = app.settle(1500);
			assertTrue(chat instanceof SingleChatActivity);
			// The chat's title takes the name from the friend list, so it shows the new name.
			assertEquals("周大哥", ((TextView) chat.findViewById(R.id.title_textview)).getText().toString());
		}
	}

	/** Logged in, the friend says 明天见吗; answers the conversation opened from 我的 → 我的消息 */
	private static Activity conversation(AppDriver app, JsonObject me, ImClient friend) throws Exception {
		Activity home = loggedIn(app, me);
		// The friend's message creates the conversation, so it appears in 我的消息.
		friend.talk("friend", id(me), "明天见吗", "text", "");
		app.run(300);
		app.click(home, "我的消息");
		// The conversation is listed under the friend's name.
		app.click(app.current(), friend.member.get("name").getAsString());
		return app.current();
	}

	/** The member's page, started as BaseActivity.showMemberInfo starts it */
	private static Activity memberPage(AppDriver app, ImClient member) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMemberTravelListActivity.class);
		intent.putExtra("id", member.id());
		intent.putExtra("title", member.member.get("name").getAsString());
		intent.putExtra("type", 0);
		// Built and set up directly by Robolectric, outside the AppDriver's navigation.
		Activity page = Robolectric.buildActivity(ShowMemberTravelListActivity.class, intent).setup().get();
		// Gives the page time to load the member from the server.
		app.run(1000);
		return page;
	}

	/** The row of the newest message of this type, as the list shows it */
	private static View row(ListView log, String msgtype) {
		// The list wraps its adapter, so the messages are read from the adapter inside.
		ListAdapter messages = ((WrapperListAdapter) log.getAdapter()).getWrappedAdapter();
		// Walks from the newest message backward; the caller expects at least one of the type to
		// exist.
		for (int i = messages.getCount() - 1; ; i--) {
			if (((TalkMessage) messages.getItem(i)).data.msgtype.equals(msgtype)) {
				// Builds a fresh row view for that message instead of using one already on screen.
				return messages.getView(i, null, log);
			}
		}
	}

	private static TalkMessage last(ListView log) {
		ListAdapter messages = ((WrapperListAdapter) log.getAdapter()).getWrappedAdapter();
		// The newest message is the adapter's last item.
		return (TalkMessage) messages.getItem(messages.getCount() - 1);
	}

	private static byte[] download(String url) throws Exception {
		// Opens the URL through the JDK and reads the whole body; the stream is closed by
		// try-with-resources.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
