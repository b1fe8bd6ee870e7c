/*
 * Tests Home as reached from a cold start, covering the location report, the push service, the IM
 * connection and the welcome screen on later starts. It also tests the update dialog, driven by
 * editing the apps row in the test server's store, and the 我的 tab before and after login.
 * versionDialog changes the stored versioncode and updatecode, starts Home, taps update, and
 * restores the row in finally so later tests see the usual values again.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.service.PushServer;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.telvirix.toolset.socket.ImConnect;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Home reached from the launcher, its start-up work, the update prompt, and the member's 我的 tab */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void launcherReachesHomeWhichReportsThePlaceAndStartsPush() throws Exception {
		// The location client reports these coordinates while the property is set; clearing it in
		// finally keeps the fake place from leaking into other tests.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "23.13,113.26");
		AppDriver app = new AppDriver();
		Activity home;
		try {
			home = app.home();
		} finally {
			System.clearProperty(LocationClient.LOCATION_PROPERTY);
		}
		assertTrue(home instanceof HomeActivity);
		String session = ((BanlvApplication) home.getApplication()).getDeviceSession();
		List<JsonObject> reports = ServerRule.server().store().findAll("locations", "devicesession", session);
		// The newest report for this device session carries the latitude, compared within 1e-9.
		assertEquals(23.13, reports.get(reports.size() - 1).get("latitude").getAsDouble(), 1e-9);
		// app.services holds the services the driver started; PushServer must be among them.
		assertTrue(app.services.stream().anyMatch(s -> s instanceof PushServer));
		app.run(1000);
		// After a second of running, the IM socket is connected.
		assertTrue(ImConnect.getConnect().isConnect());

		// a later start goes from the welcome screen straight to Home
		assertTrue(new AppDriver().launch(WelcomeActivity.class) instanceof HomeActivity);
	}

	@Test
	public void newerVersionOffersAnUpdate() throws Exception {
		// A newer versioncode with updatecode "0" gives an optional update: the close button shows
		// and the dialog can be cancelled.
		AlertDialog dialog = versionDialog("2", "0");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.close_btn).getVisibility());
		assertTrue(shadowOf(dialog).isCancelable());
		assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.updata_content)).getText().toString());
		dialog.findViewById(R.id.close_btn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void unsupportedVersionMustUpdate() throws Exception {
		// With updatecode "2" the update is forced: no close button, and the dialog cannot be
		// cancelled.
		AlertDialog dialog = versionDialog("2", "2");
		assertEquals(View.GONE, dialog.findViewById(R.id.close_btn).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void aSavedRecordOfAnOlderReleaseStillAsksForANewerOne() throws Exception {
		// A saved version record from the older release does not suppress the forced prompt.
		SharePreferenceUtil.saveString(RuntimeEnvironment.getApplication(), "version", "{\"versioncode\":\"1\",\"updatecode\":\"0\"}");
		AlertDialog dialog = versionDialog("2", "2");
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void currentVersionAsksNothing() throws Exception {
		new AppDriver().home();
		// With the store's usual version values, Home shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Home's dialog when the backend's newest version and oldest supported one are these */
	private static AlertDialog versionDialog(String versioncode, String updatecode) throws Exception {
		// Edits the stored row in place, so the server answers the new values on Home's next
		// check.
		JsonObject version = ServerRule.server().store().find("apps", "apptype", "ANDROID");
		version.addProperty("versioncode", versioncode);
		version.addProperty("updatecode", updatecode);
		version.addProperty("updatecontent", "修复已知问题");
		try {
			AppDriver app = new AppDriver();
			app.home();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.updata_btn).performClick();
			app.settle(500);
			// The update button's market intent is the first one to leave the app in this run.
			assertEquals("market://details?id=com.garrivex.app.banlv", app.outside.get(0).getData().toString());
			return dialog;
		} finally {
			version.addProperty("versioncode", "1");
			version.addProperty("updatecode", "0");
		}
	}

	@Test
	public void mineTabAsksVisitorsToLogInThenShowsTheMember() throws Exception {
		JsonObject member = ServerRule.newMember("旅人小周", "手机用户");
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "我的");
		// A visitor tapping 我的 is sent to the login screen first.
		assertTrue(app.current() instanceof LoginActivity);

		app.logIn(member.get("phonenum").getAsString(), "secret1");
		// After login, the login screen finishes and Home is on tab 3 with the member's name and a
		// coupon count of 0.
		assertTrue(app.current().isFinishing());
		assertEquals(3, ((TabHost) home.findViewById(R.id.bottm_tab)).getCurrentTab());
		assertEquals("旅人小周", ((TextView) home.findViewById(R.id.user_name_textview)).getText().toString());
		assertEquals("0张", ((TextView) home.findViewById(R.id.coupon_tv)).getText().toString());
	}
}
