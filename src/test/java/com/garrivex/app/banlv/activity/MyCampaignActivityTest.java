/*
 * Opens 我的活动 as a logged-in member and checks that the album list holds the official album with
 * its share line. It then creates an album through the dialog's name field. An empty name must be
 * refused locally, and a named album must show in the list after the official one. The new album
 * must also be stored with the member as owner and as an admin member. myCampaigns is
 * package-visible so other tests can open the same list.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.Store;

/** 我的 → 我的活动 lists the official albums and the member's own, and creates an album */
@RunWith(RobolectricTestRunner.class)
public class MyCampaignActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberSeesTheOfficialAlbumAndCreatesOne() throws Exception {
		JsonObject me = ServerRule.newMember("相册小达", "手机用户");
		AppDriver app = new AppDriver();
		Activity list = myCampaigns(app, me);
		assertTrue(list instanceof MyCampaignActivity);
		List<String> rows = AppDriver.rowTexts((ViewGroup) list.findViewById(R.id.my_campaign_listview));
		// rows.toString() is the failure message, so a mismatch prints every row text.
		assertTrue(rows.toString(), rows.containsAll(List.of("斑驴官方·晒出你...", "官方", "山野行者分享了1张照片")));

		// an empty name is refused on the phone; a name creates the album, which the list then shows
		app.click(list, "创建");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping upload_tv with the name field still empty must raise the toast instead of a
		// request.
		dialog.findViewById(R.id.upload_tv).performClick();
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.creat_et)).setText("周末去露营");
		dialog.findViewById(R.id.upload_tv).performClick();
		// settle runs the app long enough for the create request and the list reload to finish
		// before the rows are read again.
		app.settle(1500);
		rows = AppDriver.rowTexts((ViewGroup) list.findViewById(R.id.my_campaign_listview));
		// The new album must be listed after the official one.
		assertTrue(rows.indexOf("周末去露营") > rows.indexOf("斑驴官方·晒出你..."));
		Store store = ServerRule.server().store();
		JsonObject team = store.find("teams", "title", "周末去露营");
		assertEquals(me.get("id"), team.get("memberid"));
		// The creator is the album's memberid, and the first member row for the album must mark
		// them admin.
		assertTrue(store.findAll("teammembers", "eventid", team.get("id").getAsString()).get(0).get("admin").getAsBoolean());
	}

	/** Home's 我的 tab, logged in as the member, then 我的活动: answers the album list */
	static Activity myCampaigns(AppDriver app, JsonObject me) throws Exception {
		Activity home = app.home();
		app.click(home, "我的");
		// The 我的 tab sends a visitor to the login screen, so logging in there returns to Home,
		// where 我的活动 is tapped.
		app.logIn(me.get("phonenum").getAsString(), "secret1");
		app.click(home, "我的活动");
		return app.current();
	}
}
