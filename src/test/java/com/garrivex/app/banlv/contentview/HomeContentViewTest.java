/*
 * Checks the home screen's 出行 tab end to end: its texts, banner tips and trip list, and the city
 * picker it opens. It then checks how the picked city refilters the list and is passed on to the
 * screens opened from the grid, the search box and the 自营 header. A second test picks a city with
 * no trips and expects the placeholder image.
 */
package com.garrivex.app.banlv.contentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.activity.CampaignActivity;
import com.garrivex.app.banlv.activity.LocationChoiceActivity;
import com.garrivex.app.banlv.activity.SearchAllActivity;
import com.garrivex.app.banlv.activity.TravelCampaignListActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

/** Home's 出行 tab: search box, city picker, banners, the five-item grid, promo headers, trips by city */
@RunWith(RobolectricTestRunner.class)
public class HomeContentViewTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void tripTabShowsTheTripsOfTheCityPicked() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "出行");
		assertTrue(AppDriver.texts(home).containsAll(List.of("全国", "度假", "住宿", "门票", "抢购", "定制", "自营", "夜游")));
		BGABanner banner = home.findViewById(R.id.top_banner);
		// Banner tips are compared in order.
		assertEquals(List.of("稻城亚丁 秋色正浓", "珠江夜游 限时特惠"), banner.getTips());
		List<String> trips = AppDriver.rowTexts((ViewGroup) home.findViewById(R.id.campaign_listview));
		// Trip rows carry a date range text besides the title.
		assertTrue(trips.containsAll(List.of("珠江夜游·星海之夜", "稻城亚丁五日游", "日本关西七日游", "2027-06-05 至 2027-06-06")));

		app.click(home, "全国");
		Activity picker = app.current();
		assertTrue(picker instanceof LocationChoiceActivity);
		// hot cities, then all cities by initial
		List<String> cities = AppDriver.texts(picker);
		// Hot cities come before the first initial heading, so 上海 precedes B.
		assertTrue(cities.indexOf("上海") < cities.indexOf("B"));
		assertTrue(cities.containsAll(List.of("全国", "广州", "C", "重庆", "X", "西安")));
		app.click(picker, "成都");

		// Picking a city finishes the picker and hands the city back to home.
		assertTrue(picker.isFinishing());
		assertEquals("成都", ((TextView) home.findViewById(R.id.loc_textview)).getText().toString());
		trips = AppDriver.rowTexts((ViewGroup) home.findViewById(R.id.campaign_listview));
		// After picking 成都, the list holds only that city's trips, so the Guangzhou night cruise
		// drops out.
		assertTrue(trips.containsAll(List.of("稻城亚丁五日游", "青城山一日游", "定制·川西摄影团")));
		assertFalse(trips.contains("珠江夜游·星海之夜"));

		// the search box, the grid and the promo headers open their screens, for the city picked
		app.click(home, "度假");
		assertTrue(app.current() instanceof TravelCampaignListActivity);
		// The picked city travels to the opened screen in the city extra.
		assertEquals("成都", app.current().getIntent().getStringExtra("city"));
		home.findViewById(R.id.search_content_edittext).performClick();
		app.settle(1500);
		assertTrue(app.current() instanceof SearchAllActivity);
		assertEquals("成都", app.current().getIntent().getStringExtra("city"));
		app.click(home, "自营");
		// 自营 opens a web page whose url names the agency by orgid.
		assertTrue(app.current().getIntent().getStringExtra("url").endsWith("agencyPage.html?orgid=10001"));
		// a banner opens its trip
		banner.getItemView(0).performClick();
		app.settle(1500);
		// The first banner opens trip 4 on the campaign screen.
		assertEquals(4, app.current().getIntent().getIntExtra("campaignid", 0));
		assertTrue(app.current() instanceof CampaignActivity);
	}

	@Test
	public void cityWithoutTripsShowsTheEmptyPlaceholder() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "出行");
		app.click(home, "全国");
		app.click(app.current(), "杭州");

		// 杭州 has no trips, so the placeholder image shows and trips shown for 全国 are gone.
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_campgin_iv).getVisibility());
		assertFalse(AppDriver.rowTexts((ViewGroup) home.findViewById(R.id.campaign_listview)).contains("珠江夜游·星海之夜"));
	}
}
