/*
 * Drives the hotel booking flow end to end under Robolectric against the backend rule. A fixed
 * location is set only while Home opens and 住宿 is tapped. The reserve screen's nearby list is then
 * checked for order and distance, and the level filter plus 搜索 lead to the list screen. There,
 * sorting and a district filter reshape the rows. The after-method clears a static city field so
 * later tests in the same process do not inherit this location.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.map.PositionManger;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Hotels near the member from Home's 住宿, searched by level and price, sorted and narrowed by district */
@RunWith(RobolectricTestRunner.class)
public class HotelListActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void nearbyHotelsThenASearchSortedAndNarrowed() throws Exception {
		// The location is needed only while Home starts and 住宿 is tapped. The finally clears it
		// even if a click throws, so no later code sees it.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "23.1291,113.2644,广州市");
		AppDriver app = new AppDriver();
		Activity home;
		try {
			home = app.home();
			app.click(home, "出行");
			app.click(home, "住宿");
		} finally {
			System.clearProperty(LocationClient.LOCATION_PROPERTY);
		}
		Activity reserve = app.current();
		assertTrue(reserve instanceof HotelReserveActivity);
		// The reserve screen's list is R.id.lv; the list screen uses a different id, which the
		// rows helper reads.
		List<String> rows = AppDriver.rowTexts((ViewGroup) reserve.findViewById(R.id.lv));
		assertTrue(rows.indexOf("广州花园酒店") < rows.indexOf("广州塔青年旅舍"));
		assertTrue(rows.contains("距离您2.3 公里·广州市越秀区环市东路368号"));
		// A hotel in another city from the fix must not appear among the nearby rows.
		assertFalse(rows.contains("成都宽窄巷子客栈"));

		// level and price, then the search
		app.click(reserve, "价格/星级");
		Booking.clickIn(app, Booking.popup().getContentView(), "二星级/经济");
		Booking.clickIn(app, Booking.popup().getContentView(), "确定");
		// The filter label joins the price range, from 0 to no upper bound, with the chosen level,
		// so it shows both filters were applied.
		assertEquals("¥ 0  -  ¥ 无限  二星级/经济", ((TextView) reserve.findViewById(R.id.filter_tv)).getText().toString());
		app.click(reserve, "搜索");
		Activity list = app.current();
		assertTrue(list instanceof HotelListActivity);
		rows = rows(list);
		assertTrue(rows.contains("广州塔青年旅舍"));
		// With only the economy level searched, the hostel remains and the garden hotel is
		// filtered out.
		assertFalse(rows.contains("广州花园酒店"));

		// every level, sorted by price from high to low, then one district
		app.click(list, "星级价格");
		// This button is tapped by id rather than by label, to widen the level back to every level
		// before confirming.
		Booking.popup().getContentView().findViewById(R.id.button_1).performClick();
		Booking.clickIn(app, Booking.popup().getContentView(), "确定");
		app.click(list, "默认排序");
		Booking.clickIn(app, Booking.popup().getContentView(), "价格由高到低");
		assertEquals("价格由高到低", ((TextView) list.findViewById(R.id.sort_type_tv)).getText().toString());
		rows = rows(list);
		// With every level again, both hotels return, and sorting by price from high to low puts
		// the garden hotel ahead of the hostel.
		assertTrue(rows.contains("广州塔青年旅舍") && rows.indexOf("广州花园酒店") < rows.indexOf("广州塔青年旅舍"));
		app.click(list, "位置区域");
		Booking.clickIn(app, Booking.popup().getContentView(), "行政区");
		// The district filter runs on the rows already sorted, and keeps only the hotel in 海珠区.
		Booking.clickIn(app, Booking.popup().getContentView(), "海珠区");
		rows = rows(list);
		assertTrue(rows.contains("广州塔青年旅舍"));
		assertFalse(rows.contains("广州花园酒店"));
	}

	/** PositionManger keeps the fix's city for the process: the other tests start as without one */
	@After
	public void forgetTheCity() throws Exception {
		// Reflection is used because the field is static and not reachable from the test; setting
		// it on null works because it is static.
		Field city = PositionManger.class.getDeclaredField("city");
		city.setAccessible(true);
		city.set(null, "");
	}

	private static List<String> rows(Activity list) {
		return AppDriver.rowTexts((ViewGroup) list.findViewById(R.id.hotel_lv));
	}
}
