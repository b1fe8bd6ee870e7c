/*
 * Books scenic tickets from the ticket web page, which passes the picked ticket id to the app
 * through callAppFunc. Id 1 opens SignTicketActivity and id 2 opens SignQlvTicketActivity; each
 * order is stored with its own product type. Each booking picks a day through Booking.pickDays,
 * fills or chooses a traveller, and confirms payment, after which the order is checked in the
 * store. The tests cover a cancelled payment, a payment that gives no reply until the backend
 * marks the order paid, and a show ticket whose show list reflects seats already held.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Booking a scenic ticket from either supplier's page, and the payment's outcome */
@RunWith(RobolectricTestRunner.class)
public class SignTicketActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void ticketBookedFromItsPageStaysUnpaidWhenAlipayIsCancelled() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		// Logs in from the home tab first, so the ticket screens open for a member.
		JsonObject member = Booking.logIn(app, home);
		app.click(home, "出行");
		app.click(home, "门票");
		app.click(app.current(), "长隆野生动物世界");
		WebViewActivity page = (WebViewActivity) app.current();
		// the ticket page hands the ticket picked to the app
		page.callAppFunc("getTicketId", "{\"id\":1}");
		app.settle(1500);
		Activity sign = app.current();
		assertTrue(sign instanceof SignTicketActivity);
		// The booking screen shows the ticket's place, type and price.
		assertTrue(AppDriver.texts(sign).containsAll(List.of("长隆野生动物世界", "成人票", "¥250.0元")));
		// a balance begun with "." is no amount yet: the screen stays and the full price is due
		sign.findViewById(R.id.withdrawals_cb).performClick();
		((TextView) sign.findViewById(R.id.withdrawals_et)).setText(".");
		assertFalse(sign.isFinishing());
		// With no usable balance, the full 250.0元 is still due.
		assertEquals("250.0元", text(sign, R.id.pay_amount_view));
		// Unticks the balance again, so the order is for the full price.
		sign.findViewById(R.id.withdrawals_cb).performClick();

		sign.findViewById(R.id.select_date_view).performClick();
		LocalDate day = LocalDate.now().plusDays(1);
		Booking.pickDays(app, day);
		// The picked day appears in ISO form, which matches LocalDate.toString.
		assertEquals(day.toString(), ((TextView) sign.findViewById(R.id.select_date_tv)).getText().toString());
		((TextView) sign.findViewById(R.id.no_real_name_et)).setText("王小明");
		((TextView) sign.findViewById(R.id.no_phonenum_et)).setText("13912345678");
		sign.findViewById(R.id.ali_pay_view).performClick();
		sign.findViewById(R.id.confirm_pay_view).performClick();
		app.settle(2000);

		// the outcome reaches the booking screen; the ticket page, whose order it is not, stays
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// The booking screen closes on the payment result.
		assertTrue(sign.isFinishing());
		assertFalse(page.isFinishing());
		List<JsonObject> orders = ServerRule.server().store().findAll("orders", "memberid", member.get("id").getAsString());
		// Cancelling payment still leaves exactly one order behind.
		assertEquals(1, orders.size());
		JsonObject order = orders.get(0);
		assertEquals("PNTICKET", order.get("producttype").getAsString());
		// The title joins the place and the ticket type with a space.
		assertEquals("长隆野生动物世界 成人票", order.get("title").getAsString());
		assertEquals(250, order.get("amount").getAsDouble(), 0);
		assertEquals(day.toString(), order.get("startdatetime").getAsString());
		assertEquals("王小明", order.getAsJsonArray("ordertravelerlist").get(0).getAsJsonObject().get("realname").getAsString());
		// Both the order status and the payment status stay 0, unpaid.
		assertEquals(0, order.get("orderstatus").getAsInt());
		assertEquals(0, order.get("paystatus").getAsInt());
	}

	@Test
	public void otherSuppliersTicketTakesOneTravellerATicketAndIsPaidOnceWeChatIsDone() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		JsonObject member = Booking.logIn(app, home);
		// A saved traveller is needed, because this supplier's screen chooses travellers instead
		// of typing them.
		Booking.traveler(member, "李小红", "440101199202021234");
		app.click(home, "出行");
		app.click(home, "门票");
		app.click(app.current(), "白云山风景区");
		WebViewActivity page = (WebViewActivity) app.current();
		// The page for this ticket was opened with id 2 in its URL, the same id it then passes
		// back.
		assertTrue(page.getIntent().getStringExtra("url").endsWith("/ticket/ticketInfoView.html?id=2"));
		page.callAppFunc("getTicketId", "{\"id\":2}");
		app.settle(1500);
		Activity sign = app.current();
		assertTrue(sign instanceof SignQlvTicketActivity);
		assertTrue(AppDriver.texts(sign).containsAll(List.of("白云山风景区", "索道往返票")));

		// the calendar starts the day after today; the day picked sets the price
		sign.findViewById(R.id.select_date_view).performClick();
		// Picking today is ignored, and the date field keeps its prompt.
		Booking.pickDays(app, LocalDate.now());
		assertEquals("请选择日期", text(sign, R.id.select_date_tv));
		LocalDate day = LocalDate.now().plusDays(2);
		Booking.pickDays(app, day);
		assertEquals(day.toString(), text(sign, R.id.select_date_tv));
		// With a day chosen, one ticket costs 35.0元.
		assertEquals("35.0元", text(sign, R.id.pay_amount_view));
		app.click(sign, "+ 选择出行人");
		Activity travelers = app.current();
		// Ticks the only saved traveller in the list.
		travelers.findViewById(R.id.seclect_checkbox).performClick();
		app.click(travelers, "确定");
		// The chosen traveller shows with a masked id: the first 3 and last 4 of 18 characters
		// kept.
		assertTrue(AppDriver.texts(sign).contains("李小红/440***********1234"));
		app.click(sign, "微信支付");
		app.click(sign, "确认支付");

		// no outcome comes back, so the screen stays open
		assertFalse(sign.isFinishing());
		// The WeChat route only reports 请安装微信 here.
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		JsonObject order = ServerRule.server().store().find("orders", "memberid", member.get("id").getAsString());
		assertEquals("QLYTICKET", order.get("producttype").getAsString());
		assertEquals(day.toString(), order.get("startdatetime").getAsString());
		assertEquals("440101199202021234",
				order.getAsJsonArray("ordertravelerlist").get(0).getAsJsonObject().get("personalid").getAsString());
		// The order exists but is still unconfirmed.
		assertEquals(0, order.get("orderstatus").getAsInt());

		// paid meanwhile (the pay platform told the backend): the next 确认支付 finds it paid and opens the result
		order.addProperty("paystatus", 1);
		app.click(sign, "确认支付");
		assertTrue(sign.isFinishing());
		assertTrue(app.current() instanceof PayResultActivity);
		// The result screen is opened for this order's number.
		assertEquals(order.get("orderno").getAsString(), app.current().getIntent().getStringExtra("orderno"));
		assertFalse(page.isFinishing());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showTicketIsBookedForAShowPickedFromThoseWithSeatsLeft() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		JsonObject member = Booking.logIn(app, home);
		LocalDate day = LocalDate.now().plusDays(5);
		// A held order for 48 tickets on the 21:30 show of product 3 on the chosen day, already in
		// the store before the screen loads.
		JsonObject taken = new JsonObject();
		for (String[] field : new String[][] { { "producttype", "PNTICKET" }, { "productid", "3" }, { "showid", "S2130" },
				{ "startdatetime", day.toString() } }) {
			taken.addProperty(field[0], field[1]);
		}
		taken.addProperty("quantity", 48);
		taken.addProperty("orderstatus", 0);
		ServerRule.server().store().insert("orders", taken);
		// the page's ticket, as WebViewActivity opens it
		home.startActivity(new Intent(home, SignTicketActivity.class).putExtra("id", 3));
		Activity sign = app.settle(1500);
		sign.findViewById(R.id.select_date_view).performClick();
		Booking.pickDays(app, day);
		app.click(sign, "请选择场次");
		View shows = Booking.popup().getContentView();
		// The 48 held seats leave the 21:30 show listing 2, while 19:30 still lists 50.
		assertEquals(List.of(" 19:30     50张", " 21:30     2张"), AppDriver.rowTexts((android.view.ViewGroup) shows.findViewById(R.id.coupon_lv)));
		Booking.clickIn(app, shows, " 19:30     50张");
		// The chosen show's time, followed by 场, replaces the 请选择场次 prompt.
		assertEquals(" 19:30 场", text(sign, R.id.tv_select_session));
		((TextView) sign.findViewById(R.id.no_real_name_et)).setText("王小明");
		((TextView) sign.findViewById(R.id.no_phonenum_et)).setText("13912345678");
		app.click(sign, "支付宝支付");
		app.click(sign, "确认支付");
		JsonObject order = ServerRule.server().store().find("orders", "memberid", member.get("id").getAsString());
		// The 19:30 show's id is stored on the order, and its start combines the picked day with
		// 19:30.
		assertEquals("S1930", order.get("showid").getAsString());
		assertEquals(day + " 19:30", order.get("showbegintime").getAsString());
	}
}
