/*
 * Checks the coupon and credit screens of 我的, with coupons and credit flows seeded into the
 * backend's store through Mine. Coupons are split between the 可使用 and 已失效 tabs by status and
 * expiry. Using a platform coupon returns to Home's tab 1, while an organiser's coupon opens its
 * page in the web view. Credit flows are listed newest first with signs taken from their
 * direction, can be filtered into 支出 and 收入, and the rules open in the web view.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Mine;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** My coupons (usable, used or expired) and my credits' history */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void couponsAreShownByStateAndUsingOneLeadsToTheTrips() throws Exception {
		JsonObject me = ServerRule.newMember("券多多", "手机用户");
		// The arguments are product type, amount, source, status and expiry. The status-1 coupon
		// and the past-expiry coupon are both expected on 已失效, leaving only the first coupon
		// usable.
		coupon(me, "ALL", 20, "PLATFORM", 0, "2030-12-31 23:59:59");
		coupon(me, "TICKET", 10, "PLATFORM", 1, "2030-12-31 23:59:59");
		coupon(me, "HOTEL", 30, "PLATFORM", 0, "2016-08-31 23:59:59");
		AppDriver app = new AppDriver();
		Activity home = Mine.home(app, me);
		// Home's count of 3 includes coupons that are no longer usable.
		assertEquals("3张", Mine.text(home, R.id.coupon_tv));
		home.findViewById(R.id.my_coupon_view).performClick();
		// settle answers whichever screen is current after the app has run, here the coupon screen
		// opened by the click.
		Activity coupons = app.settle(1500);
		assertTrue(coupons instanceof MyCouponActivity);
		assertEquals("我的优惠券", Mine.text(coupons, R.id.title_textview));
		// The usable tab shows one coupon, with its amount, the type label for ALL and its
		// validity range.
		assertEquals(List.of("¥20", "通用优惠劵", "2016-05-01 至 2030-12-31"), shown(coupons));

		app.click(coupons, "已失效");
		assertEquals(List.of("¥10", "门票优惠劵", "2016-05-01 至 2030-12-31", "¥30", "酒店优惠劵", "2016-05-01 至 2016-08-31"),
				shown(coupons));
		app.click(coupons, "可使用");
		app.click(coupons, "使用");
		assertTrue(coupons.isFinishing());
		// Using a platform coupon finishes the coupon screen and leaves Home on tab index 1.
		assertEquals(1, ((TabHost) home.findViewById(R.id.bottm_tab)).getCurrentTab());
	}

	@Test
	public void anOrganisersCouponOpensItsPageAndNoCouponsShowTheEmptyView() throws Exception {
		JsonObject me = ServerRule.newMember("券少少", "手机用户");
		AppDriver app = new AppDriver();
		Activity coupons = Mine.open(app, me, Mine.intent(MyCouponActivity.class).putExtra("title", "我的优惠券"));
		// With no coupons the empty view is shown.
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.emtry_view).getVisibility());

		// The organiser name is set on the row after seeding, and the screen is then launched
		// again so the list is loaded afresh with that coupon.
		coupon(me, "ACTIVITY", 15, "ORG", 0, "2030-12-31 23:59:59").addProperty("orgname", "斑驴自营");
		coupons = app.launch(Mine.intent(MyCouponActivity.class).putExtra("title", "我的优惠券"));
		assertTrue(Mine.rows(coupons, R.id.coupon_listview, R.id.coupons_org_tv).contains("适用商户:斑驴自营"));
		app.click(coupons, "使用");
		// A coupon from an organiser opens the organiser's page in the web view; its url carries
		// the coupon's orgid.
		assertTrue(app.current() instanceof WebViewActivity);
		assertEquals("https://h5.travel-app.example/biz/agencyPage.html?orgid=10001",
				app.current().getIntent().getStringExtra("url"));
	}

	@Test
	public void creditsHistoryIsShownByDirection() throws Exception {
		JsonObject me = ServerRule.newMember("积分小周", "手机用户");
		me.addProperty("credits", "130");
		// type 1 adds and type -1 subtracts increased. The seeded flows run 0+100=100, 100-20=80
		// and 80+50=130, matching the member's 130 credits.
		Mine.row("creditflows", me, "title", "注册赠送积分", "beginning", 0, "increased", 100, "ending", 100, "type", 1,
				"createdate", "2016-05-01");
		Mine.row("creditflows", me, "title", "订单积分抵扣", "beginning", 100, "increased", 20, "ending", 80, "type", -1,
				"createdate", "2016-05-02");
		Mine.row("creditflows", me, "title", "发布足迹", "beginning", 80, "increased", 50, "ending", 130, "type", 1,
				"createdate", "2016-05-03");
		AppDriver app = new AppDriver();
		Mine.home(app, me).findViewById(R.id.my_credit_view).performClick();
		Activity credits = app.settle(1500);
		assertTrue(credits instanceof MyCreditActivity);
		assertEquals("130", Mine.text(credits, R.id.sum_tv));
		// Flows are listed newest first, with the sign taken from type: +50, -20, +100.
		assertEquals(List.of("发布足迹", "+50", "订单积分抵扣", "-20", "注册赠送积分", "+100"), credits(credits));
		app.click(credits, "支出");
		// 支出 keeps only the type -1 flow, and 收入 below keeps the two type 1 flows in the same
		// newest-first order.
		assertEquals(List.of("订单积分抵扣", "-20"), credits(credits));
		app.click(credits, "收入");
		assertEquals(List.of("发布足迹", "+50", "注册赠送积分", "+100"), credits(credits));

		// the rules are a page of the outside site, shown in the app's web view
		app.click(credits, "规则");
		assertEquals("https://h5.app.example/myapp/contentView.html?key=blv_creditrule",
				app.current().getIntent().getStringExtra("url"));
	}

	private static JsonObject coupon(JsonObject member, String type, int amount, String source, int status, String expiry) {
		// Every coupon starts on the same day with the same minimum amount, so only type, amount,
		// source, status and expiry vary between rows.
		return Mine.row("membercoupons", member, "couponname", "优惠券", "coupontype", "CASH", "amount", amount, "minamount",
				"100", "producttype", type, "source", source, "orgid", 10001, "orgname", "", "status", status,
				"startdatetime", "2016-05-01 00:00:00", "expiredatetime", expiry);
	}

	private static List<String> shown(Activity coupons) {
		return Mine.rows(coupons, R.id.coupon_listview, R.id.coupon_count_tv, R.id.coupons_type_tv, R.id.coupons_expire_tv);
	}

	private static List<String> credits(Activity screen) {
		return Mine.rows(screen, R.id.credit_lv, R.id.detailed_title_tv, R.id.detailed_sum_tv);
	}
}
