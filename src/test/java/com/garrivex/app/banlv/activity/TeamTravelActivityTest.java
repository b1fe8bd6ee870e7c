/*
 * Follows a new member through the official album's feed, reached from 我的活动. Opening the feed
 * makes them a member. They then like a record, post a photo from the phone's album through the
 * editor and picker, open that photo in the viewer and delete their post. Each step is checked
 * both on screen and in the server's store.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.ui.imageseclector.activity.CCwantSelectAlbumActivity;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.server.Store;

/** An album's feed from 我的活动: the official album joined on opening, like, post photos, delete, view */
@RunWith(RobolectricTestRunner.class)
public class TeamTravelActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberJoinsTheOfficialAlbumLikesPostsAndDeletes() throws Exception {
		JsonObject me = ServerRule.newMember("晒图的阿月", "手机用户");
		Store store = ServerRule.server().store();
		AppDriver app = new AppDriver();
		Activity list = MyCampaignActivityTest.myCampaigns(app, me);
		// The list shortens the long official title, so the click targets the shortened text.
		app.click(list, "斑驴官方·晒出你...");
		Activity feed = app.current();
		assertTrue(feed instanceof TeamTravelActivity);
		// Opening the official album is enough to add the member, and this is their only member
		// row.
		assertEquals(1, store.findAll("teammembers", "memberid", me.get("id").getAsString()).size());
		int photos = store.findAll("teamphotos", "eventid", "1").size();
		assertTrue(AppDriver.texts(feed).containsAll(List.of("斑驴官方·晒出你的川...",
				store.findAll("teammembers", "eventid", "1").size() + "人", photos + "张")));
		List<String> texts = AppDriver.rowTexts((ViewGroup) feed.findViewById(R.id.team_travel_listview));
		assertTrue(texts.toString(), texts.containsAll(List.of("山野行者", "NO.2", "#川西秋色#", "分享了1张照片",
				"来自 iPhone 6s", "驴友阿木", "新都桥的清晨，光线正好", "分享了2张照片")));
		// None of the seeded records belong to this member, so no row offers 删除.
		assertFalse(texts.contains("删除"));

		// 赞 the newest record (山野行者's)
		int likes = store.findAll("teamlikes", "recordid", "2").size();
		View row = AppDriver.find(feed.getWindow().getDecorView(), "山野行者");
		// Climbs from the poster's name up to the row that holds the like button.
		while (row.findViewById(R.id.like_view) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.like_view).performClick();
		app.settle(1000);
		// The like count rises by one both on the row and in the store.
		assertEquals("" + (likes + 1), ((TextView) row.findViewById(R.id.like_num_tv)).getText().toString());
		assertEquals(likes + 1, store.findAll("teamlikes", "recordid", "2").size());

		// post a photo from the phone's album with a line of text
		Footprints.album("red.png");
		// the post button shows its word
		assertTrue(AppDriver.find((View) feed.findViewById(R.id.release_campaign_iv).getParent(), "发布") != null);
		// The post button opens the editor, which settle returns as the new front screen.
		feed.findViewById(R.id.release_campaign_iv).performClick();
		Activity edit = app.settle(1000);
		app.click(edit, "添加图片");
		// Item 1 of the add-picture dialog leads to the album picker.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Activity picker = app.settle(1000);
		assertTrue(picker instanceof CCwantSelectAlbumActivity);
		// The grid is the second child of the picker's root layout. Tapping its first cell selects
		// one picture, so the done button reads (1/9).
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		app.click(picker, "完成(1/9)");
		// A longer settle lets the chosen picture come back to the editor before its grid is
		// counted.
		app.settle(3000);
		assertEquals(1, ((GridView) edit.findViewById(R.id.image_gv)).getCount());
		((EditText) edit.findViewById(R.id.travel_content_textview)).setText("海子山的云");
		app.click(edit, "提交");
		assertTrue(edit.isFinishing());
		JsonObject record = store.find("teamrecords", "note", "海子山的云");
		assertEquals(me.get("id").getAsLong(), record.get("memberid").getAsLong());
		// The new record is numbered 3, after the two seeded records.
		assertEquals(3, record.get("indexnum").getAsInt());
		assertEquals(1, store.findAll("teamphotos", "recordid", record.get("id").getAsString()).size());
		texts = AppDriver.texts(feed);
		// The member's own post now offers 删除, and the photo total rises by one.
		assertTrue(texts.containsAll(List.of("晒图的阿月", "海子山的云", "NO.3", (photos + 1) + "张", "删除")));

		// its photo opens in the viewer; then the poster deletes the record
		row = AppDriver.find(feed.getWindow().getDecorView(), "海子山的云");
		while (row.findViewById(R.id.campaign_iv) == null) {
			row = (View) row.getParent();
		}
		// Tapping the record's picture opens the photo viewer; finishing the viewer returns to the
		// feed.
		row.findViewById(R.id.campaign_iv).performClick();
		assertTrue(app.settle(1000) instanceof TeamPhotoCheckActivity);
		app.current().finish();
		app.click(feed, "删除");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog deletes through its delete_tv view rather than a standard dialog
		// button.
		confirm.findViewById(R.id.delete_tv).performClick();
		app.settle(1000);
		// The record is gone from both the store and the feed.
		assertEquals(null, store.find("teamrecords", "note", "海子山的云"));
		assertFalse(AppDriver.texts(feed).contains("海子山的云"));
	}
}
