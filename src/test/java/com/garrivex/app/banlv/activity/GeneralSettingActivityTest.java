/*
 * Tests the settings screen reached from 我的 and Home's back key. The settings helper goes from
 * Home through the login screen to the settings screen. The tests then check what leaves the app:
 * IM connections on the test server, intents recorded in app.outside, toasts, and the Weibo token
 * kept by AccessTokenKeeper.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.google.gson.JsonObject;
import com.telvirix.sinautil.AccessTokenKeeper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From 我的 → 设置: logging out (and Home's back key), sharing the app and rating it */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void loggingOutLeavesTheImServerAndOpensTheLoginScreen() throws Exception {
		JsonObject me = ServerRule.newMember("要走的人", "手机用户");
		AppDriver app = new AppDriver();
		Activity settings = settings(app, me);
		// app.screens holds the activities the driver started; Home is kept so its login state and
		// tab can be checked after settings closes.
		Activity home = app.screens.stream().filter(s -> s instanceof HomeActivity).findFirst().get();
		// Waits for exactly one IM connection first; otherwise the empty check after logout could
		// pass without any connection having been closed.
		LoginActivityTest.until(app, () -> ServerRule.server().im().connectionsOf(me.get("id").getAsString()).size() == 1);
		app.click(settings, "退出登录");
		// Logging out asks for confirmation, and the dialog's exit_app view confirms it.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exit_app).performClick();
		app.settle(1500);
		LoginActivityTest.until(app, () -> ServerRule.server().im().connectionsOf(me.get("id").getAsString()).isEmpty());

		assertTrue(settings.isFinishing());
		assertTrue(app.current() instanceof LoginActivity);
		assertFalse(((BanlvApplication) home.getApplication()).isLogined());
		// After logout Home is left on tab 1.
		assertEquals(1, ((TabHost) home.findViewById(R.id.bottm_tab)).getCurrentTab());
	}

	@Test
	public void backOnHomeGoesToTheLauncherOrWarnsBeforeExiting() throws Exception {
		ServerRule.signIn(RuntimeEnvironment.getApplication(), ServerRule.newMember("按返回的人", "手机用户"));
		AppDriver app = new AppDriver();
		Activity home = app.launch(HomeActivity.class);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.settle(500);
		// While logged in, back sends the member to the launcher: the last intent leaving the app
		// carries CATEGORY_HOME.
		assertTrue(app.outside.get(app.outside.size() - 1).hasCategory(Intent.CATEGORY_HOME));

		// logged out, a first press only warns (a second one within 2 s ends the process)
		((BanlvApplication) home.getApplication()).getUserInfoManger().cleanUserInfo();
		// Only one press is made here, so the toast is the only effect and Home keeps running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回将退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void theAppIsSharedToQQAndWeiboAndRated() throws Exception {
		AppDriver app = new AppDriver();
		Activity settings = settings(app, ServerRule.newMember("爱分享", "手机用户"));
		app.click(settings, "分享给好友");
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.qq_share_view).performClick();
		app.settle(600);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// QQ sharing keeps no Weibo token; the Weibo share below is what stores one.
		assertEquals("", AccessTokenKeeper.readAccessToken(settings).getToken());
		share.findViewById(R.id.sina_share_view).performClick();
		app.settle(600);
		assertFalse(AccessTokenKeeper.readAccessToken(settings).getToken().isEmpty());
		share.findViewById(R.id.cancel_share_view).performClick();
		// The cancel view closes the share dialog.
		assertFalse(share.isShowing());

		app.click(settings, "给我们评分");
		// Rating opens the market page for the app's package.
		assertEquals("market://details?id=com.garrivex.app.banlv", app.outside.get(app.outside.size() - 1).getDataString());
	}

	/** Home, logged in as the member through the login screen 我的 asks for, then 设置: answers the settings screen */
	static Activity settings(AppDriver app, JsonObject member) throws Exception {
		// 我的 asks a visitor to log in, so the login happens here, before 设置 can be reached.
		Activity home = app.home();
		app.click(home, "我的");
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		app.click(home, "设置");
		assertTrue(app.current() instanceof GeneralSettingActivity);
		return app.current();
	}
}
