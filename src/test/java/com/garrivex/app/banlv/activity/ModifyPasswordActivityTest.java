/*
 * Checks the change-password screen under Robolectric with a member from the backend rule. A valid
 * pair of passwords is reached through 设置 and must update the member's stored password. Mismatched
 * or too-short pairs are entered on a screen launched directly, and both must be refused on the
 * phone. The password helper fills both fields on whichever screen is current and taps 确定.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The password changed under 我的 → 设置 → 修改密码 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void passwordIsChanged() throws Exception {
		JsonObject me = ServerRule.newMember("改密码的人", "手机用户");
		AppDriver app = new AppDriver();
		// The settings helper from the general-settings test logs in as the member and opens 设置,
		// where 修改密码 is tapped.
		app.click(GeneralSettingActivityTest.settings(app, me), "修改密码");
		Activity modify = password(app, "changed9", "changed9");
		// The screen finishes only after the backend has answered, so the toast and stored
		// password are checked after the wait.
		LoginActivityTest.until(app, () -> modify.isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("changed9", me.get("passwd").getAsString());
	}

	@Test
	public void passwordsThatDifferOrAreShortAreNotSent() throws Exception {
		JsonObject me = ServerRule.newMember("手滑", "手机用户");
		// Signing the member in directly lets the screen be launched without going through Home
		// and settings.
		ServerRule.signIn(RuntimeEnvironment.getApplication(), me);
		AppDriver app = new AppDriver();
		app.launch(ModifyPasswordActivity.class);
		password(app, "changed9", "changed8");
		assertEquals("两次输入密码不同，请确认密码", ShadowToast.getTextOfLatestToast());
		// Three characters is under the six-character minimum the toast names.
		password(app, "abc", "abc");
		assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
		// The stored password still being secret1 shows that neither refused pair reached the
		// backend.
		assertEquals("secret1", me.get("passwd").getAsString());
	}

	/** On the password screen: the new password, its confirmation, 确定 */
	private static Activity password(AppDriver app, String password, String confirm) throws Exception {
		// The helper acts on the current screen, so the caller must already have opened the
		// password screen.
		Activity modify = app.current();
		((TextView) modify.findViewById(R.id.new_password_edittext)).setText(password);
		((TextView) modify.findViewById(R.id.confirm_password_edittext)).setText(confirm);
		app.click(modify, "确定");
		return modify;
	}
}
