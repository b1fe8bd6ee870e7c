/*
 * Exercises the footprint detail screen and the screens it opens (map, liker list, comment list).
 * Each test checks both what the views show and which rows the ServerRule store holds after each
 * action. Footprints creates members' footprints, comments and sign-ins; AppDriver opens screens
 * and clicks. The private helpers build the detail intent from an id, read a text view, find a
 * comment's row and send a raw touch. One test calls HttpUtil.deleteComment directly to check the
 * server's rule on who may delete a comment.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.Store;

/** Reading a footprint, liking, collecting, sharing it and seeing its place; commenting */
@RunWith(RobolectricTestRunner.class)
public class TravelInfoActvitiyTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * All tests share this one store, so each test creates its own members and footprints instead
	 * of relying on earlier ones.
	 */
	private static Store store() {
		return ServerRule.server().store();
	}

	@Test
	public void memberReadsLikesCollectsSharesAndLocatesAFootprint() throws Exception {
		JsonObject author = ServerRule.newMember("美食达人", "达人用户");
		JsonObject event = Footprints.travel(author, "成都两日");
		JsonObject me = ServerRule.newMember("读者小林", "手机用户");
		String id = me.get("id").getAsString();
		AppDriver app = new AppDriver();
		app.click(Footprints.home(app, me), "成都两日");
		Activity info = app.current();
		List<String> texts = AppDriver.texts(info);
		assertTrue(texts.containsAll(List.of("美食达人", "成都两日", "美食", "2天", "2张", "成都·锦里", "第一天逛锦里", "成都·宽窄巷子")));

		info.findViewById(R.id.like_view).performClick();
		app.settle(1000);
		assertEquals("1人点赞", text(info, R.id.like_num_tv));
		// The like is stored as an eventlikes row tying the reader's id to the footprint's id.
		assertEquals(event.get("id"), store().find("eventlikes", "memberid", id).get("eventid"));

		info.findViewById(R.id.collect_view).performClick();
		app.settle(1000);
		assertEquals("1", text(info, R.id.collect_num_tv));
		// Both sides are compared as strings, so the check does not depend on how the favorite
		// stores productid.
		assertEquals(event.get("id").getAsString(), store().find("favorites", "memberid", id).get("productid").getAsString());

		info.findViewById(R.id.share_view).performClick();
		app.settle(1000);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.qq_share_view).performClick();
		app.settle(500);
		assertTrue(ShadowToast.showedToast("分享成功"));
		// A successful share writes a shares row naming the reader for this footprint.
		assertEquals(id, store().find("shares", "eventid", event.get("id").getAsString()).get("memberid").getAsString());

		app.click(info, "成都·宽窄巷子");
		assertTrue(app.current() instanceof BaiduMapActivity);
		// Tapping a place opens the map with that place's latitude in the lat extra, compared to
		// within 1e-9.
		assertEquals(30.664, app.current().getIntent().getDoubleExtra("lat", 0), 1e-9);
	}

	@Test
	public void memberCommentsRepliesAndDeletesOwnComment() throws Exception {
		JsonObject author = ServerRule.newMember("骑行达人", "达人用户");
		JsonObject event = Footprints.travel(author, "锦里骑行");
		JsonObject other = ServerRule.newMember("路人甲", "手机用户");
		JsonObject asked = Footprints.comment(event, other, "人多吗？", 0);
		JsonObject me = ServerRule.newMember("评论员阿杰", "手机用户");
		AppDriver app = new AppDriver();
		app.click(Footprints.home(app, me), "锦里骑行");
		Activity info = app.current();

		info.findViewById(R.id.comment_view).performClick();
		((TextView) info.findViewById(R.id.content_edittext)).setText("风景不错");
		touch(info.findViewById(R.id.send_btn));
		app.settle(1000);
		// Two comments: the other member's question plus the one just sent.
		assertEquals("2人评论", text(info, R.id.comment_tv));
		JsonObject mine = store().find("eventcomments", "content", "风景不错");
		assertEquals(me.get("id"), mine.get("memberid"));

		// 回复 the other member's comment: the reply shows under it
		View asking = commentView(info, "人多吗？");
		asking.findViewById(R.id.reply_flag_view).performClick();
		// Item 0 of the comment's menu opens the text dialog used for the reply.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) input.findViewById(R.id.edit_text)).setText("周末人多");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1000);
		// The reply is stored with refid pointing at the question it answers.
		assertEquals(asked.get("id"), store().find("eventcomments", "content", "周末人多").get("refid"));
		assertTrue(AppDriver.texts(info).contains("评论员阿杰:周末人多"));

		// one's own comment offers only deleting it
		commentView(info, "风景不错").performClick();
		// For one's own comment, the dialog's positive button deletes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1000);
		assertNull(store().find("eventcomments", "content", "风景不错"));
		// The count stays 2: the question plus the reply (three comments less the deleted one).
		assertEquals("2人评论", text(info, R.id.comment_tv));
		assertNull(AppDriver.find(info.findViewById(R.id.conment_groupview), "风景不错"));
	}

	@Test
	public void aDeletedFootprintShowsItsEmptyViewAndVisitorsAreAskedToLogIn() throws Exception {
		// Signing in null leaves the app as a visitor.
		Footprints.signIn(null);
		AppDriver app = new AppDriver();
		// No footprint has id -5, so the screen shows its load-state view instead of content.
		Activity gone = app.launch(intent(-5), 1000);
		assertEquals(View.VISIBLE, gone.findViewById(R.id.load_state_view).getVisibility());

		JsonObject event = Footprints.travel(ServerRule.newMember("游记作者", "手机用户"), "无人点赞");
		Activity info = app.launch(intent(event.get("id").getAsInt()), 1000);
		info.findViewById(R.id.like_view).performClick();
		app.settle(500);
		// A visitor's like opens login instead, and no eventlikes row is written.
		assertTrue(app.current() instanceof LoginActivity);
		assertTrue(store().findAll("eventlikes", "eventid", event.get("id").getAsString()).isEmpty());
	}

	@Test
	public void moreThanSevenLikersOpenTheirFullList() throws Exception {
		Footprints.signIn(null);
		JsonObject event = Footprints.travel(ServerRule.newMember("人气作者", "手机用户"), "人气足迹");
		// Eight likes, one more than the seven-liker threshold, are inserted straight into the
		// store.
		for (int i = 1; i <= 8; i++) {
			JsonObject like = new JsonObject();
			like.add("eventid", event.get("id"));
			like.add("memberid", ServerRule.newMember("点赞者" + i, "手机用户").get("id"));
			store().insert("eventlikes", like);
		}
		AppDriver app = new AppDriver();
		Activity info = app.launch(intent(event.get("id").getAsInt()), 1000);
		ViewGroup grid = (ViewGroup) ((ViewGroup) info.findViewById(R.id.like_memberlist_view)).getChildAt(0);
		assertEquals(8, grid.getChildCount());
		// Tapping the eighth cell (index 7) opens the full liker list.
		grid.getChildAt(7).performClick();
		app.settle(1000);
		assertTrue(app.current() instanceof LikeMemberActivity);
		List<String> rows = AppDriver.rowTexts((ViewGroup) app.current().findViewById(R.id.lv));
		// The latest liker is listed first.
		assertTrue(rows.indexOf("点赞者8") < rows.indexOf("点赞者1"));
		assertEquals("点赞(8)", text(app.current(), R.id.title_textview));
	}

	@Test
	public void aPlaceWithoutPositionIsFoundOnTheMapByName() throws Exception {
		Footprints.signIn(null);
		AppDriver app = new AppDriver();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduMapActivity.class);
		intent.putExtra("locationName", "成都·宽窄巷子");
		BaiduMapActivity map = (BaiduMapActivity) app.launch(intent, 1000);
		MapView view = map.findViewById(R.id.baidu_map);
		// With no coordinates, the name alone centres the map on the same latitude the footprint's
		// place carries.
		assertEquals(30.664, view.getMap().getMapStatus().target.latitude, 1e-9);

		intent.putExtra("locationName", "火星基地");
		app.launch(intent, 1000);
		// A name the map cannot find shows the 未知地点 toast.
		assertTrue(ShadowToast.showedToast("未知地点"));
	}

	@Test
	public void allCommentsArePagedAndTakeNewComments() throws Exception {
		JsonObject author = ServerRule.newMember("热门作者", "手机用户");
		JsonObject event = Footprints.travel(author, "热门足迹");
		// Twelve comments is two more than the first page of ten.
		for (int i = 1; i <= 12; i++) {
			Footprints.comment(event, author, "第" + i + "条", 0);
		}
		JsonObject me = ServerRule.newMember("翻评论的人", "手机用户");
		Footprints.signIn(me);
		AppDriver app = new AppDriver();
		Activity info = app.launch(intent(event.get("id").getAsInt()), 1000);
		app.click(info, "查看全部评论");
		CommentListActivity list = (CommentListActivity) app.current();
		XListView lv = list.findViewById(R.id.lv);
		// XListView counts its header and footer views as adapter items, so they are subtracted to
		// get the rows.
		assertEquals(10, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// Calls onLoadMore directly instead of scrolling to the list's end.
		list.onLoadMore();
		app.settle(1000);
		List<String> rows = AppDriver.rowTexts(lv);
		// Newest first: 第12条 comes before 第1条 once both pages are loaded.
		assertTrue(rows.indexOf("第12条") < rows.indexOf("第1条"));

		((TextView) list.findViewById(R.id.content_edittext)).setText("我也来评论");
		list.findViewById(R.id.send_btn).performClick();
		app.settle(1000);
		// 13 = the 12 seeded comments plus the new one.
		assertEquals("评论(13)", text(list, R.id.title_textview));
		assertEquals(me.get("id"), store().find("eventcomments", "content", "我也来评论").get("memberid"));
		app.click(list, "返回");
		// Going back, the detail screen shows the new total.
		assertTrue(AppDriver.texts(info).contains("13条评论"));
	}

	@Test
	public void onlyTheCommentsOrTheFootprintsAuthorDeletesAComment() throws Exception {
		JsonObject author = ServerRule.newMember("作者甲", "手机用户");
		JsonObject writer = ServerRule.newMember("评论者乙", "手机用户");
		JsonObject event = Footprints.travel(author, "争议足迹");
		JsonObject comment = Footprints.comment(event, writer, "不同意", 0);
		// The last argument makes the author's comment a reply to the first comment.
		Footprints.comment(event, author, "欢迎讨论", comment.get("id").getAsLong());
		String session = ServerRule.deviceSession(RuntimeEnvironment.getApplication());
		ServerRule.Result refused = new ServerRule.Result();
		// A bystander's token is used with the device session, which the server refuses.
		HttpUtil.deleteComment(store().issueToken(ServerRule.newMember("旁观者", "手机用户")), session, refused,
				comment.get("id").getAsLong(), null);
		// The refusal shows as an empty body plus the server's message.
		assertEquals("", refused.await().body);
		assertEquals("只能删除自己的评论", refused.message);

		ServerRule.Result done = new ServerRule.Result();
		HttpUtil.deleteComment(store().issueToken(author), session, done, comment.get("id").getAsLong(), null);
		// The footprint's author may delete someone else's comment. The findAll check then finds
		// no comments left on the footprint, the reply included.
		assertEquals("{}", done.await().body);
		assertTrue(store().findAll("eventcomments", "eventid", event.get("id").getAsString()).isEmpty());
	}

	private static Intent intent(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelInfoActvitiy.class);
		intent.putExtra("id", id);
		return intent;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The row of the comment with this text */
	private static View commentView(Activity info, String content) {
		View view = AppDriver.find(info.findViewById(R.id.conment_groupview), content);
		// Walks up until the parent is the comment group itself, giving the whole row rather than
		// its text view.
		while (view.getParent() != info.findViewById(R.id.conment_groupview)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** A finger put on the view and lifted (the comment's send button sends on touch) */
	private static void touch(View view) {
		// Down and up share one timestamp, so the pair reads as a tap, not a long press.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
