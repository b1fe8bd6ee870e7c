/*
 * Checks the About screen in two states. With the backend running, its text comes from the backend
 * and its 用户协议 link opens the agreement. With the backend stopped, the screen shows a text of its
 * own whose tabs and line breaks are real characters.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About the app and its user agreement, from 我的 → 设置 → 用户协议 */
@RunWith(RobolectricTestRunner.class)
public class AboutBanlvActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void aboutShowsTheBackendsTextAndLeadsToTheAgreement() throws Exception {
		AppDriver app = new AppDriver();
		app.click(GeneralSettingActivityTest.settings(app, ServerRule.newMember("好奇的人", "手机用户")), "用户协议");
		Activity about = app.current();
		TextView content = about.findViewById(R.id.content);
		// The backend's text arrives after the screen has opened, so the check waits until the
		// view holds any text at all.
		LoginActivityTest.until(app, () -> content.getText().length() > 0);
		assertEquals("\t\t\t\t斑驴是一款记录旅行足迹、寻找同路人的出行应用。\n\t\t\t\t在这里可以发布足迹、预订行程与酒店、和同行的朋友分享相册。\n\t\t\t\t",
				content.getText().toString());
		app.click(about, "用户协议");
		assertTrue(app.current() instanceof ProtocolActivity);
		assertTrue(AppDriver.texts(app.current()).contains("示例用户协议"));
	}

	@Test
	public void aboutWithoutTheBackendShowsItsOwnText() throws Exception {
		// Registers the device while the backend still answers; a null member leaves nobody logged
		// in.
		ServerRule.signIn(RuntimeEnvironment.getApplication(), null);
		// The finally below starts the backend again on the same port, so the later tests of the
		// class can still reach it.
		ServerRule.online(false);
		try {
			Activity about = new AppDriver().launch(AboutBanlvActivity.class);
			assertTrue(((TextView) about.findViewById(R.id.content)).getText().toString().contains("记录你的旅途足迹，寻找同路人"));
			// its paragraphs are indented with tabs and broken into lines, not shown as escapes
			String text = ((TextView) about.findViewById(R.id.content)).getText().toString();
			assertTrue(text.startsWith("\t\t“行迹”"));
			assertFalse(text.contains("\\"));
		} finally {
			ServerRule.online(true);
		}
	}
}
