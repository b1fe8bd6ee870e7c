/*
 * Tests the forgotten-password screen against the test server. The reset helper asks for a code
 * for the phone through LoginActivityTest.verify, optionally overwrites that code, types the new
 * password twice and taps 重置密码. The tests then check the latest toast, whether the screen
 * finished, and the member's passwd as held by the server's JSON. The first test also logs in with
 * the new password, polling with LoginActivityTest.until until the app reports a login.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password reset with a code texted to the phone */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassWordActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void aForgottenPasswordIsResetByCode() throws Exception {
		JsonObject me = ServerRule.newMember("健忘的人", "手机用户");
		String phonenum = me.get("phonenum").getAsString();
		AppDriver app = new AppDriver();
		LoginActivityTest.login(app);
		Activity login = app.current();
		app.click(login, "忘记密码");
		Activity forget = reset(app, phonenum, null);
		// Waits for the screen to finish before reading the toast, so the reset reply has been
		// handled.
		LoginActivityTest.until(app, () -> forget.isFinishing());

		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());
		// The member object is read again after the reset, so this check relies on newMember
		// answering the row the server updates.
		assertEquals("another2", me.get("passwd").getAsString());
		((TextView) login.findViewById(R.id.loginid_edittext)).setText(phonenum);
		((TextView) login.findViewById(R.id.password_edittext)).setText("another2");
		// Logging in with the new password proves that the server accepts it, not only that it
		// stored it.
		login.findViewById(R.id.login_button).performClick();
		LoginActivityTest.until(app, () -> ((BanlvApplication) login.getApplication()).isLogined());
	}

	@Test
	public void aWrongCodeOrAnUnknownPhoneResetsNothing() throws Exception {
		JsonObject me = ServerRule.newMember("记错码", "手机用户");
		// Signs in with null before opening the reset screen directly, without going through the
		// login screen.
		ServerRule.signIn(RuntimeEnvironment.getApplication(), null);
		AppDriver app = new AppDriver();
		app.launch(ForgetPassWordActivity.class);
		// An explicit code replaces the one verify filled in.
		Activity forget = reset(app, me.get("phonenum").getAsString(), "0000000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!forget.isFinishing());
		// The password is still "secret1", the one the login helpers in these tests use for new
		// members.
		assertEquals("secret1", me.get("passwd").getAsString());

		// A number no member has, so the request for a code is refused.
		LoginActivityTest.verify(app, app.launch(ForgetPassWordActivity.class), "13912349999");
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
	}

	/** On the reset screen: the code for the phone (or the one given), the new password twice, 重置密码 */
	private static Activity reset(AppDriver app, String phonenum, String code) throws Exception {
		Activity forget = app.current();
		// Fills in the phone and gets the code for it; a non-null code given by the caller
		// overwrites it below.
		LoginActivityTest.verify(app, forget, phonenum);
		if (code != null) {
			((TextView) forget.findViewById(R.id.verification_code_edittext)).setText(code);
		}
		((TextView) forget.findViewById(R.id.password_edittext)).setText("another2");
		((TextView) forget.findViewById(R.id.confirm_password_edittext)).setText("another2");
		app.click(forget, "重置密码");
		return forget;
	}
}
