/*
 * Publishing a new footprint is tested against the test server. Before each test, @Before puts the
 * phone on Wi-Fi in 成都 with location allowed and one album photo, and @After clears the location
 * fix. The draft helper builds a titled, tagged footprint of one day from Home's camera button and
 * hands back the release screen unsent. The tests cover a full publish with its stored event and
 * gallery rows, and a publish that fails once the photo file is gone. They also cover the title
 * and content checks with the prompt on a mobile network, and keyword place search. Finally they
 * check the server's own rules, called directly through HttpUtil.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.Store;

/** Publishing a new footprint: title, tag, a day with its place, a note and an album photo */
@RunWith(RobolectricTestRunner.class)
public class ReleaseNewTravelActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Before
	public void phone() throws Exception {
		// on Wi-Fi, in 成都, location allowed, one photo in the album
		Footprints.locate("30.657,104.066,成都");
		Context context = RuntimeEnvironment.getApplication();
		// The network is connected, available Wi-Fi, so submitting does not ask about mobile data.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		Footprints.album("green.png");
	}

	@After
	public void noFix() throws Exception {
		// This clears the fix set in phone() so that it does not outlast the test.
		Footprints.locate(null);
	}

	@Test
	public void memberPublishesADayWithAPlaceANoteAndAPhoto() throws Exception {
		JsonObject me = ServerRule.newMember("发布者小吴", "手机用户");
		AppDriver app = new AppDriver();
		Activity home = Footprints.home(app, me);
		Activity release = draft(app, home);

		// On Wi-Fi no confirmation dialog is expected, so the click publishes directly.
		release.findViewById(R.id.submit_btn).performClick();
		app.settle(3000);
		assertTrue(release.isFinishing());
		assertTrue(ShadowToast.showedToast("发布成功"));
		Store store = ServerRule.server().store();
		JsonObject event = store.find("events", "title", "春熙路一日");
		assertEquals(me.get("id"), event.get("memberid"));
		assertEquals("逛街", event.get("tags").getAsString());
		// The album photo is uploaded and becomes the cover, stored as a URL under the server's
		// "files/" path.
		assertTrue(event.get("cover").getAsString().startsWith(ServerRule.server().baseUrl() + "files/"));
		List<JsonObject> items = store.findAll("eventgallery", "eventid", event.get("id").getAsString());
		// The gallery rows are stored in this order: the photo first, then the note.
		assertEquals(List.of("IMAGE", "NOTE"), items.stream().map(item -> item.get("mediatype").getAsString()).collect(Collectors.toList()));
		for (JsonObject item : items) {
			assertEquals("2016-06-20", item.get("timeline").getAsString());
			assertEquals("成都·春熙路", item.get("locline").getAsString());
		}
		// Once the publish succeeds, the member's saved draft under "<id>release" is empty.
		assertEquals("", SharePreferenceUtil.getString(home, me.get("id").getAsString() + "release"));
	}

	@Test
	public void aPhotoGoneBeforeItsUploadEndsThePublishAsFailed() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = Footprints.home(app, ServerRule.newMember("发布者小许", "手机用户"));
		Activity release = draft(app, home);
		// Every file in the image folder is removed after the photo was picked, so its upload at
		// submit finds no file and the publish fails.
		for (File photo : new File(FilePathManger.IMAGEFOLDER).listFiles()) {
			photo.delete();
		}
		release.findViewById(R.id.submit_btn).performClick();
		app.settle(3000);
		assertTrue(ShadowToast.showedToast("发布失败,请重新发布"));
	}

	/** From Home's camera: a titled, tagged footprint of one day, with its date, place, note and a photo */
	private static Activity draft(AppDriver app, Activity home) throws Exception {
		// The camera button on Home opens the release screen.
		home.findViewById(R.id.fisrt_camera_view).performClick();
		Activity release = app.settle(1000);
		((TextView) release.findViewById(R.id.edit_title_et)).setText("春熙路一日");
		release.findViewById(R.id.content_tv).performClick();
		// Tapping the tag field opens a dialog whose text becomes the tag once it is confirmed.
		AlertDialog tag = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) tag.findViewById(R.id.edit_text)).setText("逛街");
		tag.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// a day: its date, its place among those near, a note and a photo from the album
		release.findViewById(R.id.add_new_travel_view).performClick();
		Activity day = app.settle(1000);
		app.click(day, "添加日期");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so 5 is June, and the day shows as "2016-06-20".
		date.updateDate(2016, 5, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// While no place is chosen, the label reads 未知地点. Tapping it lists the places near the 成都
		// fix.
		app.click(day, "未知地点");
		assertTrue(AppDriver.texts(app.current()).containsAll(List.of("附近的地点", "天府广场", "春熙路")));
		// Choosing 春熙路 is stored with the city in front, as "成都·春熙路".
		app.click(app.current(), "春熙路");
		day.findViewById(R.id.content_tv).performClick();
		AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) note.findViewById(R.id.creat_et)).setText("晚上逛太古里");
		// upload_tv confirms the note into the day.
		note.findViewById(R.id.upload_tv).performClick();
		Footprints.pickPhoto(app, ((ViewGroup) day.findViewById(R.id.gallery_gv)).getChildAt(0));
		// The grid holds one cell more than it has photos: 2 after this pick, and 1 once the only
		// photo is deleted in the mobile-network test.
		assertEquals(2, ((GridView) day.findViewById(R.id.gallery_gv)).getAdapter().getCount());
		day.findViewById(R.id.save_view).performClick();
		app.settle(1000);
		// After saving, the release screen shows the day's date, place and note.
		assertTrue(AppDriver.texts(release).containsAll(List.of("2016-06-20", "成都·春熙路", "晚上逛太古里")));
		return release;
	}

	@Test
	public void publishingNeedsATitleAndContentAndAsksFirstOnAMobileNetwork() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The network is switched to mobile data after @Before set Wi-Fi, so a valid submit must
		// ask first.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
		JsonObject me = ServerRule.newMember("只写字的人", "手机用户");
		Footprints.signIn(me);
		AppDriver app = new AppDriver();
		Intent intent = new Intent(context, ReleaseNewTravelActivity.class);
		intent.putExtra("type", "new");
		Activity release = app.launch(intent, 500);
		release.findViewById(R.id.submit_btn).performClick();
		// The title is checked before anything else, then the content.
		assertTrue(ShadowToast.showedToast("标题不能为空"));
		((TextView) release.findViewById(R.id.edit_title_et)).setText("随笔");
		release.findViewById(R.id.submit_btn).performClick();
		assertTrue(ShadowToast.showedToast("至少上传一张照片或发表一段文字"));

		release.findViewById(R.id.add_new_travel_view).performClick();
		Activity day = app.settle(500);
		app.click(day, "添加日期");
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This lets the work posted by the dialog run before the next tap.
		app.run(100);
		day.findViewById(R.id.content_tv).performClick();
		AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) note.findViewById(R.id.creat_et)).setText("今天在家");
		note.findViewById(R.id.upload_tv).performClick();
		// a photo added, looked at full screen and deleted there
		GridView photos = day.findViewById(R.id.gallery_gv);
		Footprints.pickPhoto(app, photos.getChildAt(0));
		// getView builds a fresh view for the photo at position 0; clicking it opens the
		// full-screen gallery.
		photos.getAdapter().getView(0, null, photos).performClick();
		Activity gallery = app.settle(500);
		assertTrue(gallery instanceof TravelGalleryPhotosActivity);
		gallery.findViewById(R.id.delete_btn).performClick();
		app.settle(500);
		// Only the extra cell is left, so the day now has no photos.
		assertEquals(1, photos.getAdapter().getCount());
		day.findViewById(R.id.save_view).performClick();
		app.settle(500);
		release.findViewById(R.id.submit_btn).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("是否使用移动网络发布足迹"));
		// The positive button goes ahead with publishing over mobile data.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(2000);
		JsonObject event = ServerRule.server().store().find("events", "title", "随笔");
		// The cover is empty because no photo remains; the note alone is enough content.
		assertEquals("", event.get("cover").getAsString());
		assertEquals("今天在家", ServerRule.server().store().find("eventgallery", "eventid", event.get("id").getAsString()).get("content").getAsString());
	}

	@Test
	public void placesAreFoundByKeywordAndAnUnknownOneIsOfferedAsTyped() throws Exception {
		Footprints.signIn(ServerRule.newMember("找地方的人", "手机用户"));
		AppDriver app = new AppDriver();
		Activity search = app.launch(new Intent(RuntimeEnvironment.getApplication(), SearchPositionActivity.class), 500);
		EditText keyword = search.findViewById(R.id.search_position_et);
		keyword.setText("宽窄");
		// This acts as the keyboard's search key, which runs the search.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.settle(500);
		// "宽窄" returns these two places, in the order of their rows.
		assertEquals(List.of("宽窄巷子", "长顺上街"), AppDriver.rowTexts((ViewGroup) search.findViewById(R.id.position_lv)));
		keyword.setText("巷口小酒馆");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.settle(500);
		// find returns the text, so the loop climbs to the nearest clickable parent, which is the
		// row.
		View typed = AppDriver.find(search.findViewById(R.id.position_lv), "巷口小酒馆");
		while (!typed.isClickable()) {
			typed = (View) typed.getParent();
		}
		typed.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// A name with no match is offered as typed, with the city in front, and "y" carries the
		// fix's latitude 30.657.
		assertEquals("成都·巷口小酒馆", shadowOf(search).getResultIntent().getStringExtra("name"));
		assertEquals(30.657, shadowOf(search).getResultIntent().getDoubleExtra("y", 0), 1e-9);
	}

	@Test
	public void aFootprintTakesOnlyTheMembersOwnPhotos() throws Exception {
		Store store = ServerRule.server().store();
		JsonObject other = ServerRule.newMember("别人", "手机用户");
		// The row is changed in place so that the upload belongs to the other member.
		JsonObject upload = store.saveUpload("image", "x.png", new byte[] { 1 });
		upload.add("memberid", other.get("id"));
		// This token belongs to a third member, not to the uploader.
		String token = store.issueToken(ServerRule.newMember("拿别人图的人", "手机用户"));
		String session = ServerRule.deviceSession(RuntimeEnvironment.getApplication());
		ServerRule.Result taken = new ServerRule.Result();
		HttpUtil.releaseTravel(token, session, taken, "借图", "", upload.get("id").getAsString(), "", "[]", null);
		// await waits for the reply. Publishing with another member's upload is refused as though
		// the image did not exist.
		assertEquals("图片不存在", taken.await().message);
		ServerRule.Result empty = new ServerRule.Result();
		// There is no photo id and an empty gallery "[]", so the server applies the same content
		// rule as the screen does.
		HttpUtil.releaseTravel(token, session, empty, "空白", "", "", "", "[]", null);
		assertEquals("至少上传一张照片或发表一段文字", empty.await().message);
		assertEquals(null, store.find("events", "title", "空白"));
	}
}
