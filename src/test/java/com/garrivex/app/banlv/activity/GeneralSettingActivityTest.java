package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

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

import java.util.List;

/** B6, B7, B9, B10, B11: from 我的 → 设置: password, log out, feedback, about and agreement, share and rate */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void passwordIsChanged() throws Exception {
		JsonObject me = ServerRule.newMember("改密码的人", "手机用户");
		AppDriver app = new AppDriver();
		app.click(settings(app, me), "修改密码");
		Activity modify = password(app, "changed9", "changed9");
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		assertEquals("changed9", me.get("passwd").getAsString());
	}

	@Test
	public void passwordsThatDifferOrAreShortAreNotSent() throws Exception {
		JsonObject me = ServerRule.newMember("手滑", "手机用户");
		ServerRule.signIn(RuntimeEnvironment.getApplication(), me);
		AppDriver app = new AppDriver();
		app.launch(ModifyPasswordActivity.class);
		password(app, "changed9", "changed8");
		assertEquals("两次输入密码不同，请确认密码", ShadowToast.getTextOfLatestToast());
		password(app, "abc", "abc");
		assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", me.get("passwd").getAsString());
	}

	@Test
	public void loggingOutLeavesTheImServerAndOpensTheLoginScreen() throws Exception {
		JsonObject me = ServerRule.newMember("要走的人", "手机用户");
		AppDriver app = new AppDriver();
		Activity settings = settings(app, me);
		Activity home = app.screens.stream().filter(s -> s instanceof HomeActivity).findFirst().get();
		app.run(500);
		assertEquals(1, ServerRule.server().im().connectionsOf(me.get("id").getAsString()).size());
		app.click(settings, "退出登录");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exit_app).performClick();
		app.settle(1500);

		assertTrue(settings.isFinishing());
		assertTrue(app.current() instanceof LoginActivity);
		assertFalse(((BanlvApplication) home.getApplication()).isLogined());
		assertEquals(1, ((TabHost) home.findViewById(R.id.bottm_tab)).getCurrentTab());
		assertEquals(0, ServerRule.server().im().connectionsOf(me.get("id").getAsString()).size());
	}

	@Test
	public void backOnHomeGoesToTheLauncherOrWarnsBeforeExiting() throws Exception {
		ServerRule.signIn(RuntimeEnvironment.getApplication(), ServerRule.newMember("按返回的人", "手机用户"));
		AppDriver app = new AppDriver();
		Activity home = app.launch(HomeActivity.class);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.settle(500);
		assertTrue(app.outside.get(app.outside.size() - 1).hasCategory(Intent.CATEGORY_HOME));

		// logged out, a first press only warns (a second one within 2 s ends the process)
		((BanlvApplication) home.getApplication()).getUserInfoManger().cleanUserInfo();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回将退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void feedbackIsSentWithTheMemberAndPhone() throws Exception {
		JsonObject me = ServerRule.newMember("提意见的人", "手机用户");
		AppDriver app = new AppDriver();
		app.click(settings(app, me), "意见反馈");
		Activity feedback = app.current();
		((TextView) feedback.findViewById(R.id.content_et)).setText("希望多一些川西的行程");
		assertEquals("10/200", ((TextView) feedback.findViewById(R.id.num_tv)).getText().toString());
		((TextView) feedback.findViewById(R.id.phone_et)).setText("13800001111");
		app.click(feedback, "提交");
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
		int before = ServerRule.server().store().table("feedback").size();
		((TextView) feedback.findViewById(R.id.content_et)).setText("   ");
		app.click(feedback, "提交");
		((TextView) feedback.findViewById(R.id.content_et)).setText("好用");
		((TextView) feedback.findViewById(R.id.phone_et)).setText("12345");
		app.click(feedback, "提交");
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ServerRule.server().store().table("feedback").size());
	}

	@Test
	public void aboutShowsTheBackendsTextAndLeadsToTheAgreement() throws Exception {
		AppDriver app = new AppDriver();
		app.click(settings(app, ServerRule.newMember("好奇的人", "手机用户")), "用户协议");
		Activity about = app.current();
		assertEquals("\t\t\t\t斑驴是一款记录旅行足迹、寻找同路人的出行应用。\n\t\t\t\t在这里可以发布足迹、预订行程与酒店、和同行的朋友分享相册。\n\t\t\t\t",
				((TextView) about.findViewById(R.id.content)).getText().toString());
		app.click(about, "用户协议");
		assertTrue(app.current() instanceof ProtocolActivity);
		assertTrue(AppDriver.texts(app.current()).contains("示例用户协议"));
	}

	@Test
	public void aboutWithoutTheBackendShowsItsOwnText() throws Exception {
		ServerRule.signIn(RuntimeEnvironment.getApplication(), null);
		ServerRule.online(false);
		try {
			Activity about = new AppDriver().launch(AboutBanlvActivity.class);
			assertTrue(((TextView) about.findViewById(R.id.content)).getText().toString().contains("记录你的旅途足迹，寻找同路人"));
		} finally {
			ServerRule.online(true);
		}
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
		assertEquals("", AccessTokenKeeper.readAccessToken(settings).getToken());
		share.findViewById(R.id.sina_share_view).performClick();
		app.settle(600);
		assertFalse(AccessTokenKeeper.readAccessToken(settings).getToken().isEmpty());
		share.findViewById(R.id.cancel_share_view).performClick();
		assertFalse(share.isShowing());

		app.click(settings, "给我们评分");
		assertEquals("market://details?id=com.garrivex.app.banlv", app.outside.get(app.outside.size() - 1).getDataString());
	}

	/** Home, logged in as the member through the login screen 我的 asks for, then 设置: answers the settings screen */
	static Activity settings(AppDriver app, JsonObject member) throws Exception {
		Activity home = app.home();
		app.click(home, "我的");
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		app.click(home, "设置");
		assertTrue(app.current() instanceof GeneralSettingActivity);
		return app.current();
	}

	/** On the password screen: the new password, its confirmation, 确定 */
	private static Activity password(AppDriver app, String password, String confirm) throws Exception {
		Activity modify = app.current();
		((TextView) modify.findViewById(R.id.new_password_edittext)).setText(password);
		((TextView) modify.findViewById(R.id.confirm_password_edittext)).setText(confirm);
		app.click(modify, "确定");
		return modify;
	}
}
