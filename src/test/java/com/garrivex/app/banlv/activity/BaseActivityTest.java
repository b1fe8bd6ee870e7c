/*
 * Covers three ways the backend ends a login while the app runs: a second login from another
 * device over the IM socket, a token replaced before an HTTP call, and an IM login refused after a
 * reconnect. Each case ends with the member logged out and WelcomeActivity opened. Tokens are made
 * stale by issuing the member a new one in the backend's store. reconnect() makes the app log in
 * to IM again, so the stale token is actually sent.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.google.gson.JsonObject;
import com.telvirix.toolset.socket.ImConnect;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.Socket;

import standin.server.StandInServer;
import standin.server.Store;

/** Forced sign-out: logged in on another phone, a token the backend no longer knows, an IM login refused */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The stand-in's store (a new one after the stand-in went off line and back) */
	private static Store store() {
		return ServerRule.server().store();
	}

	@Test
	public void aLoginOnAnotherPhoneSignsThisOneOut() throws Exception {
		JsonObject me = ServerRule.newMember("两部手机", "手机用户");
		String id = me.get("id").getAsString();
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "我的");
		app.logIn(me.get("phonenum").getAsString(), "secret1");
		// The IM connection is remade after the login so that it carries this member's token; the
		// wait then expects exactly one IM connection for the member.
		reconnect(app);
		LoginActivityTest.until(app, () -> ServerRule.server().im().connectionsOf(id).size() == 1);

		// the other phone logs in with the same account
		JsonObject device = new JsonObject();
		device.addProperty("devicetype", "华为P9");
		// The other device must be known to the backend under the session it sends, with the
		// device type that the warning quotes.
		store().putDevice("other-phone", device);
		try (Socket phone = new Socket("127.0.0.1", StandInServer.IM_PORT)) {
			OutputStream out = phone.getOutputStream();
			// A raw IM login line, as a second phone would send it, with a freshly issued token
			// for the same member and the other device's session.
			out.write(("{\"type\":\"security\",\"biz\":\"login\",\"data\":{\"logintype\":\"token\",\"loginid\":\""
					+ store().issueToken(me) + "\",\"devicesession\":\"other-phone\"}}\n").getBytes("UTF-8"));
			out.flush();
			// The wait sits inside the try, so the second connection stays open until the app
			// shows its warning.
			LoginActivityTest.until(app, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("警告", shadowOf(warning).getTitle().toString());
		assertTrue(shadowOf(warning).getMessage().toString().contains("于设备华为P9上登录"));
		// The member is already logged out before the warning is dismissed.
		assertFalse(((BanlvApplication) home.getApplication()).isLogined());

		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1500);
		assertTrue(home.isFinishing());
		// Accepts either the welcome screen as the last screen opened or two welcome screens among
		// all those opened.
		assertTrue(app.screens.get(app.screens.size() - 1) instanceof WelcomeActivity
				|| app.screens.stream().filter(s -> s instanceof WelcomeActivity).count() == 2);
	}

	@Test
	public void aTokenTheBackendNoLongerKnowsSendsTheMemberBackToTheStart() throws Exception {
		JsonObject me = ServerRule.newMember("过期的人", "手机用户");
		ServerRule.signIn(RuntimeEnvironment.getApplication(), me);
		AppDriver app = new AppDriver();
		Activity settings = app.launch(GeneralSettingActivity.class);
		app.click(settings, "修改密码");
		Activity modify = app.current();
		// A new token issued after the screen opened makes the one the password change sends
		// stale.
		store().issueToken(me);
		((TextView) modify.findViewById(R.id.new_password_edittext)).setText("changed9");
		((TextView) modify.findViewById(R.id.confirm_password_edittext)).setText("changed9");
		app.click(modify, "确定");
		LoginActivityTest.until(app, () -> modify.isFinishing());

		assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
		// every screen closes and the app starts again
		assertTrue(modify.isFinishing() && settings.isFinishing());
		assertFalse(((BanlvApplication) modify.getApplication()).isLogined());
		assertTrue(app.screens.get(2) instanceof WelcomeActivity);
		// The refused change leaves the member's password reading secret1.
		assertEquals("secret1", me.get("passwd").getAsString());
	}

	@Test
	public void anImLoginRefusedSendsTheMemberBackToTheStart() throws Exception {
		JsonObject me = ServerRule.newMember("被拒的人", "手机用户");
		ServerRule.signIn(RuntimeEnvironment.getApplication(), me);
		AppDriver app = new AppDriver();
		Activity home = app.launch(HomeActivity.class);
		// The new token is issued before the reconnect, so the IM login that reconnect() triggers
		// uses a stale token.
		store().issueToken(me);
		reconnect(app);
		LoginActivityTest.until(app, () -> "登录信息已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// Gives the app time to finish closing its screens before the checks below.
		app.settle(500);

		assertFalse(((BanlvApplication) home.getApplication()).isLogined());
		assertTrue(home.isFinishing());
		assertTrue(app.screens.stream().anyMatch(s -> s instanceof WelcomeActivity));
	}

	/** The phone's IM connection drops, as on a network loss, and its push service makes a new one */
	private static void reconnect(AppDriver app) throws Exception {
		ImConnect.getConnect().disConnect();
		// Waiting for the disconnect first keeps the next wait from passing on the old connection;
		// the new connection is made by the app itself.
		LoginActivityTest.until(app, () -> !ImConnect.getConnect().isConnect());
		LoginActivityTest.until(app, () -> ImConnect.getConnect().isConnect());
	}
}
