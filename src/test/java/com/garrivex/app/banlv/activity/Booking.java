package com.garrivex.app.banlv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static org.robolectric.Shadows.shadowOf;

/** Steps of booking as a user takes them: logging in from Home, tapping in popups and in the date picker */
class Booking {
	/** The popup showing last */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the view with this text inside root (a popup's or dialog's), as AppDriver.click does on a screen */
	static void clickIn(AppDriver app, View root, String text) throws Exception {
		View view = AppDriver.find(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" in " + root);
		}
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (!view.isClickable() && view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			list.performItemClick(view, list.getPositionForView(view), 0);
		} else {
			view.performClick();
		}
		app.settle(1500);
	}

	/** A new member logged in through Home's 我的 tab; Home stays on 我的 */
	static JsonObject logIn(AppDriver app, Activity home) throws Exception {
		JsonObject member = ServerRule.newMember("订票的小王", "手机用户");
		app.click(home, "我的");
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		return member;
	}

	/** A traveller of the member's, as the traveller screens keep them */
	static JsonObject traveler(JsonObject member, String realname, String personalid) {
		JsonObject traveler = new JsonObject();
		traveler.add("memberid", member.get("id"));
		for (String field : new String[] { "email", "firstname", "lastname", "groups", "logo", "company", "organ" }) {
			traveler.addProperty(field, "");
		}
		traveler.addProperty("realname", realname);
		traveler.addProperty("personalid", personalid);
		traveler.addProperty("cardtype", "身份证");
		traveler.addProperty("phonenum", "13912345678");
		traveler.addProperty("relationship", "朋友");
		traveler.addProperty("birthday", personalid.substring(6, 10) + "-" + personalid.substring(10, 12) + "-"
				+ personalid.substring(12, 14));
		traveler.addProperty("sex", 1);
		return ServerRule.server().store().insert("travelers", traveler);
	}

	/** A coupon of this kind, amount and minimum the member has claimed, unused */
	static JsonObject hold(JsonObject member, String producttype, double amount, double minamount) {
		JsonObject coupon = new JsonObject();
		coupon.add("memberid", member.get("id"));
		coupon.addProperty("couponid", 0);
		coupon.addProperty("couponname", "立减券");
		coupon.addProperty("producttype", producttype);
		coupon.addProperty("source", "PLATFORM");
		coupon.addProperty("orgname", "斑驴");
		coupon.addProperty("amount", amount);
		coupon.addProperty("minamount", minamount);
		coupon.addProperty("startdatetime", "2016-05-01 00:00:00");
		coupon.addProperty("expiredatetime", "2099-12-31 23:59:59");
		coupon.addProperty("status", 0);
		return ServerRule.server().store().insert("membercoupons", coupon);
	}

	/** Taps the days in the date picker dialog that is showing (its months start with this one) */
	static void pickDays(AppDriver app, LocalDate... days) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		RecyclerView months = dialog.findViewById(R.id.dpv_calendar);
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		float density = months.getResources().getDisplayMetrics().density;
		for (LocalDate day : days) {
			int position = (day.getYear() - first.getYear()) * 12 + day.getMonthValue() - first.getMonthValue();
			months.scrollToPosition(position);
			app.run(200);
			View month = months.getLayoutManager().findViewByPosition(position);
			int index = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
			float x = (index % 7 + 0.5f) * month.getWidth() / 7f;
			float y = (40 + 30) * density + (index / 7 + 0.5f) * 48 * density;
			long now = SystemClock.uptimeMillis();
			month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			app.settle(800);
		}
	}
}
