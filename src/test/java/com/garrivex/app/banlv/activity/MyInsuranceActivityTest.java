/*
 * Tests insurance under 我的: the policy list, a policy's PDF and buying travel insurance up to
 * checkout. Policies seeded with an empty url show 投保中... and do not open, while ones with a url
 * open the PDF viewer. Buying picks dates on the calendar dialog by computed touch points in tap.
 * It then adds an insured traveller and checks the price and the order handed to checkout. A
 * further test covers the consent and insured checks and an unknown product id.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Mine;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.bean.OrderInfo;
import com.garrivex.app.banlv.ui.calendarview.DayPickerView;
import com.google.gson.JsonObject;
import com.joanzapata.pdfview.PDFView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** My policies and a policy's PDF; buying travel insurance up to its checkout */
@RunWith(RobolectricTestRunner.class)
public class MyInsuranceActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void policiesAreListedAndAnIssuedOnesPdfIsShown() throws Exception {
		JsonObject me = ServerRule.newMember("保单小林", "手机用户");
		// An empty url also leaves policynum empty, so this policy has no document to open.
		policy(me, "户外运动意外险", "");
		policy(me, "境内旅行意外险", ServerRule.server().baseUrl() + "files/seed/policy.pdf");
		AppDriver app = new AppDriver();
		app.click(Mine.home(app, me), "我的保险");
		Activity policies = app.current();
		assertTrue(policies instanceof MyInsuranceActivity);
		// The second policy seeded is listed first; the one with a url shows 查看详情, the other
		// 投保中....
		assertEquals(List.of("境内旅行意外险", "保单小林", "2027-06-01 至 2027-06-07", "￥10", "查看详情", "户外运动意外险", "保单小林",
				"2027-06-01 至 2027-06-07", "￥10", "投保中..."), Mine.rows(policies, R.id.myinsurance_listview,
						R.id.activityname_textview, R.id.insurance_person_textview, R.id.validity_textview,
						R.id.insurance_money_textview, R.id.left_btn));

