/*
 * Drives the customised-trips screen end to end against the local server that the class rule
 * starts. The test goes from the home tab to the listing, into one trip's detail and through the
 * request form, then checks the record the backend stored. The form's checks are met one at a
 * time, so each toast proves which rule stopped that submission. The static type helper is reused
 * by other test classes to fill text fields.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** 定制: the customised trips; one asks for a trip made to measure, which the backend keeps */
@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void customisedTripTakesARequest() throws Exception {
		AppDriver app = new AppDriver();
		Activity home = app.home();
		app.click(home, "出行");
		app.click(home, "定制");
		Activity screen = app.current();
		assertTrue(screen instanceof ScreenActivity);
		List<String> trips = AppDriver.rowTexts((ViewGroup) screen.findViewById(R.id.screen_data_listview));
		assertTrue(trips.containsAll(List.of("定制·川西摄影团", "斑驴定制", "2027-09-01 至 2027-09-07", "成都市出发", "3600元")));
		// A plain day trip from the general listing must be absent, which shows that the screen
		// lists only the customised kind.
		assertFalse(trips.contains("青城山一日游"));

		app.click(screen, "定制·川西摄影团");
		Activity detail = app.current();
		// The detail screen is opened with type 104, while the stored request later carries
		// activityid 6, so the two numbers check different things.
		assertEquals(104, detail.getIntent().getIntExtra("typeid", 0));
		app.click(detail, "斑驴定制");
		Activity form = app.current();
		assertTrue(form instanceof CustomizeTravelActivity);
		type(form, R.id.name_et, "周小游");
		// Seven digits is too short for a mobile number, so the first submit stops on the phone
		// format while every other field is already valid.
		type(form, R.id.phone_et, "1380013");
		type(form, R.id.person_sum_et, "4");
		type(form, R.id.sum_time_et, "6");
		type(form, R.id.need_et, "想拍日照金山");
		app.click(form, "提交");
		assertEquals("联系电话格式不正确", ShadowToast.getTextOfLatestToast());
		type(form, R.id.phone_et, "13800138000");
		app.click(form, "提交");
		// With an 11-digit phone in place, the travel date is the only field still empty, and its
		// toast is the one expected.
		assertEquals("请填写定制人的出行时间", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.travel_time_view).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// Ten days ahead keeps the picked date in the future whatever day the test runs.
		day.add(Calendar.DAY_OF_MONTH, 10);
		picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's callback write the date into the form before the field is read back.
		app.run(100);
		// The date is read from the field rather than formatted here, so the later comparison
		// holds whatever format the form writes.
		String date = ((TextView) form.findViewById(R.id.travel_time_et)).getText().toString();
		app.click(form, "提交");

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// The request is looked up by the valid phone number, because the rejected submissions
		// never reached the backend.
		JsonObject request = ServerRule.server().store().find("customapplies", "phone", "13800138000");
		assertEquals(6, request.get("activityid").getAsInt());
		assertEquals(List.of("周小游", "4", date, "6", "想拍日照金山"), List.of(request.get("name").getAsString(),
				request.get("people").getAsString(), request.get("date").getAsString(), request.get("days").getAsString(),
				request.get("info").getAsString()));
	}

	/**
	 * Sets the text directly without key events or focus changes, which is enough for forms that
	 * read their fields only on submit.
	 */
	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}
}
