/*
 * Tests the feedback form against the stub server. The first test comes in from settings as a
 * member. It checks the character counter, waits for the success dialog, closes it and finds the
 * stored row. The other two tests launch the form straight after signIn is given null. One shows
 * that blank text or a bad phone number sends nothing. The other shows that leaving before the
 * answer arrives brings up no dialog.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Feedback sent from 我的 → 设置 → 意见反馈 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void feedbackIsSentWithTheMemberAndPhone() throws Exception {
		JsonObject me = ServerRule.newMember("提意见的人", "手机用户");
		AppDriver app = new AppDriver();
		app.click(GeneralSettingActivityTest.settings(app, me), "意见反馈");
		Activity feedback = app.current();
		((TextView) feedback.findViewById(R.id.content_et)).setText("希望多一些川西的行程");
		// The counter reads 10 characters out of a limit of 200.
		assertEquals("10/200", ((TextView) feedback.findViewById(R.id.num_tv)).getText().toString());
		((TextView) feedback.findViewById(R.id.phone_et)).setText("13800001111");
		app.click(feedback, "提交");
		// Polls until the answer's dialog appears; pressing its submit_tv closes the form.
		LoginActivityTest.until(app, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit_tv).performClick();

		assertTrue(feedback.isFinishing());
		List<JsonObject> rows = ServerRule.server().store().findAll("feedback", "memberid", me.get("id").getAsString());
		assertEquals("希望多一些川西的行程", rows.get(0).get("content").getAsString());
		assertEquals("13800001111", rows.get(0).get("phone").getAsString());
	}

	@Test
	public void feedbackWithAWrongPhoneOrNoTextIsNotSent() throws Exception {
		ServerRule.signIn(RuntimeEnvironment.getApplication(), null);
		AppDriver app = new AppDriver();
		Activity feedback = app.launch(FeedBackActivity.class);
		// The server is shared across the class, so the test compares the row count with this
		// starting value and not with zero.
		int before = ServerRule.server().store().table("feedback").size();
		((TextView) feedback.findViewById(R.id.content_et)).setText("   ");
		// Text made only of spaces, the first case that must not be sent.
		app.click(feedback, "提交");
		((TextView) feedback.findViewById(R.id.content_et)).setText("好用");
		((TextView) feedback.findViewById(R.id.phone_et)).setText("12345");
		app.click(feedback, "提交");
		// A five-digit number is refused with this toast.
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ServerRule.server().store().table("feedback").size());
	}

	@Test
	public void feedbackAnsweredAfterTheMemberLeftShowsNothing() throws Exception {
		ServerRule.signIn(RuntimeEnvironment.getApplication(), null);
		AppDriver app = new AppDriver();
		Activity feedback = app.launch(FeedBackActivity.class);
		int before = ServerRule.server().store().table("feedback").size();
		((TextView) feedback.findViewById(R.id.content_et)).setText("好用");
		feedback.findViewById(R.id.submit_bu).performClick();
		// The screen is left at once, before the server has answered.
		feedback.findViewById(R.id.back_btn).performClick();
		// Waits until the server has stored the feedback, then runs 300 ms more, so a late dialog
		// would have had time to show.
		LoginActivityTest.until(app, () -> ServerRule.server().store().table("feedback").size() > before);
		app.run(300);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
