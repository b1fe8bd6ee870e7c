/*
 * Registration is tested end to end. The main path starts at the login screen: the member opens
 * the agreement, gets a texted code for the phone, sets a password and ticks the agreement box.
 * The server must then hold the member with that password, the login screens must close, and the
 * application must be signed in as the new member. A second test checks two refusals: a code
 * request for a phone that is already registered, and a submit with a code that was never issued.
 * The code request for both tests comes from LoginActivityTest.verify.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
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

/** Registering from the login screen, with a code texted to the phone and the agreement read */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void registeringLogsTheNewMemberIn() throws Exception {
		AppDriver app = new AppDriver();
		// This goes from home to the login screen, whose 注册 link opens registration. Home is kept
		// so that the signed-in member can be read from the application at the end.
		Activity home = LoginActivityTest.login(app);
		app.click(app.current(), "注册");
		Activity register = app.current();
		app.click(register, "《用户协议》");
		assertTrue(app.current() instanceof ProtocolActivity);
		// Closing the agreement returns to the register form before its fields are filled in.
		app.current().finish();

		String phonenum = "13912340002";
		// The shared helper requests a code for this number on the register form. The second test
		// shows that the same call is refused for a registered phone.
		LoginActivityTest.verify(app, register, phonenum);
		((TextView) register.findViewById(R.id.password_edittext)).setText("newpass1");
		((TextView) register.findViewById(R.id.confirm_password_edittext)).setText("newpass1");
		((CheckBox) register.findViewById(R.id.protocol_seclect_btn)).setChecked(true);
		app.click(register, "完成注册");
		// Registration finishes after the server replies, so the test polls until the screen
		// closes instead of asserting right away.
		LoginActivityTest.until(app, () -> register.isFinishing());

		JsonObject member = ServerRule.server().store().find("members", "phonenum", phonenum);
		// The password is stored exactly as it was typed.
		assertEquals("newpass1", member.get("passwd").getAsString());
		assertTrue(register.isFinishing());
		// Every login screen must be closing too, so registering leaves the whole login flow.
		assertTrue(app.screens.stream().filter(s -> s instanceof LoginActivity).allMatch(Activity::isFinishing));
		// The application's member id is now the new member's id, which shows that registering
		// also signs the member in.
		assertEquals(member.get("id").getAsString(),
				((BanlvApplication) home.getApplication()).getUserInfoManger().getMemberid());
	}

	@Test
	public void aRegisteredPhoneGetsNoCodeAndNothingPassesWithoutOne() throws Exception {
		JsonObject me = ServerRule.newMember("老会员", "手机用户");
		ServerRule.signIn(RuntimeEnvironment.getApplication(), null);
		AppDriver app = new AppDriver();
		// The register screen is launched directly here, without going through login first.
		Activity register = app.launch(RegisterActivity.class);
		LoginActivityTest.verify(app, register, me.get("phonenum").getAsString());
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

		((TextView) register.findViewById(R.id.phone_num_edittext)).setText("13912340003");
		((TextView) register.findViewById(R.id.verification_code_edittext)).setText("123456");
		((TextView) register.findViewById(R.id.password_edittext)).setText("newpass1");
		((TextView) register.findViewById(R.id.confirm_password_edittext)).setText("newpass1");
		((CheckBox) register.findViewById(R.id.protocol_seclect_btn)).setChecked(true);
		app.click(register, "完成注册");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(ServerRule.server().store().find("members", "phonenum", "13912340003"));
	}
}
