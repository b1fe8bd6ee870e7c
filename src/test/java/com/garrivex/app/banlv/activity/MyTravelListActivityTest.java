/*
 * Checks the footprints page, MyTravelListActivity, reached from 我的 or started directly with an
 * intent. Travels seeded through Footprints are listed newest first, and the cover can be replaced
 * from the album and saved as the member's background. A locally saved draft is shown at the top
 * and opens the editor. The draft lives in SharePreferenceUtil under the member id plus release,
 * so deleting it in the editor must empty that key and drop its list entry.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.ui.xrecyclerview.XRecyclerView;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** My footprints page, and its cover picture changed from the album */
@RunWith(RobolectricTestRunner.class)
public class MyTravelListActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberSeesTheirFootprintsAndChangesTheCoverPicture() throws Exception {
		JsonObject me = ServerRule.newMember("换封面的人", "手机用户");
		me.addProperty("membersign", "说走就走");
		Footprints.travel(me, "锦里一游");
		Footprints.travel(me, "宽窄巷子");
		// Puts an image in the album so the picker has one to choose.
		Footprints.album("orange.png");
		AppDriver app = new AppDriver();
		Activity home = Footprints.home(app, me);
		app.click(home, "我的");
		home.findViewById(R.id.my_travels_view).performClick();
		// settle waits and returns whichever activity is then in front.
		Activity mine = app.settle(1000);
		assertTrue(mine instanceof MyTravelListActivity);
		assertTrue(AppDriver.texts(mine).containsAll(List.of("换封面的人", "说走就走")));

		mine.findViewById(R.id.cover_view).performClick();
		AlertDialog ways = (AlertDialog) ShadowDialog.getLatestDialog();
		ways.findViewById(R.id.photo_view).performClick();
		Activity album = app.settle(1000);
		Footprints.pickFromAlbum(app, album);
		String background = me.get("background").getAsString();
		// The picture is uploaded under the stub server's files/ path and stored as the member's
		// background, and the app's user info keeps the same URL.
		assertTrue(background.startsWith(ServerRule.server().baseUrl() + "files/"));
		assertEquals(background, ((BanlvApplication) mine.getApplication()).getUserInfoManger().getMemberBackground());
		List<String> rows = AppDriver.rowTexts((ViewGroup) mine.findViewById(R.id.travel_and_activity_listview));
		// The travel added later is listed first.
		assertTrue(rows.indexOf("宽窄巷子") < rows.indexOf("锦里一游"));
	}

	@Test
	public void aDraftComesFirstAndOpensTheEditorAndMoreFootprintsLoadPageByPage() throws Exception {
		JsonObject me = ServerRule.newMember("写了很多的人", "手机用户");
		// Eleven travels are more than the first page shows; 第1篇, the oldest, appears only after
		// more are loaded.
		for (int i = 1; i <= 11; i++) {
			Footprints.travel(me, "第" + i + "篇");
		}
		Footprints.signIn(me);
		// The draft JSON is stored under the member id followed by release, the key from which the
		// list picks up the draft.
		SharePreferenceUtil.saveString(RuntimeEnvironment.getApplication(), me.get("id").getAsString() + "release",
				"{\"title\":\"没写完的\",\"tags\":\"\",\"cover\":\"\"}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTravelListActivity.class);
		intent.putExtra("id", me.get("id").getAsString());
		intent.putExtra("type", 1);
		intent.putExtra("title", "我的足迹");
		AppDriver app = new AppDriver();
		MyTravelListActivity mine = (MyTravelListActivity) app.launch(intent, 1000);
		XRecyclerView list = mine.findViewById(R.id.travel_and_activity_listview);
		List<String> rows = AppDriver.rowTexts(list);
		assertTrue(rows.indexOf("没写完的") < rows.indexOf("第11篇"));
		assertTrue(rows.contains("第2篇") && !rows.contains("第1篇"));
		// Calls onLoadMore directly instead of scrolling, then waits for the next page to arrive.
		mine.mContentView.onLoadMore();
		app.settle(500);
		assertTrue(AppDriver.rowTexts(list).contains("第1篇"));

		View draft = AppDriver.find(list, "没写完的");
		// The title text sits inside a row, so walk up to the first clickable ancestor, which is
		// the view that opens the editor.
		while (!draft.isClickable()) {
			draft = (View) draft.getParent();
		}
		draft.performClick();
		Activity editor = app.settle(1000);
		assertTrue(editor instanceof ReleaseNewTravelActivity);
		assertEquals("没写完的", ((TextView) editor.findViewById(R.id.edit_title_et)).getText().toString());

		// the editor's 删除 drops the draft, and the list its entry
		editor.findViewById(R.id.setting_btn).performClick();
		PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		settings.getContentView().findViewById(R.id.delete_setting).performClick();
		app.settle(500);
		assertTrue(editor.isFinishing());
		// An empty string read back means the draft key was cleared.
		assertEquals("", SharePreferenceUtil.getString(editor, me.get("id").getAsString() + "release"));
		assertTrue(!AppDriver.rowTexts(list).contains("没写完的"));
	}
}
