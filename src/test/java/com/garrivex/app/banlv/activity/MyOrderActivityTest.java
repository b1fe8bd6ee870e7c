/*
 * Drives the order screens through AppDriver against the ServerRule stub server. Each test seeds a
 * member and order rows with order(), opens 我的订单 or OrderInfoActivity, clicks by visible text, and
 * then checks both the screen and the stored rows. The rows returned by order() and Mine.row are
 * read again after each action, so changes the app makes on the server show up in them.
 * titlesAndStates reads the list as title and state pairs, so a tab's content can be compared as
 * one flat list.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Mine;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** 我的订单 by status, reached from the 我的 tab; an order's detail: pay (stays unpaid), cancel, refund, delete */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void ordersAreListedByStatusFromTheMineTab() throws Exception {
		JsonObject me = ServerRule.newMember("订单小王", "手机用户");
		// The list labels these status codes as 0 未支付, 1 待消费, 3 已消费 and 4 已取消; the 待付款 tab keeps
		// only the status 0 order.
		order(me, "珠江夜游·星海之夜", 0);
		order(me, "从化温泉两日游", 1);
		order(me, "青城山一日游", 3);
		order(me, "丹霞山徒步三日", 4);
		AppDriver app = new AppDriver();
		app.click(Mine.home(app, me), "待付款");
		Activity orders = app.current();
		assertTrue(orders instanceof MyOrderActivity);
		assertEquals(List.of("珠江夜游·星海之夜", "未支付"), titlesAndStates(orders));

		app.click(orders, "全部");
		// 全部 lists the newest order first, the reverse of the order() calls above.
		assertEquals(List.of("丹霞山徒步三日", "已取消", "青城山一日游", "已消费", "从化温泉两日游", "待消费", "珠江夜游·星海之夜",
				"未支付"), titlesAndStates(orders));
		// 待评价 holds only the 已消费 order, and 退款 holds only the cancelled one.
		app.click(orders, "待评价");
		assertEquals(List.of("青城山一日游", "已消费"), titlesAndStates(orders));
		app.click(orders, "退款");
		assertEquals(List.of("丹霞山徒步三日", "已取消"), titlesAndStates(orders));
	}

	@Test
	public void unpaidOrderStaysUnpaidThenIsCancelledAndDeleted() throws Exception {
		JsonObject me = ServerRule.newMember("订单小李", "手机用户");
		JsonObject order = order(me, "珠江夜游·星海之夜", 0);
		AppDriver app = new AppDriver();
		app.click(Mine.home(app, me), "全部订单");
		Activity orders = app.current();
		app.click(orders, "珠江夜游·星海之夜");
		Activity detail = app.current();
		assertTrue(detail instanceof OrderInfoActivity);
		assertEquals("待付款", Mine.text(detail, R.id.order_statue_textview));
		assertEquals(order.get("orderno").getAsString(), Mine.text(detail, R.id.orderid_textview));

		// WeChat, chosen at first: without the WeChat app its SDK takes no request; Alipay's stand-in answers cancelled
		app.click(detail, "立即支付");
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.ali_pay_view).performClick();
		app.click(detail, "立即支付");
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// Neither failed payment changes the stored status, which stays 0.
		assertEquals(0, order.get("orderstatus").getAsInt());

		app.click(detail, "取消订单");
		// Cancelling asks first, and the cancel is sent only on the positive answer; the status
		// then becomes 4, and the list still open behind the detail is refreshed as well.
		Mine.answer(app, DialogInterface.BUTTON_POSITIVE);
		assertEquals("已取消", Mine.text(detail, R.id.order_statue_textview));
		assertEquals(4, order.get("orderstatus").getAsInt());
		assertEquals(List.of("珠江夜游·星海之夜", "已取消"), titlesAndStates(orders));

		// Deleting also asks first; it marks the row deleted=1 rather than removing it, closes the
		// detail, and the list drops the order.
		app.click(detail, "删除订单");
		Mine.answer(app, DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
		assertEquals(1, order.get("deleted").getAsInt());
		assertEquals(List.of(), titlesAndStates(orders));
	}

	@Test
	public void cancellingGivesBackWhatCheckoutTookAndALateRefundIsCharged() throws Exception {
		JsonObject me = ServerRule.newMember("退单小周", "手机用户");
		me.addProperty("credits", "100");
		// Checkout took a 20 coupon, 30 from the balance and 200 credits, and cancelling must give
		// each back: coupon status goes from 1 to 0, balance is 10 + 30 = 40, and credits are 100
		// + 200 = 300.
		JsonObject cash = Mine.row("membercash", me, "balance", 10, "income", 10, "consume", 0);
		JsonObject coupon = Mine.row("membercoupons", me, "couponname", "出行立减券", "amount", 20, "status", 1);
		JsonObject unpaid = order(me, "丹霞山徒步三日", 0);
		unpaid.addProperty("membercouponid", coupon.get("id").getAsInt());
		unpaid.addProperty("banlanceamount", 30);
		unpaid.addProperty("credits", 200);
		AppDriver app = new AppDriver();
		Activity detail = Mine.open(app, me, Mine.intent(OrderInfoActivity.class).putExtra("orderid", unpaid.get("id").getAsInt()));
		app.click(detail, "取消订单");
		Mine.answer(app, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, coupon.get("status").getAsInt());
		assertEquals(40, cash.get("balance").getAsDouble(), 0);
		assertEquals(300, me.get("credits").getAsInt());

		// paid, to travel tomorrow: refunds of trips within 3 days keep 20%
		JsonObject paid = order(me, "珠江夜游·星海之夜", 1);
		paid.addProperty("refundtype", 2);
		// The start time is built from now plus 24 hours, so the trip always falls inside the
		// charged window, whatever day the test runs.
		paid.addProperty("startdatetime", new java.text.SimpleDateFormat("yyyy-MM-dd 08:00:00")
				.format(new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
		detail = app.launch(Mine.intent(OrderInfoActivity.class).putExtra("orderid", paid.get("id").getAsInt()));
		assertEquals("待消费", Mine.text(detail, R.id.order_statue_textview));
		app.click(detail, "申请退款");
		android.app.AlertDialog rule = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// The refund dialog keeps 20% of the 98 paid: 19.6 is kept and 98 − 19.6 = 78.4 is
		// refunded, which is also the stored refundamount.
		assertEquals("19.6元", Mine.text(rule.getWindow().getDecorView(), R.id.indemnifyamount_tv));
		assertEquals("78.4元", Mine.text(rule.getWindow().getDecorView(), R.id.refundfamount_tv));
		Mine.answer(app, DialogInterface.BUTTON_POSITIVE);
		assertEquals("退款中", Mine.text(detail, R.id.order_statue_textview));
		// Status 6 is shown as 退款中.
		assertEquals(6, paid.get("orderstatus").getAsInt());
		assertEquals("78.4", paid.get("refundamount").getAsString());
	}

	@Test
	public void paidOrderIsRefundedInFullAndAnOrderNotFoundFailsToLoad() throws Exception {
		JsonObject me = ServerRule.newMember("退款小吴", "手机用户");
		// Status 7 shows as 已确认; refundtype stays 0 from order(), so the whole 168 paid is
		// refunded.
		JsonObject paid = order(me, "青城山一日游", 7);
		AppDriver app = new AppDriver();
		Activity detail = Mine.open(app, me, Mine.intent(OrderInfoActivity.class).putExtra("orderid", paid.get("id").getAsInt()));
		assertEquals("已确认", Mine.text(detail, R.id.order_statue_textview));
		app.click(detail, "申请退款");
		Mine.answer(app, DialogInterface.BUTTON_POSITIVE);
		assertEquals("退款中", Mine.text(detail, R.id.order_statue_textview));
		assertEquals("168.0", paid.get("refundamount").getAsString());
		// After a refund is asked for, the 申请退款 button is no longer offered.
		assertFalse(AppDriver.texts(detail).contains("申请退款"));

		// No order has id 999999, so loading fails and the failure view is shown instead of the
		// detail.
		detail = app.launch(Mine.intent(OrderInfoActivity.class).putExtra("orderid", 999999));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.loading_fail_view).getVisibility());
	}

	@Test
	public void detailOpensTheTripAndAHotelsMapAndPhone() throws Exception {
		JsonObject me = ServerRule.newMember("酒店小钟", "手机用户");
		JsonObject trip = order(me, "稻城亚丁五日游", 1);
		AppDriver app = new AppDriver();
		Activity detail = Mine.open(app, me, Mine.intent(OrderInfoActivity.class).putExtra("orderid", trip.get("id").getAsInt()));
		app.click(detail, "查看详情");
		assertTrue(app.current() instanceof CampaignActivity);
		// 查看详情 opens the trip itself, passing the seed trip's id, 4, that order() stored as
		// productid.
		assertEquals(4, app.current().getIntent().getIntExtra("campaignid", 0));

		// A hotel order carries its own fields: the two use-date rows give the 2晚 shown, quantity
		// 1 gives 共1间, and the breakfast and bed names are joined by three spaces.
		JsonObject hotel = Mine.row("orders", me, "orderno", "BL" + System.nanoTime(), "ordertype", "HOTEL", "producttype",
				"HOTEL", "productid", 1, "title", "广州花园酒店", "resname", "广州花园酒店", "roomname", "豪华大床房",
				"breakfastname", "含双早", "bedtypename", "大床", "startdatetime", "2027-06-01", "enddatetime", "2027-06-03",
				"productperiod", "2027年06月01日-2027年06月03日", "quantity", 1, "payamount", 1376, "orderstatus", 1,
				"resphone", "020-83338989", "latitude", 23.1395, "longtitude", 113.2835, "orderUseDateDetails",
				List.of(Map.of("UseDate", "2027-06-01", "CheckPrice", "688"), Map.of("UseDate", "2027-06-02", "CheckPrice", "688")),
				"ordertravelerlist", List.of(Map.of("realname", "钟小住", "phonenum", "13700000000", "personalid", "")));
		detail = app.launch(Mine.intent(OrderInfoActivity.class).putExtra("orderid", hotel.get("id").getAsInt()));
		assertTrue(AppDriver.texts(detail).containsAll(List.of("豪华大床房", "含双早   大床", "共1间", "2晚", "钟小住")));
		app.click(detail, "地图");
		Activity map = app.current();
		assertTrue(map instanceof BaiduMapActivity);
		// The map receives the hotel's longtitude value as lon.
		assertEquals(113.2835, map.getIntent().getDoubleExtra("lon", 0), 1e-9);
		assertEquals("广州花园酒店", map.getIntent().getStringExtra("name"));
		map.finish();
		// Finishing the map and settling brings the detail back to the front before the next
		// click.
		app.settle(200);
		app.click(detail, "电话");
		// The first item of the phone dialog dials; app.outside records intents sent out of the
		// app, and the last one is the tel: URI built from resphone.
		org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		app.settle(300);
		assertEquals("tel:020-83338989", app.outside.get(app.outside.size() - 1).getData().toString());
	}

	/** An order of the member's for one of the seed trips, with the status given */
	static JsonObject order(JsonObject member, String title, int status) {
		// All price fields come from the seed trip's fee, found by title. paystatus is 0 only for
		// status 0. The orderno uses nanoTime, so each call gets its own number. refundtype 0 and
		// the fixed 2027 start date hold unless a test overrides them.
		JsonObject trip = Mine.store().find("campaigns", "title", title);
		return Mine.row("orders", member, "orderno", "BL" + System.nanoTime(), "ordertype", "ACTIVITY", "producttype", "ACTIVITY", "productid",
				trip.get("id"), "title", title, "productperiod", "2027年06月01日-2027年06月02日", "productaddress",
				trip.get("address"), "setoutaddress", "天字码头", "productprice", trip.get("fee"), "quantity", 1, "amount",
				trip.get("fee"), "payamount", trip.get("fee"), "orderstatus", status, "paystatus", status == 0 ? 0 : 1,
				"isrefund", true, "refundtype", 0, "commentstatus", 0, "insuranceprice", "", "banlanceamount", 0, "credits", 0, "membercouponid", 0,
				"startdatetime", "2027-06-01 08:00:00", "createdate", "2016-06-01", "createtime", "10:00:00");
	}

	/** The title and status of each row of the order list */
	static List<String> titlesAndStates(Activity orders) {
		// Returns one flat list holding the title and then the status of each row, in list order;
		// an empty list means no rows.
		return Mine.rows(orders, R.id.myorder_listview, R.id.title_textview, R.id.order_statue_textview);
	}
}
