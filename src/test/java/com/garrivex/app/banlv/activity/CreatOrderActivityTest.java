/*
 * Books a trip against a stub server in a Robolectric-run app and checks both the screens and the
 * rows the server's store keeps. The first test takes 20 off with a coupon, 5 with 500 credits and
 * 10 from the wallet, then has the Alipay payment cancelled. It then checks the saved order, the
 * lowered wallet, the zeroed credits and the coupon's status. The second test puts an unpaid order
 * straight into the store and opens the pay-result screen for it. It also opens that screen for an
 * order number the store does not hold.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.Store;

/** A trip checked out with a coupon, wallet balance and credits, then paid by Alipay: the order stays unpaid */
@RunWith(RobolectricTestRunner.class)
public class CreatOrderActivityTest {
	/**
	 * One stub server serves every test in the class; JUnit starts it before the first test and
	 * stops it after the last, so rows written by one test can still be there in the next.
	 */
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void tripPaidWithCouponBalanceAndCreditsStaysUnpaidWhenAlipayIsCancelled() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		JsonObject member = Booking.logIn(app, home);
		String id = member.get("id").getAsString();
		// The coupon object is kept so its status can be read back after checkout.
		JsonObject coupon = Booking.hold(member, "ALL", 20, 50);
		Store store = ServerRule.server().store();
		// The wallet starts at 50; after 10 of it is used, the row is expected to hold 40.
		store.insert("membercash", JsonParser.parseString("{\"memberid\":" + id + ",\"balance\":50,\"income\":50,\"consume\":0}")
				.getAsJsonObject());
		member.addProperty("credits", "500");
		Booking.traveler(member, "王小明", "440101199001011234");

		app.click(home, "出行");
		app.click(home, "珠江夜游·星海之夜");
		app.click(app.current(), "立即报名");
		Activity sign = app.current();
		app.click(sign, "+ 添加报名人");
		Activity travelers = app.current();
		travelers.findViewById(R.id.seclect_checkbox).performClick();
		app.click(travelers, "确定");
		sign.findViewById(R.id.sign_view).performClick();
		app.settle(1500);
		Activity checkout = app.current();
		assertTrue(checkout instanceof CreatOrderActivity);
		// One traveler at 98.0 each, so the total before any discount is 98.0.
		assertTrue(AppDriver.texts(checkout).toString(), AppDriver.texts(checkout).containsAll(List.of("98.0元/人", "王小明/440101199001011234", "可用优惠券1张", "98.0元")));

		app.click(checkout, "可用优惠券1张");
		app.click(app.current(), "使用");
		assertEquals("-¥ 20.0", text(checkout, R.id.coupon_tv));
		// 98 less the 20 coupon gives 78.
		assertEquals("78.0元", text(checkout, R.id.pay_amount_view));
		checkout.findViewById(R.id.credit_cb).performClick();
		((TextView) checkout.findViewById(R.id.credit_et)).setText("500");
		// The 500 credits take 5.0 off here: 78 - 5 = 73.
		assertEquals("73.0元", text(checkout, R.id.pay_amount_view));
		checkout.findViewById(R.id.withdrawals_cb).performClick();
		// a balance begun with "." counts as none; the credits still count
		((TextView) checkout.findViewById(R.id.withdrawals_et)).setText(".");
		assertEquals("73.0元", text(checkout, R.id.pay_amount_view));
		((TextView) checkout.findViewById(R.id.withdrawals_et)).setText("10");
		// 10 from the wallet: 73 - 10 = 63.
		assertEquals("63.0元", text(checkout, R.id.pay_amount_view));
		app.click(checkout, "支付宝支付");
		app.click(checkout, "确认支付");

		// The cancelled Alipay outcome shows this toast and closes checkout, yet the order has
		// already been written.
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertTrue(checkout.isFinishing());
		JsonObject order = store.find("orders", "memberid", id);
		assertEquals("ACTIVITY", order.get("producttype").getAsString());
		assertEquals("珠江夜游·星海之夜", order.get("title").getAsString());
		assertEquals(98, order.get("amount").getAsDouble(), 0);
		assertEquals(20, order.get("discount").getAsDouble(), 0);
		assertEquals(500, order.get("credits").getAsInt());
		assertEquals(10, order.get("banlanceamount").getAsDouble(), 0);
		// The saved figures add up: 98 - 20 - 5 (credits) - 10 (balance) = 63.
		assertEquals(63, order.get("payamount").getAsDouble(), 0);
		assertEquals(0, order.get("orderstatus").getAsInt());
		// what the member put in is taken when the order is made
		assertEquals(40, store.find("membercash", "memberid", id).get("balance").getAsDouble(), 0);
		assertEquals("0", member.get("credits").getAsString());
		assertEquals(1, coupon.get("status").getAsInt());
	}

	/**
	 * Reads what a TextView shows now; the id must name a TextView on that screen.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void payResultShowsTheOrdersOwnStateAndOpensIt() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		JsonObject member = Booking.logIn(app, home);
		JsonObject order = new JsonObject();
		order.add("memberid", member.get("id"));
		order.addProperty("orderno", "BL20261217000099");
		order.addProperty("title", "长隆野生动物世界 成人票");
		order.addProperty("producturl", "");
		order.addProperty("paystatus", 0);
		// The insert gives the object its "id", which is read back below to build the intent and
		// to check the opened order.
		ServerRule.server().store().insert("orders", order);
		// as checkout opens it when told the payment finished
		home.startActivity(new Intent(home, PayResultActivity.class).putExtra("orderno", "BL20261217000099")
				.putExtra("orderid", order.get("id").getAsInt()));
		Activity result = app.settle(1500);
		// With paystatus 0, the screen reads 支付失败.
		assertEquals("支付失败", text(result, R.id.pay_tips_textview));
		result.findViewById(R.id.check_order_info_view).performClick();
		app.settle(1500);
		assertTrue(result.isFinishing());
		// The order screen is opened with the same id that the result screen was given.
		assertEquals(order.get("id").getAsInt(), app.current().getIntent().getIntExtra("orderid", 0));
		assertTrue(app.current() instanceof OrderInfoActivity);

		// Neither this order number nor this id belongs to the member, so loading fails; the
		// screen shows its failure view and a network-error toast.
		home.startActivity(new Intent(home, PayResultActivity.class).putExtra("orderno", "BL-别人的").putExtra("orderid", 1));
		result = app.settle(1500);
		assertEquals(View.VISIBLE, result.findViewById(R.id.loading_fail_view).getVisibility());
		assertEquals("网络异常，请重试", ShadowToast.getTextOfLatestToast());
	}
}
