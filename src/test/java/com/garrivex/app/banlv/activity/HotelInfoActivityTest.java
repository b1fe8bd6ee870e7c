/*
 * Tests the hotel flow: the hotel's detail screen, its map and room photos, then a room booked on
 * the web booking page. The booking page's JavaScript calls into the app are played by
 * callAppFunc, and the order itself is created over HTTP as that page would create it. The test
 * then checks the order stored on the test server. The row helper climbs from a shown text to its
 * list row. The second test seeds an order that takes a night of the stay and expects the room
 * screen to refuse the booking.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;
import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.util.HttpUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** A hotel's detail, map and room photos; a room booked on the booking page and paid by Alipay stays unpaid */
@RunWith(RobolectricTestRunner.class)
public class HotelInfoActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void roomBookedOnItsPageStaysUnpaidWhenAlipayIsCancelled() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		// Logs in a member through Home and answers that member, so the order can be found by
		// memberid later.
		JsonObject member = Booking.logIn(app, home);
		app.click(home, "出行");
		app.click(home, "住宿");
		app.click(app.current(), "广州花园酒店");
		Activity hotel = app.current();
		assertTrue(hotel instanceof HotelInfoActivity);
		List<String> texts = AppDriver.texts(hotel);
		assertTrue(texts.containsAll(List.of("广州花园酒店", "五星级   1985年开业   2015年装修", "3张", "免费WiFi,停车场,餐厅",
				"广州市越秀区环市东路368号")));
		assertTrue(AppDriver.rowTexts((ViewGroup) hotel.findViewById(R.id.hotel_type_lv))
				.containsAll(List.of("豪华大床房", "大床1.8米", "2张", "¥ 598", "行政双床房", "¥ 788", "入住时间14:00以后，离店时间12:00以前")));

		app.click(hotel, "地图");
		Activity map = app.current();
		assertTrue(map instanceof BaiduMapActivity);
		// The map is centred on the hotel's latitude, compared within 1e-9.
		assertEquals(23.1395, ((MapView) map.findViewById(R.id.baidu_map)).getMap().getMapStatus().target.latitude, 1e-9);
		map.findViewById(R.id.back_btn).performClick();
		// a room's photo opens the viewer on its photos
		View room = row(hotel, "豪华大床房");
		room.findViewById(R.id.banner_iv).performClick();
		app.settle(1500);
		assertTrue(app.current() instanceof DeletePhotoActivity);
		// The room's photo opens the viewer on that room's two photos.
		assertEquals(2, ((ViewPager) app.current().findViewById(R.id.gallery_view_pager)).getAdapter().getCount());
		app.current().findViewById(R.id.back_btn).performClick();

		app.click(hotel, "豪华大床房");
		Activity rooms = app.current();
		assertTrue(rooms instanceof HotelRoomActivity);
		assertTrue(AppDriver.texts(rooms).containsAll(List.of("共1晚", "双早", "免费取消", "¥ 688", "¥ 598")));
		app.click(rooms, "详情");
		// 预订 sits in the room-detail dialog, so it is clicked inside that dialog's window.
		Booking.clickIn(app, ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "预订");
		WebViewActivity booking = (WebViewActivity) app.current();
		// Check-in today and check-out the next day, as LocalDate's yyyy-MM-dd strings, matching
		// the query of the booking URL.
		String in = LocalDate.now().toString(), out = LocalDate.now().plusDays(1).toString();
		assertTrue(booking.getIntent().getStringExtra("url")
				.endsWith("/hotel/roomBooking.html?id=1&checkin=" + in + "&checkout=" + out));

		// the booking page shows its price in the app's panel, makes the order, then hands it to the app to pay
		booking.callAppFunc("initHotelPriceDetailView", "{\"orderamount\":\"688\",\"roomnum\":\"1\",\"totaldiscount\":\"0\","
				+ "\"totalprice\":\"688\",\"useqoupon\":\"0\",\"breakfast\":\"双早\",\"usedcredits\":\"0\",\"usedbanlance\":\"0\","
				+ "\"unquePriceArray\":[{\"saledate\":\"" + in + "\",\"breakfastname\":\"双早\",\"saleprice\":\"688\"}]}");
		// Lets the app draw the price panel before its texts are read.
		app.run(300);
		assertTrue(AppDriver.texts(booking).containsAll(List.of("¥ 688", in, "¥ 688×1间")));
		BanlvApplication application = (BanlvApplication) booking.getApplication();
		ServerRule.Result made = new ServerRule.Result();
		// Makes the order as the booking page would, for one room at 688 with the two dates and
		// the guest's name and phone; the unused fields are empty strings.
		HttpUtil.creatOrder(application.getTokenid(), application.getDeviceSession(), made, 1, 688, 1, "", "", "688", "",
				"", "", "", "", "", "", "", "", "", "", "", in, out, "HOTEL", "", "", "", "", "", "", "王小明", "13912345678", "",
				"", "", "", null);
		JSONObject order = new JSONObject(made.await().body);
		booking.callAppFunc("creatHotelOrder", "{\"orderid\":\"" + order.getInt("orderid") + "\",\"orderno\":\""
				+ order.getString("orderno") + "\",\"payway\":\"aliPay\"}");
		app.settle(2000);
		assertTrue(booking.isFinishing());
		// Payment is cancelled, so the booking page closes with 取消支付 and the stored order keeps
		// orderstatus 0, holding the room name and the check-in date.
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		JsonObject stored = ServerRule.server().store().find("orders", "memberid", member.get("id").getAsString());
		assertEquals("HOTEL", stored.get("producttype").getAsString());
		assertEquals("豪华大床房", stored.get("roomname").getAsString());
		assertEquals(in, stored.getAsJsonArray("orderUseDateDetails").get(0).getAsJsonObject().get("UseDate").getAsString());
		assertEquals(0, stored.get("orderstatus").getAsInt());
	}

	/** The shown list row holding this text */
	private static View row(Activity screen, String text) {
		// The text must sit inside a list row; the loop climbs parents until the next one is the
		// AdapterView, so view is then the row itself.
		View view = AppDriver.find(screen.getWindow().getDecorView(), text);
		while (!(view.getParent() instanceof android.widget.AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	@Test
	public void roomTakenOnANightOfTheStayCannotBeBooked() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		Booking.logIn(app, home);
		// The stay has the nights of in and in+1; the seeded order for product 3 covers in+1 to
		// in+2 with quantity 2, so it overlaps the second night.
		LocalDate in = LocalDate.now().plusDays(10);
		JsonObject taken = new JsonObject();
		taken.addProperty("producttype", "HOTEL");
		taken.addProperty("productid", "3");
		taken.addProperty("startdatetime", in.plusDays(1).toString());
		taken.addProperty("enddatetime", in.plusDays(2).toString());
		taken.addProperty("quantity", 2);
		taken.addProperty("orderstatus", 0);
		ServerRule.server().store().insert("orders", taken);
		// a room type of the hotel, as its row opens it
		home.startActivity(new Intent(home, HotelRoomActivity.class).putExtra("id", "2").putExtra("title", "行政双床房")
				.putExtra("source", "艺龙"));
		Activity rooms = app.settle(1500);
		rooms.findViewById(R.id.select_date_view).performClick();
		// Picks in to in+2, a two-night stay, shown as 共2晚 at ¥ 788.
		Booking.pickDays(app, in, in.plusDays(2));
		assertTrue(AppDriver.texts(rooms).containsAll(List.of("共2晚", "¥ 788")));
		// The pay button of the ¥ 788 row starts the booking.
		row(rooms, "¥ 788").findViewById(R.id.pay_iv).performClick();
		app.settle(1500);
		// The server refuses the taken night, and the app stays on the room screen with this
		// toast.
		assertEquals("当前酒店预约已满,请更换日期或查看其它酒店", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof HotelRoomActivity);
	}
}
