/*
 * Checks the rules team albums follow, mostly by calling HttpUtil directly with tokens the
 * server's store issues. Two tests work at screen level instead: a repeated like in an album feed
 * and the photo viewer's delete button. Each call gets its own Result, whose await yields the
 * answer's body or error message. The device session is fetched lazily by the first token call and
 * shared by every call of the test. Membership, records, photos and likes are then checked
 * straight in the store's tables.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.ServerRule.Result;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.util.HttpUtil;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

/** The rules team albums rest on: who sees, changes, posts to, likes in and deletes from an album */
@RunWith(RobolectricTestRunner.class)
public class TeamAlbumRulesTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The store behind the class rule's server; tests seed and read its teams, teammembers,
	 * teamrecords, teamphotos and teamlikes tables directly.
	 */
	private final Store store = ServerRule.server().store();
	/**
	 * Null until the first token call fills it, so every HTTP call in a test must come after a
	 * token call.
	 */
	private String session;

	@Test
	public void aMemberMadeAlbumIsSeenAndChangedOnlyByItsMembers() throws Exception {
		String owner = token(ServerRule.newMember("组团人", "手机用户"));
		JsonObject guest = ServerRule.newMember("路人甲", "手机用户");
		String stranger = token(guest);
		// A Result serves one call only, which is why each step makes a new one before awaiting.
		Result r = new Result();
		HttpUtil.releaseActivity(owner, session, r, "周末徒步", null);
		int id = new JSONObject(r.await().body).getInt("id");
		// A member outside the album does not find it in their 我的活动 list.
		assertFalse(titles(stranger).contains("周末徒步"));
		r = new Result();
		HttpUtil.getTeamTravelInfo(stranger, session, r, id, 1, 10, 0);
		assertEquals("您不是该活动的成员", r.await().message);
		assertEquals(0, r.object);
		r = new Result();
		// Joining on one's own is refused; membership comes only by a member's invitation.
		HttpUtil.joinTeamTravelInfo(stranger, session, r, id, null);
		assertEquals("请由活动成员邀请加入", r.await().message);
		r = new Result();
		// A token the store never issued is refused as an unknown user.
		HttpUtil.getMyCampaignMember("expired", session, r, 1, 10, null);
		assertEquals("无法确定用户身份", r.await().message);

		// invited, the guest sees it but may not change it, nor take anyone else out
		r = new Result();
		// The owner adds the guest, and success answers with an empty JSON object.
		HttpUtil.addMember(owner, session, r, id, guest.get("id").getAsString(), null);
		assertEquals("{}", r.await().body);
		assertTrue(titles(stranger).contains("周末徒步"));
		r = new Result();
		HttpUtil.reviseActivity(stranger, session, r, id, "我的徒步", "", null);
		assertEquals("只有管理员才能修改活动", r.await().message);
		// The admin's member id is read from the team row's memberid field.
		String admin = store.find("teams", "id", "" + id).get("memberid").getAsString();
		r = new Result();
		// A member may take only themself out, so naming the admin is refused.
		HttpUtil.getExitTeamGroupMemberInfo(stranger, session, r, id, admin, null);
		assertEquals("只能退出自己参加的活动", r.await().message);
		r = new Result();
		HttpUtil.getExitTeamGroupMemberInfo(stranger, session, r, id, guest.get("id").getAsString(), null);
		assertEquals("{}", r.await().body);
		// After the guest leaves, only the owner's member row remains and the album still exists,
		// so a plain member leaving does not dissolve it.
		assertEquals(1, store.findAll("teammembers", "eventid", "" + id).size());
		assertNotNull(store.find("teams", "id", "" + id));
	}

	@Test
	public void recordsComeFromOwnUploadsAreLikedOnceAndDeletedByThePosterOrTheAdmin() throws Exception {
		JsonObject admin = ServerRule.newMember("管理员", "手机用户");
		JsonObject poster = ServerRule.newMember("发帖人", "手机用户");
		JsonObject other = ServerRule.newMember("旁观者", "手机用户");
		// album seeds the team in the store with the admin first, then the poster and the other as
		// plain members.
		int id = TeamGroupMemberActivityTest.album(admin, "古镇小分队", poster.get("id").getAsInt(),
				other.get("id").getAsInt()).get("id").getAsInt();
		String posterToken = token(poster);
		String otherToken = token(other);
		// Each member uploads a picture of their own, and these ids decide which posts are
		// accepted.
		long mine = upload(posterToken);
		long theirs = upload(otherToken);
		Result r = new Result();
		// Posting a picture id that belongs to another member is refused as if the picture did not
		// exist.
		HttpUtil.upLoadTeamInfo(posterToken, session, r, id, "" + theirs, "", null);
		assertEquals("图片不存在", r.await().message);
		r = new Result();
		// No picture ids and text that is only a blank: blank text counts as no text.
		HttpUtil.upLoadTeamInfo(posterToken, session, r, id, "", " ", null);
		assertEquals("请上传图片或文字", r.await().message);
		r = new Result();
		HttpUtil.upLoadTeamInfo(posterToken, session, r, id, "" + mine, "石板路", null);
		int record = new JSONObject(r.await().body).getInt("id");

		r = new Result();
		// The first like by another member brings likenum to 1; the repeat is refused.
		HttpUtil.likeCampaign(otherToken, session, r, record, 3);
		assertEquals(1, new JSONObject(r.await().body).getInt("likenum"));
		r = new Result();
		HttpUtil.likeCampaign(otherToken, session, r, record, 3);
		assertEquals("您已经喜欢过了", r.await().message);
		r = new Result();
		// A member who is neither the poster nor the admin cannot delete. The admin can, and the
		// deletion also clears the record's photo and like rows.
		HttpUtil.deleteCampaign(otherToken, session, r, record, 3);
		assertEquals("只能删除自己发布的记录", r.await().message);
		r = new Result();
		HttpUtil.deleteCampaign(token(admin), session, r, record, 3);
		assertEquals("{}", r.await().body);
		assertNull(store.find("teamrecords", "id", "" + record));
		assertTrue(store.findAll("teamphotos", "recordid", "" + record).isEmpty());
		assertTrue(store.findAll("teamlikes", "recordid", "" + record).isEmpty());
	}

	@Test
	public void aSecondLikeShowsTheServersAnswer() throws Exception {
		JsonObject me = ServerRule.newMember("再赞一次", "手机用户");
		// Seeds a like by this member on record 2, the row shown under 山野行者, so the tap in the
		// feed is a second like.
		JsonObject like = new JsonObject();
		like.addProperty("recordid", 2);
		like.add("memberid", me.get("id"));
		store.insert("teamlikes", like);
		int likes = store.findAll("teamlikes", "recordid", "2").size();
		// Puts the token, member id and device session where the app reads them, as if the member
		// were already logged in.
		signIn(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamTravelActivity.class);
		// Opens album 1 as official, the feed the seeded records belong to.
		intent.putExtra("id", 1);
		intent.putExtra("isofficial", true);
		Activity feed = Robolectric.buildActivity(TeamTravelActivity.class, intent).setup().get();
		// run lets the feed's requests finish before its rows are searched.
		new AppDriver().run(1000);
		View row = AppDriver.find(feed.getWindow().getDecorView(), "山野行者");
		// Climbs from the view holding the matched name up to the row that holds the like button.
		while (row.findViewById(R.id.like_view) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.like_view).performClick();
		new AppDriver().run(1000);
		assertEquals("您已经喜欢过了", ShadowToast.getTextOfLatestToast());
		// The refused like leaves the store's like count unchanged.
		assertEquals(likes, store.findAll("teamlikes", "recordid", "2").size());
	}

	@Test
	public void theEditorsPhotoViewerHandsBackThePhotoToDeleteTheHotelsOnlyShows() {
		// Three URLs and position 1, so the viewer opens on the middle one.
		ArrayList<String> urls = new ArrayList<String>(List.of("a.png", "b.png", "c.png"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeletePhotoActivity.class);
		intent.putExtra("position", 1);
		intent.putExtra("urlList", urls);
		Activity viewer = Robolectric.buildActivity(DeletePhotoActivity.class, intent).setup().get();
		viewer.findViewById(R.id.delete_btn).performClick();
		// Pressing delete ends the viewer with result code 1 and the position it showed, for the
		// caller to drop that photo.
		assertEquals(1, shadowOf(viewer).getResultCode());
		assertEquals(1, shadowOf(viewer).getResultIntent().getIntExtra("position", -1));

		// The same intent with flag 1 opens the viewer for viewing only, with the delete button
		// hidden.
		intent.putExtra("flag", 1);
		viewer = Robolectric.buildActivity(DeletePhotoActivity.class, intent).setup().get();
		assertEquals(View.GONE, viewer.findViewById(R.id.delete_btn).getVisibility());
	}

	/**
	 * Issues a new token for the member and, on the first call, fetches the device session that
	 * every HTTP call of this test instance shares.
	 */
	private String token(JsonObject member) throws Exception {
		if (session == null) {
			session = ServerRule.deviceSession(RuntimeEnvironment.getApplication());
		}
		return store.issueToken(member);
	}

	/** The phone as the member left it logged in */
	private void signIn(JsonObject member) throws Exception {
		BanlvApplication app = (BanlvApplication) RuntimeEnvironment.getApplication();
		app.getUserInfoManger().setTokenid(token(member));
		app.getUserInfoManger().setMemberid(member.get("id").getAsString());
		app.getDeviceSeeionManger().setDeviceSession(session);
	}

	/** The titles of the albums 我的活动 lists for the token's member */
	private List<String> titles(String token) throws Exception {
		Result r = new Result();
		// Asks for page 1 with a page size of 100.
		HttpUtil.getMyCampaignMember(token, session, r, 1, 100, null);
		JSONArray list = new JSONArray(r.await().body);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			titles.add(list.getJSONObject(i).getString("title"));
		}
		return titles;
	}

	/** The id of a picture the member uploads */
	private long upload(String token) throws Exception {
		Result r = new Result();
		// The upload answers with a JSON array, and the first entry's id is the picture id used
		// when posting.
		HttpUtil.upLoadImage(token, session, new File("stubs/server/seed/red.png"), "red.png", r, "false", null);
		return new JSONArray(r.await().body).getJSONObject(0).getLong("id");
	}
}
