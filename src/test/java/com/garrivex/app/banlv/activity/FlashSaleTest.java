/*
 * Buys a flash sale through its web pages and checks the order that checkout leaves behind. The
 * sale list, sale detail and buy pages reach the app through callAppFunc, the same bridge their
 * pages call. The buy page's createSaleOrder data opens checkout, where WeChat Pay is chosen and,
 * with no WeChat present, only a toast comes back. The second test makes a sale look sold out by
 * putting an order for it in the shared store, and removes that order afterwards.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A flash sale from Home's 抢购, bought through its pages and checked out; WeChat Pay takes no request here */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void saleBoughtFromItsPagesStaysUnpaidWithoutWeChat() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		JsonObject member = Booking.logIn(app, home);
		app.click(home, "出行");
		app.click(home, "抢购");
		WebViewActivity sales = (WebViewActivity) app.current();
		assertTrue(sales.getIntent().getStringExtra("url").endsWith("/activity/activityPromotion.html"));
		// the sales page opens a sale's detail, whose page the app shows with the sale's state
		sales.callAppFunc("openWebview", "{\"url\":\"https://h5.travelapp.example/biz/salehubPage.html?id=1&orgid=10001\"}");
		app.settle(1500);
		Activity detail = app.current();
		assertTrue(detail instanceof CampaignActivity);
		app.click(detail, "立即抢购");
		WebViewActivity buy = (WebViewActivity) app.current();
		// The buy page keeps the sale's id and orgid from the detail URL.
		assertTrue(buy.getIntent().getStringExtra("url").endsWith("/biz/salebuyPage.html?id=1&orgid=10001"));
		// the buying page hands over the order it filled in
		buy.callAppFunc("createSaleOrder", "{\"id\":1,\"amount\":2,\"price\":199,\"orgid\":\"10001\",\"province\":\"广东\","
				+ "\"city\":\"广州\",\"district\":\"番禺区\",\"address\":\"汉溪大道1号\",\"note\":\"\",\"needcredit\":false,"
				+ "\"ordertravelernames\":\"王小明\",\"linkphone\":\"13912345678\"}");
		app.settle(1500);
		Activity checkout = app.current();
		assertTrue(checkout instanceof CreatOrderActivity);
		List<String> texts = AppDriver.texts(checkout);
		// Quantity 2 at 199 gives 398.0.
		assertTrue(texts.toString(), texts.containsAll(List.of("预订人", "王小明/13912345678", "2", "398.0元")));

		app.click(checkout, "微信支付");
		app.click(checkout, "确认支付");
		// no outcome comes back, so checkout stays open for another way to pay
		assertFalse(checkout.isFinishing());
		// The toast asks the user to install WeChat.
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		JsonObject order = ServerRule.server().store().find("orders", "memberid", member.get("id").getAsString());
		assertEquals("PANICBUYING", order.get("producttype").getAsString());
		assertEquals("长隆大马戏 特价票", order.get("title").getAsString());
		assertEquals(2, order.get("quantity").getAsInt());
		assertEquals(398, order.get("payamount").getAsDouble(), 0);
		// The stored address joins province, city, district and street with no separators.
		assertEquals("广东广州番禺区汉溪大道1号", order.getAsJsonObject("orderAddress").get("address").getAsString());
		assertEquals(0, order.get("orderstatus").getAsInt());
	}

	@Test
	public void soldOutSaleCannotBeBought() throws Exception {
		// An order for 20 of sale 2, with orderstatus 1, is enough for the detail screen to show
		// the sale as ended.
		JsonObject sold = new JsonObject();
		sold.addProperty("producttype", "PANICBUYING");
		sold.addProperty("productid", 2);
		sold.addProperty("quantity", 20);
		sold.addProperty("orderstatus", 1);
		ServerRule.server().store().insert("orders", sold);
		try {
			AppDriver app = new AppDriver();
			Activity home = app.home();
			// as the sales page opens a sale
			home.startActivity(new Intent(home, CampaignActivity.class).putExtra("campaignid", 2).putExtra("flag", 2)
					.putExtra("title", "抢购详情").putExtra("orgid", "10001"));
			Activity detail = app.settle(1500);
			assertTrue(AppDriver.texts(detail).contains("抢购已结束"));
			// The ended label sits on a disabled control, so the sale can't be bought.
			assertFalse(AppDriver.find(detail.getWindow().getDecorView(), "抢购已结束").isEnabled());
		} finally {
			// The order is removed in finally, because the store is shared with the other tests in
			// this class.
			ServerRule.server().store().remove("orders", sold);
		}
	}
}