		app.click(policies, "户外运动意外险");
		// Tapping the policy without a document leaves the list as the current screen.
		assertTrue(app.current() == policies);
		app.click(policies, "境内旅行意外险");
		Activity pdf = app.current();
		assertTrue(pdf instanceof CheckPDFActivity);
		app.settle(1500);
		assertEquals(2, ((PDFView) pdf.findViewById(R.id.pdfView)).getPageCount());
		// the policy opens at its first page
		assertEquals(1, ((PDFView) pdf.findViewById(R.id.pdfView)).getCurrentPage());
		assertEquals(View.GONE, pdf.findViewById(R.id.fail_view).getVisibility());
	}

	@Test
	public void travelInsuranceIsPricedForItsDatesAndGoesToCheckout() throws Exception {
		JsonObject me = ServerRule.newMember("投保小高", "手机用户");
		me.addProperty("realname", "高投保");
		me.addProperty("cardtype", "身份证");
		me.addProperty("personalid", "440106199003071231");
		// These fields make the member the policyholder; the order is later expected to carry
		// realname as policyholdername.
		me.addProperty("email", "gao@example.com");
		// The traveller is later shown as 510***********2344, keeping the first three and the last
		// four digits of the id.
		Mine.row("travelers", me, "realname", "高小游", "cardtype", "身份证", "personalid", "510107198506122344",
				"phonenum", "13900000000", "sex", 1, "relationship", "儿子");
		AppDriver app = new AppDriver();
		app.click(Mine.home(app, me), "我的保险");
		app.click(app.current(), "购买保险");
		Activity products = app.current();
		assertTrue(products instanceof InsuranceListActivity);
		ListView list = products.findViewById(R.id.lv);
		// Headers and footers are subtracted, so exactly one product must be listed.
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The first product's row is built from the adapter and its banner clicked, instead of
		// finding the view in the laid-out list.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.insurance_banner_iv).performClick();
		Activity sign = app.settle(1500);
		assertTrue(sign instanceof SignInsuranceActivity);
		assertTrue(AppDriver.texts(sign).containsAll(List.of("境内旅行意外险", "安康财产保险", "10.0元起")));

		((TextView) sign.findViewById(R.id.des_et)).setText("云南");
		// cover for 10 days from the day after tomorrow: two 7-day periods
		sign.findViewById(R.id.start_date_view).performClick();
		app.settle(300);
		DayPickerView picker = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dpv_calendar);
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 2);
		Calendar end = (Calendar) start.clone();
		// start plus 9 days gives a 10-day range counting both ends.
		end.add(Calendar.DAY_OF_MONTH, 9);
		tap(app, picker, start);
		tap(app, picker, end);
		app.settle(1500);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(day.format(start.getTime()), Mine.text(sign, R.id.start_date_tv));
		assertEquals(day.format(end.getTime()), Mine.text(sign, R.id.end_date_tv));

		app.click(sign, "+ 添加被保人");
		Activity members = app.current();
		app.click(members, "高小游/510***********2344");
		app.click(members, "确定");
		// 10 days cover two periods at 10.0 each, and one insured person gives 2 × 10.0 = 20.0.
		assertEquals("合计:  ¥ 20.0元", Mine.text(sign, R.id.total_price));

		app.click(sign, "立即报名");
		Activity checkout = app.current();
		assertTrue(checkout instanceof CreatOrderActivity);
		// The checkout intent carries flag 3, the destination typed earlier and the order as a
		// serializable extra.
		assertEquals(3, checkout.getIntent().getIntExtra("flag", 0));
		assertEquals("云南", checkout.getIntent().getStringExtra("des"));
		OrderInfo order = (OrderInfo) checkout.getIntent().getSerializableExtra("data");
		assertEquals(1, order.getActivityId());
		assertEquals(20.0, order.getFee(), 0);
		assertEquals("INSURANCE", order.getType());
		assertEquals(day.format(start.getTime()), order.getStartDate());
		assertEquals("高投保", order.policyholdername);
		assertEquals("高小游", order.getCampaignArray().get(0).realname);
	}

	@Test
	public void signingUpNeedsConsentAndTheInsuredAndAnUnknownProductFails() throws Exception {
		JsonObject me = ServerRule.newMember("投保小许", "手机用户");
		AppDriver app = new AppDriver();
		// The product is opened directly by its id with no insured added.
		Activity sign = Mine.open(app, me, Mine.intent(SignInsuranceActivity.class).putExtra("insuranceid", 2));
		assertTrue(AppDriver.texts(sign).containsAll(List.of("境外旅行保障计划", "45.0元起")));
		app.click(sign, "立即报名");
		assertEquals("请添加被保人", ShadowToast.getTextOfLatestToast());
		sign.findViewById(R.id.insurance_checkbox).performClick();
		app.click(sign, "立即报名");
		// The first refusal concerns the insured, so the consent box must start ticked. Tapping it
		// clears it, and the second refusal shows consent is checked before the insured.
		assertEquals("请阅读并同意保险说明", ShadowToast.getTextOfLatestToast());

		// An id with no product shows the failure view.
		sign = app.launch(Mine.intent(SignInsuranceActivity.class).putExtra("insuranceid", 99));
		assertEquals(View.VISIBLE, sign.findViewById(R.id.fail_view).getVisibility());
	}

	private static void policy(JsonObject member, String title, String url) {
		Mine.row("insurancepolicies", member, "title", title, "insurename", title, "policynum", url.isEmpty() ? "" : "AK0001",
				"policyholdername", member.get("name").getAsString(), "insuredname", member.get("name").getAsString(),
				"startdate", "2027-06-01", "enddate", "2027-06-07", "price", "10", "url", url);
	}

	/** Taps the day on the calendar, as the cells of its month are laid out (title, week row, rows of 48dp) */
	private static void tap(AppDriver app, DayPickerView picker, Calendar day) throws Exception {
		Calendar now = Calendar.getInstance();
		// The adapter position is the number of months from now to the day. For example, now
		// December and the day in January of next year gives 1 × 12 + 0 − 11 = 1.
		int position = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		picker.scrollToPosition(position);
		app.settle(200);
		View month = ((RecyclerView.LayoutManager) picker.getLayoutManager()).findViewByPosition(position);
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The index counts the blank cells before day 1 plus the days before this one. For
		// example, if day 1 is a Wednesday (DAY_OF_WEEK 4), the offset is 3, so day 10 is index
		// 12, which is column 5 of row 1.
		int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
		float dp = month.getResources().getDisplayMetrics().density;
		// The x point is the middle of the column, each column being one seventh of the month
		// view's width.
		float x = month.getWidth() / 7f * (index % 7 + 0.5f);
		// The y point skips 40 dp of title and a 30 dp week row, then whole 48 dp rows, and lands
		// 24 dp into the row. Index 12 gives 40+30+48+24 = 142 dp times the density.
		float y = (40 + 30 + index / 7 * 48 + 24) * dp;
		long time = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap for the month view.
		month.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		app.settle(200);
	}
}
