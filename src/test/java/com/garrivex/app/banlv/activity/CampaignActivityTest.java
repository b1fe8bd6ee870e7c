/*
 * Exercises the detail screen for trips and tickets against the backend. Favouriting toggles a row
 * in the backend's favorites table after a detour through login. Coupons are claimed in a popup
 * that the page's script bridge opens. The sign-up button's text and enabled state follow the
 * backend's stock and dates. Tests that change records in the shared store put them back in
 * finally blocks, since one backend serves the whole class; the last test calls HttpUtil directly
 * to check the claim rules without any screen.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.util.HttpUtil;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

import standin.server.Store;

/** A trip's or ticket's detail: collect and uncollect, claim a coupon, share, call the organiser */
@RunWith(RobolectricTestRunner.class)
public class CampaignActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberCollectsClaimsACouponSharesAndCalls() throws Exception {
		JsonObject member = ServerRule.newMember("旅人小林", "手机用户");
		Store store = ServerRule.server().store();
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "出行");
		// the banner of 稻城亚丁五日游
		((BGABanner) home.findViewById(R.id.top_banner)).getItemView(0).performClick();
		app.settle(1500);
		CampaignActivity detail = (CampaignActivity) app.current();
		assertTrue(AppDriver.texts(detail).containsAll(List.of("活动详情", "分享", "收藏", "电话", "立即报名")));

		// Logged out, the first tap leads to the login screen; after the login that screen closes
		// and the detail is current again.
		app.click(detail, "收藏");
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		assertTrue(app.current() instanceof LoginActivity && app.current().isFinishing());
		app.click(detail, "收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A trip's favourite is stored with type ACTIVITY; the third tap removes that row again.
		assertEquals("ACTIVITY", store.find("favorites", "memberid", member.get("id").getAsString()).get("type").getAsString());
		app.click(detail, "收藏");
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(store.find("favorites", "memberid", member.get("id").getAsString()));

		// the page asks for the coupon popup: the platform's coupon, the organiser's, one claimed by all
		detail.callAppFunc("initCouponDialog", "{}");
		app.run(100);
		ListView coupons = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.coupon_lv);
		// Each coupon adds its amount, its organiser and the text of its visible claim-state view;
		// the ¥100 row has no visible state view, so it adds only two entries.
		assertEquals(List.of("¥20", "适用商户: 不限", "领取", "¥50", "适用商户:山野户外俱乐部", "领取", "¥100", "适用商户: 不限"),
				couponTexts(coupons));
		// Taps 领取 on the first row through a freshly built view of that row, which carries the
		// adapter's click handling.
		coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.no_check_view).performClick();
		app.run(1000);
		JsonObject claimed = store.find("membercoupons", "memberid", member.get("id").getAsString());
		assertEquals(1, claimed.get("couponid").getAsInt());
		assertEquals(0, claimed.get("status").getAsInt());
		// Index 2 is the first row's state, which now reads 已领取.
		assertEquals("已领取", couponTexts(coupons).get(2));

		app.click(detail, "分享");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		app.click(detail, "电话");
		// Item 1 of the phone dialog starts the dial intent that app.outside records.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		app.settle(500);
		Intent call = app.outside.get(app.outside.size() - 1);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:028-61230002", call.getDataString());

		// the page opens another trip in place of this one
		detail.callAppFunc("openWebview", "{\"url\":\"https://h5.travelapp.example/biz/activityDetail.html?id=7\"}");
		app.settle(1000);
		assertTrue(detail.isFinishing());
		// The new screen takes its id, 7, from the query of the opened page address.
		assertEquals(7, app.current().getIntent().getIntExtra("campaignid", 0));
	}

	@Test
	public void missingTripIsEmptyAndAFailedLoadIsRetried() throws Exception {
		AppDriver app = new AppDriver();
		registered();
		// An id the backend has no trip for gives the empty state rather than an error.
		assertTrue(AppDriver.texts(app.launch(detail(999, 0))).contains("暂无内容"));
		ServerRule.online(false);
		Activity detail;
		try {
			detail = app.launch(detail(1, 0));
			// With the backend stopped, loading fails and the retry view shows.
			assertTrue(AppDriver.texts(detail).contains("加载失败，点击重试"));
		} finally {
			ServerRule.online(true);
		}
		// the backend back on line knows the phone again once it registers as WelcomeActivity does
		registered();
		detail.findViewById(R.id.load_state_view).performClick();
		app.settle(1000);
		// After the retry succeeds, the load-state view is hidden and sign-up is enabled.
		assertEquals(View.GONE, detail.findViewById(R.id.load_state_view).getVisibility());
		assertTrue(detail.findViewById(R.id.sign_view).isEnabled());
	}

	@Test
	public void fullTripSoldOutTicketAndEndedGroupTicketCannotBeBooked() throws Exception {
		Store store = ServerRule.server().store();
		AppDriver app = new AppDriver();
		registered();
		// Campaign 7 gets no places left and ticket 1 no stock for the day; the finally puts back
		// 40 and 100 for the later tests.
		store.find("campaigndetails", "id", "7").addProperty("peoplelimit", 0);
		store.find("tickets", "id", "1").addProperty("daystock", 0);
		try {
			assertEquals("名额已满", sign(app.launch(detail(7, 0))));
			assertEquals("已售完", sign(app.launch(detail(1, 1))));
		} finally {
			store.find("campaigndetails", "id", "7").addProperty("peoplelimit", 40);
			store.find("tickets", "id", "1").addProperty("daystock", 100);
		}
		assertEquals("立即预订", sign(app.launch(detail(1, 1))));
		// Ticket 2 is one whose sale the backend treats as over.
		assertEquals("抢购已结束", sign(app.launch(detail(2, 1))));
	}

	@Test
	public void couponIsClaimedOnceWhileSomeAreLeftInItsDates() throws Exception {
		Store store = ServerRule.server().store();
		String session = ServerRule.deviceSession(RuntimeEnvironment.getApplication());
		String token = store.issueToken(ServerRule.newMember("旅人小赵", "手机用户"));
		// The first claim of coupon 2 succeeds and leaves its claim count at 1.
		assertTrue(claim(token, session, "2").body.contains("\"couponid\":2"));
		assertEquals(1, store.find("coupons", "id", "2").get("totalget").getAsInt());
		assertEquals("您已领取过该优惠券", claim(token, session, "2").message);
		// Coupons 3 and 4 fail for two different backend checks: none are left, and the claim
		// period does not cover today.
		assertEquals("优惠券已领完", claim(token, session, "3").message);
		assertEquals("优惠券不在领取时间内", claim(token, session, "4").message);
		// An empty token gets the identity error even for coupon 1.
		assertEquals("无法确定用户身份", claim("", session, "1").message);
	}

	private static ServerRule.Result claim(String token, String session, String couponid) throws Exception {
		ServerRule.Result result = new ServerRule.Result();
		HttpUtil.getCoupon(token, session, result, couponid, 0);
		return result.await();
	}

	/** The phone registered with the backend, as WelcomeActivity leaves it */
	static void registered() throws Exception {
		BanlvApplication application = (BanlvApplication) RuntimeEnvironment.getApplication();
		application.getDeviceSeeionManger().setDeviceSession(ServerRule.deviceSession(application));
	}

	/** The detail screen as a list, banner or page opens it (flag 0 trip, 1 ticket) */
	private static Intent detail(int id, int flag) {
		return new Intent(RuntimeEnvironment.getApplication(), CampaignActivity.class).putExtra("campaignid", id)
				.putExtra("flag", flag).putExtra("title", "活动详情");
	}

	/** What the sign-up button says; it is enabled only for 立即报名 and 立即预订 */
	private static String sign(Activity detail) {
		Button sign = detail.findViewById(R.id.sign_view);
		// Enabled exactly when the text starts with 立即, checked on every call.
		assertEquals(sign.getText().toString().startsWith("立即"), sign.isEnabled());
		return sign.getText().toString();
	}

	/** Amount, organiser and claim state of each coupon row */
	private static List<String> couponTexts(ListView coupons) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < coupons.getAdapter().getCount(); i++) {
			View row = coupons.getAdapter().getView(i, null, coupons);
			texts.add(((android.widget.TextView) row.findViewById(R.id.coupon_count_tv)).getText().toString());
			texts.add(((android.widget.TextView) row.findViewById(R.id.coupons_org_tv)).getText().toString());
			// Both state views are looked up, and missing or hidden ones are skipped, so a row
			// adds zero, one or two state texts.
			for (int id : new int[] { R.id.no_check_view, R.id.check_view }) {
				View state = row.findViewById(id);
				if (state != null && state.getVisibility() == View.VISIBLE) {
					texts.add(((android.widget.TextView) state).getText().toString());
				}
			}
		}
		return texts;
	}
}
