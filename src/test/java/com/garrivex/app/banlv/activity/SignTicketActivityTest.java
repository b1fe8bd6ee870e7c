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

import java.time.LocalDate;
import java.util.List;

/** D9: booking a scenic ticket from its supplier's page, paid by Alipay: the order stays unpaid */
@RunWith(RobolectricTestRunner.class)
public class SignTicketActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void ticketBookedFromItsPageStaysUnpaidWhenAlipayIsCancelled() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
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
		assertTrue(AppDriver.texts(sign).containsAll(List.of("长隆野生动物世界", "成人票", "¥250.0元")));

		sign.findViewById(R.id.select_date_view).performClick();
		LocalDate day = LocalDate.now().plusDays(1);
		Booking.pickDays(app, day);
		assertEquals(day.toString(), ((TextView) sign.findViewById(R.id.select_date_tv)).getText().toString());
		((TextView) sign.findViewById(R.id.no_real_name_et)).setText("王小明");
		((TextView) sign.findViewById(R.id.no_phonenum_et)).setText("13912345678");
		sign.findViewById(R.id.ali_pay_view).performClick();
		sign.findViewById(R.id.confirm_pay_view).performClick();
		app.settle(2000);

		assertTrue(sign.isFinishing());
		List<JsonObject> orders = ServerRule.server().store().findAll("orders", "memberid", member.get("id").getAsString());
		assertEquals(1, orders.size());
		JsonObject order = orders.get(0);
		assertEquals("PNTICKET", order.get("producttype").getAsString());
		assertEquals("长隆野生动物世界 成人票", order.get("title").getAsString());
		assertEquals(250, order.get("amount").getAsDouble(), 0);
		assertEquals(day.toString(), order.get("startdatetime").getAsString());
		assertEquals("王小明", order.getAsJsonArray("ordertravelerlist").get(0).getAsJsonObject().get("realname").getAsString());
		assertEquals(0, order.get("orderstatus").getAsInt());
		assertEquals(0, order.get("paystatus").getAsInt());
	}
}
