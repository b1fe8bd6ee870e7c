/*
 * Exercises the login screen under Robolectric against the backend rule. It covers phone and
 * password, QQ and Weibo sign-in that bind a phone, the WeChat and missing-QQ failures, and a
 * wrong password. Login is asynchronous, so every check after a tap waits in until, which pumps
 * the app in 100 ms steps against a 15 s wall-clock deadline. The login, verify and until helpers
 * are package-visible so other tests can use them. Server records are read through store() at each
 * use instead of being kept in a field.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.manger.UserInfoManger;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.Store;

/** Logging in by phone and password, or by QQ or Weibo (binding a phone to a new account) */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The stand-in's store (a new one after the stand-in went off line and back) */
	private static Store store() {
		return ServerRule.server().store();
	}

	@Test
	public void phoneAndPasswordLogTheMemberInOnTheAppAndTheImServer() throws Exception {
		JsonObject me = ServerRule.newMember("山城旅人", "手机用户");
		String id = me.get("id").getAsString();
		AppDriver app = new AppDriver();
		// login answers Home rather than the login screen, because the user manager and database
		// path are later read through Home.
		Activity home = login(app);
		app.logIn(me.get("phonenum").getAsString(), "secret1");
		UserInfoManger user = ((BanlvApplication) home.getApplication()).getUserInfoManger();
		// The member id is set only once the backend has answered, so the check waits instead of
		// reading it at once.
		until(app, () -> id.equals(user.getMemberid()));
		assertEquals(store().tokenOf(me), user.getTokenid());
		assertEquals(me.get("phonenum").getAsString(), user.getMemberPhoneNum());
		// A successful login creates a per-member database named DataBase_ followed by the member
		// id.
		assertTrue(home.getDatabasePath("DataBase_" + id).exists());
		// Exactly one IM connection for the member is expected, so logging in must not open two.
		until(app, () -> ServerRule.server().im().connectionsOf(id).size() == 1);
	}

	@Test
	public void qqSignInBindsAPhoneFirstThenLogsStraightIn() throws Exception {
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		AppDriver app = new AppDriver();
		Activity home = login(app);
		// Installing a package under QQ's name makes the app see QQ as present; without it, 'QQ'
		// only shows the 请安装qq toast, as the WeChat test proves.
		shadowOf(home.getPackageManager()).installPackage(qq);
		app.click(app.current(), "QQ");
		Activity bind = app.current();
		assertTrue(bind instanceof BindPhoneActivity);
		String phonenum = "13912340001";
		verify(app, bind, phonenum);
		((CheckBox) bind.findViewById(R.id.protocol_seclect_btn)).setChecked(true);
		app.click(bind, "绑定");
		UserInfoManger user = ((BanlvApplication) home.getApplication()).getUserInfoManger();
		// The account is new and its id unknown beforehand, so the wait is for any non-empty id.
		until(app, () -> user.getMemberid().length() > 0);

		// The new account is looked up by the phone that was bound, and its name is expected to
		// start with QQ.
		JsonObject member = store().find("members", "phonenum", phonenum);
		assertTrue(member.get("name").getAsString().startsWith("QQ"));
		String memberid = member.get("id").getAsString();
		assertEquals(memberid, user.getMemberid());
		assertEquals(member.get("name").getAsString(), ((TextView) home.findViewById(R.id.user_name_textview)).getText().toString());

		// once logged out, the same QQ account logs straight in
		user.cleanUserInfo();
		// After the local user data is cleared, the login screen is launched again and QQ is
		// tapped with the same QQ account.
		app.click(app.launch(LoginActivity.class), "QQ");
		until(app, () -> memberid.equals(user.getMemberid()));
		// app.screens holds every screen this driver opened, so a count of one proves the second
		// sign-in skipped binding.
		assertEquals(1, app.screens.stream().filter(s -> s instanceof BindPhoneActivity).count());
	}

	@Test
	public void weiboSignInIsBoundToAnExistingPhoneAccount() throws Exception {
		JsonObject me = ServerRule.newMember("微博老用户", "手机用户");
		AppDriver app = new AppDriver();
		// start registers the device without a member and opens the login screen directly, not
		// through Home.
		app.click(start(app), "微博");
		Activity bind = app.current();
		assertTrue(bind instanceof BindPhoneActivity);
		verify(app, bind, me.get("phonenum").getAsString());
		app.click(bind, "绑定");
		// Tapping 绑定 before ticking the protocol box is refused with a toast and sends nothing.
		assertEquals("请先阅读协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) bind.findViewById(R.id.protocol_seclect_btn)).setChecked(true);
		app.click(bind, "绑定");
		until(app, () -> bind.isFinishing());

		// me is read again after binding: the existing record is expected to have gained a Weibo
		// id and kept its name, so no new account was made.
		assertNotNull(me.get("openweiboid"));
		assertEquals("微博老用户", me.get("name").getAsString());
		assertEquals(me.get("id").getAsString(), ((BanlvApplication) bind.getApplication()).getUserInfoManger().getMemberid());
	}

	@Test
	public void weChatSignInEndsWithoutTheWeChatAppAndQQAsksForIt() throws Exception {
		AppDriver app = new AppDriver();
		Activity login = start(app);
		app.click(login, "微信");
		assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
		app.click(login, "QQ");
		assertEquals("请安装qq", ShadowToast.getTextOfLatestToast());
		// The identity check proves neither failed sign-in opened another screen.
		assertTrue(app.current() == login);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		JsonObject me = ServerRule.newMember("忘性大", "手机用户");
		AppDriver app = new AppDriver();
		start(app);
		// Members from newMember log in with secret1 in the other tests, so secret2 is a wrong
		// password.
		Activity login = app.logIn(me.get("phonenum").getAsString(), "secret2");
		assertTrue(login instanceof LoginActivity && !login.isFinishing());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the application not logged in as well as keeping the screen open.
		assertFalse(((BanlvApplication) login.getApplication()).isLogined());
	}

	/** Home, then the login screen its 我的 tab asks a visitor for; answers Home */
	static Activity login(AppDriver app) throws Exception {
		Activity home = app.home();
		app.click(home, "我的");
		assertTrue(app.current() instanceof LoginActivity);
		return home;
	}

	/** The login screen opened directly, on a registered device */
	private static Activity start(AppDriver app) throws Exception {
		// Passing null signs the device in with no member, as the javadoc states.
		ServerRule.signIn(RuntimeEnvironment.getApplication(), null);
		return app.launch(LoginActivity.class);
	}

	/** Types the phone number, asks for a code and types the one the stand-in texted to it (if it sent one) */
	static void verify(AppDriver app, Activity screen, String phonenum) throws Exception {
		((TextView) screen.findViewById(R.id.phone_num_edittext)).setText(phonenum);
		// The toast count is taken before the tap, so a failure toast shown for this request also
		// ends the wait instead of timing out.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.get_verification_code_btn).performClick();
		until(app, () -> store().lastCode(phonenum) != null || ShadowToast.shownToastCount() > toasts);
		// Once the code exists, a further 500 ms of app time runs before the code field is filled.
		app.run(500);
		((TextView) screen.findViewById(R.id.verification_code_edittext)).setText(store().lastCode(phonenum));
	}

	/** Runs the app until the condition holds (an answer of the backend has come), for at most 15 s */
	static void until(AppDriver app, BooleanSupplier condition) throws Exception {
		// The deadline is wall-clock time, while each pass advances the app by 100 ms, so a slow
		// backend still gets up to 15000 ms of real time.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			// The assertion fails only when the condition is still false after the deadline has
			// passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			app.run(100);
		}
	}
}
