/*
 * Checks the notice settings screen and the effect of its vibration choice. The first test toggles
 * the shock box, leaves the screen, and reads the choice back from the application's setting
 * manager and from the box when the screen reopens. The second sends a notice while NoticeActivity
 * is open and checks Robolectric's vibrator shadow, first without and then with shock set.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.widget.CheckBox;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sound and vibration for notices, chosen under 我的 → 设置 → 消息设置 */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void choicesAreKeptAndShownAgain() throws Exception {
		AppDriver app = new AppDriver();
		// Reuses the opener of the settings screen from GeneralSettingActivityTest.
		Activity settings = GeneralSettingActivityTest.settings(app, ServerRule.newMember("怕吵的人", "手机用户"));
		app.click(settings, "消息设置");
		Activity notice = app.current();
		// Sound starts unchecked.
		assertFalse(((CheckBox) notice.findViewById(R.id.sound_switch_checkbox)).isChecked());
		notice.findViewById(R.id.shock_switch_checkbox).performClick();
		app.click(notice, "返回");

		BanlvApplication application = (BanlvApplication) notice.getApplication();
		// The choice is kept by the time 返回 closes the screen, and sound, left untouched, stays
		// off.
		assertTrue(application.getSettingManger().getShock());
		assertFalse(application.getSettingManger().getSound());
		app.click(settings, "消息设置");
		assertTrue(((CheckBox) app.current().findViewById(R.id.shock_switch_checkbox)).isChecked());
	}

	@Test
	public void aNoticeWhileTheAppIsOpenVibratesOnlyWhenChosen() throws Exception {
		BanlvApplication application = (BanlvApplication) RuntimeEnvironment.getApplication();
		ServerRule.signIn(application, null);
		new AppDriver().launch(NoticeActivity.class);
		Vibrator vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
		application.getNoticManger().sendNotify("系统通知", "您的账号已被逼退下线");
		// With shock not chosen, a notice does not vibrate.
		assertFalse(shadowOf(vibrator).isVibrating());

		application.getSettingManger().setShock(true);
		application.getNoticManger().sendNotify("系统通知", "您的账号已被逼退下线");
		assertTrue(shadowOf(vibrator).isVibrating());
		// Once shock is set, a single notice vibrates for 500 ms.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}
}
