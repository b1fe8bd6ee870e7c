/*
 * Asks the backend, through the same HttpUtil calls the checkout screens make, which coupons fit a
 * product, which checkouts it refuses, how stock and dates limit bookings and who may pay an
 * order. creat() builds each order request from defaults plus overrides, and every answer is read
 * from ServerRule.Result after await(). JUnit makes a new instance for each test, so @Before gives
 * every test a fresh member, token and device session. Tests that lower stock put the values back
 * in finally, since the store outlives each test.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.ServerRule.Result;
import com.garrivex.app.banlv.util.HttpUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import standin.server.Store;

/** The rules checkout rests on, asked as the screens ask them */
@RunWith(RobolectricTestRunner.class)
public class CheckoutRulesTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	private final Store store = ServerRule.server().store();
	/**
	 * Computed when the test instance is built, so it stays the same day for the whole test.
	 */
	private final String tomorrow = LocalDate.now().plusDays(1).toString();
	private JsonObject member;
	private String token, session;

	@Before
	public void logIn() throws Exception {
		member = ServerRule.newMember("结账的小李", "手机用户");
		token = store.issueToken(member);
		session = ServerRule.deviceSession(RuntimeEnvironment.getApplication());
	}

	@Test
	public void couponsOfferedAreTheOnesTheProductTakes() throws Exception {
		// For the 250 ticket only this ALL 20 coupon (minimum 100, met by 250) and the TICKET 15
		// are expected. The ALL 50 needs 300; of the rest, one is used, one expired and one is for
		// hotels, and the APPOINT coupon with userangids and the ORG coupon are left out as well.
		JsonObject all = Booking.hold(member, "ALL", 20, 100);
		Booking.hold(member, "HOTEL", 30, 0);
		Booking.hold(member, "ALL", 50, 300);
		Booking.hold(member, "ALL", 10, 0).addProperty("status", 1);
		Booking.hold(member, "ALL", 10, 0).addProperty("expiredatetime", "2016-12-31 23:59:59");
		JsonObject ticket = Booking.hold(member, "TICKET", 15, 0);
		Booking.hold(member, "APPOINT", 5, 0).addProperty("userangids", "2,3");
		JsonObject org = Booking.hold(member, "ALL", 5, 0);
		org.addProperty("source", "ORG");
		org.addProperty("orgid", 10002);

		Result r = new Result();
		HttpUtil.getUsedforCouponActivity(token, session, r, 1, "PNTICKET", 250, null);
		JSONArray coupons = new JSONArray(r.await().body);
		assertEquals(2, coupons.length());
		assertEquals(all.get("id").getAsInt(), coupons.getJSONObject(0).getInt("id"));
		assertEquals(ticket.get("id").getAsInt(), coupons.getJSONObject(1).getInt("id"));
		r = new Result();
		HttpUtil.getUsedforCouponActivity(token, session, r, 3, "ACTIVITY", 80, null);
		// Activity 3 at 80 gets its own pair; only the count is checked.
		assertEquals(2, new JSONArray(r.await().body).length());
	}

	@Test
	public void checkoutTakesOnlyWhatTheMemberHolds() throws Exception {
		store.insert("membercash", JsonParser.parseString("{\"memberid\":" + member.get("id") + ",\"balance\":5}")
				.getAsJsonObject());
		member.addProperty("credits", "300");
		JsonObject coupon = Booking.hold(member, "HOTEL", 30, 0);
		assertEquals("可使用余额不足", creat("withdrawal", "10").message);
		assertEquals("积分需100起用", creat("credit", "50").message);
		assertEquals("可使用积分不足", creat("credit", "400").message);
		// A HOTEL coupon on a PNTICKET order is refused.
		assertEquals("优惠券不可用", creat("couponid", coupon.get("id").getAsString(), "discount", "30").message);
		// 200 differs from the 250 that the other defaults describe.
		assertEquals("订单金额有误", creat("amount", "200").message);
		token = "过期的";
		assertEquals("无法确定用户身份", creat().message);
		// None of the refused checkouts left an order or changed the balance.
		assertTrue(store.findAll("orders", "memberid", member.get("id").getAsString()).isEmpty());
		assertEquals(5, store.find("membercash", "memberid", member.get("id").getAsString()).get("balance").getAsDouble(), 0);
	}

	@Test
	public void stockAndDatesLimitBookings() throws Exception {
		JsonObject show = store.find("ticketsessions", "showid", "S1930"), qlv = store.find("qlvtickets", "id", "3");
		JsonObject sale = store.find("panicbuyings", "id", "2"), room = store.find("hotelproducts", "id", "3");
		// Each limit is lowered to 1, so a single booking uses it up.
		show.addProperty("seats", 1);
		qlv.addProperty("daystock", 1);
		sale.addProperty("maxNum", 1);
		room.addProperty("inventory", 1);
		try {
			// a show's seats, a real-name ticket's travellers and its first day
			assertTrue(creat("productid", "3", "amount", "120", "showid", "S1930").body.contains("orderno"));
			assertEquals("余票不足", creat("productid", "3", "amount", "120", "showid", "S1930").message);
			assertEquals("请选择场次", creat("productid", "3", "amount", "120").message);
			// Two tickets of real-name product 2 with no travellers given.
			assertEquals("购买数量与出行人数量不一致", creat("productid", "2", "amount", "480", "quantity", "2").message);
			JsonObject traveler = Booking.traveler(member, "王小明", "440101199001011234");
			assertEquals("该日期不可预订", creat("productid", "2", "amount", "240", "startdate", LocalDate.now().toString(),
					"travelerids", traveler.get("id").getAsString()).message);
			// the other supplier's calendar leaves out a sold-out day
			creat("producttype", "QLYTICKET", "productid", "3", "amount", "80");
			Result r = new Result();
			HttpUtil.getQlvTicketOrderInfo(token, session, r, 3, null);
			assertEquals(LocalDate.now().toString(),
					new JSONObject(r.await().body).getJSONArray("datepricelist").getJSONObject(0).getString("productDate"));
			// After the qlv booking for tomorrow used its stock of 1, the calendar starts today
			// and leaves tomorrow out.
			assertEquals(-1, r.body.indexOf(tomorrow));
			// a sale sold out answers 405, a room taken cannot be booked
			creat("producttype", "PANICBUYING", "productid", "2", "amount", "168", "startdate", "");
			r = new Result();
			HttpUtil.cheakSaleStutes(session, r, 2, null);
			// The sale's one place is taken, so its status check hands 405 as the result object.
			assertEquals(405, r.await().object);
			creat("producttype", "HOTEL", "productid", "3", "amount", "1576", "enddate", LocalDate.now().plusDays(3).toString());
			r = new Result();
			HttpUtil.cheakQBookStutes(session, r, "3", LocalDate.now().plusDays(2).toString(),
					LocalDate.now().plusDays(4).toString(), 1, "", null);
			// The room booked from tomorrow to day 3 overlaps day 2 to day 4, and with an
			// inventory of 1 the check gives canBooking 0.
			assertEquals(0, new JSONObject(r.await().body).getInt("canBooking"));
		} finally {
			// Puts back the values the other tests of the class expect.
			show.addProperty("seats", 50);
			qlv.addProperty("daystock", 300);
			sale.addProperty("maxNum", 20);
			room.addProperty("inventory", 2);
		}
	}

	@Test
	public void payOrdersAreOnlyForTheMembersUnpaidOrders() throws Exception {
		String orderno = new JSONObject(creat().body).getString("orderno");
		Result r = new Result();
		HttpUtil.getPayResult(token, session, r, orderno, null);
		assertEquals(0, new JSONObject(r.await().body).getInt("paystatus"));
		r = new Result();
		HttpUtil.getAliOrder(token, session, r, orderno, null);
		assertTrue(new JSONObject(r.await().body).getString("signurl").contains("out_trade_no=" + orderno));

		String other = store.issueToken(ServerRule.newMember("别人", "手机用户"));
		r = new Result();
		HttpUtil.getWeChatOrder(other, session, r, orderno, null);
		assertEquals("订单不存在", r.await().message);
		// Setting orderstatus to 4 in the store makes the same member's pay request fail.
		store.find("orders", "orderno", orderno).addProperty("orderstatus", 4);
		r = new Result();
		HttpUtil.getWeChatOrder(token, session, r, orderno, null);
		assertEquals("订单不可支付", r.await().message);
	}

	/** A checkout as the ticket screen sends it: one 250 ticket of 长隆 for tomorrow, changed by key/value pairs */
	private Result creat(String... changes) throws Exception {
		Map<String, String> f = new HashMap<String, String>();
		String[] defaults = { "producttype", "PNTICKET", "productid", "1", "amount", "250", "quantity", "1", "credit", "",
				"discount", "", "couponid", "", "withdrawal", "", "travelerids", "", "showid", "", "startdate", tomorrow };
		for (int i = 0; i < defaults.length; i += 2) {
			f.put(defaults[i], defaults[i + 1]);
		}
		// Changes must come in key/value pairs; an odd count makes changes[i + 1] run past the
		// end.
		for (int i = 0; i < changes.length; i += 2) {
			f.put(changes[i], changes[i + 1]);
		}
		// enddate follows startdate unless a change sets it; the hotel booking, for example,
		// passes an enddate three days out while startdate stays tomorrow.
		f.putIfAbsent("enddate", f.get("startdate"));
		Result r = new Result();
		// amount is sent twice, once as a number and once as text; the blank strings and the fixed
		// address and contact fill the remaining fields.
		HttpUtil.creatOrder(token, session, r, Integer.parseInt(f.get("productid")), Double.parseDouble(f.get("amount")),
				Integer.parseInt(f.get("quantity")), f.get("credit"), f.get("discount"), f.get("amount"), f.get("couponid"),
				f.get("travelerids"), "", "", "", f.get("withdrawal"), "", "", "", "", "", "", f.get("startdate"),
				f.get("enddate"), f.get("producttype"), "", "", "广东", "广州", "番禺区", "汉溪大道1号", "王小明", "13912345678", "",
				f.get("showid"), "", "", null);
		return r.await();
	}
}
