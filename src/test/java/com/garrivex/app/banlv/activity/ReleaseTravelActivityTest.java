package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** C7: editing one's footprint (title, a day's note) and deleting it */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTravelActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberEditsTheTitleAndANoteOfTheirFootprintThenDeletesIt() throws Exception {
		JsonObject me = ServerRule.newMember("改游记的人", "手机用户");
		JsonObject event = Footprints.travel(me, "成都两日");
		String id = event.get("id").getAsString();
		AppDriver app = new AppDriver();
		Activity home = Footprints.home(app, me);
		app.click(home, "我的");
		home.findViewById(R.id.my_travels_view).performClick();
		Activity mine = app.settle(1000);
		app.click(mine, "成都两日");
		Activity info = app.current();
		menu(info, R.id.edit_menu_view);
		Activity edit = app.settle(1000);
		((TextView) edit.findViewById(R.id.edit_title_et)).setText("成都两日游");
		app.click(edit, "2016-06-01");
		Activity day = app.current();
		assertTrue(day instanceof EditTravelActivity);
		app.click(day, "第一天逛锦里");
		AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) note.findViewById(R.id.creat_et)).setText("第一天逛锦里，吃了三大炮");
		note.findViewById(R.id.upload_tv).performClick();
		day.findViewById(R.id.save_view).performClick();
		app.settle(1000);
		assertTrue(AppDriver.texts(edit).contains("第一天逛锦里，吃了三大炮"));
		edit.findViewById(R.id.submit_btn).performClick();
		app.settle(1000);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		Store store = store();
		assertEquals("成都两日游", event.get("title").getAsString());
		assertEquals("第一天逛锦里，吃了三大炮", note(id).get("content").getAsString());
		assertTrue(AppDriver.texts(mine).contains("成都两日游"));

		app.click(mine, "成都两日游");
		menu(app.current(), R.id.delete_menu_view);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1000);
		assertNull(store.find("events", "id", id));
		assertTrue(store.findAll("eventgallery", "eventid", id).isEmpty());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.emtry_view).getVisibility());
	}

	private static Store store() {
		return ServerRule.server().store();
	}

	private static JsonObject note(String eventid) {
		return store().findAll("eventgallery", "eventid", eventid).stream()
				.filter(item -> item.get("mediatype").getAsString().equals("NOTE")).findFirst().get();
	}

	/** Taps an entry of the footprint's 更多 menu (shown on one's own footprint) */
	private static void menu(Activity info, int entry) {
		info.findViewById(R.id.more_view).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(entry).performClick();
	}
}
