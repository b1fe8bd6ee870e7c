package com.garrivex.app.banlv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.bean.UserInfo;
import com.garrivex.app.banlv.handler.BanlvMessageHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Store;

/** Helpers of the 我的 tests: reaching the tab as a member, a member signed in for a screen started directly, rows of the store */
public class Mine {
	/** The stand-in's store */
	public static Store store() {
		return ServerRule.server().store();
	}

	/** Home's 我的 tab, logged in as the member through the login screen it asks for */
	public static Activity home(AppDriver app, JsonObject member) throws Exception {
		Activity home = app.home();
		// the first start in a run may register the device more slowly than settle waits
		for (int i = 0; i < 10 && !(home instanceof com.garrivex.app.banlv.activity.HomeActivity); i++) {
			home = app.settle(1000);
		}
		app.click(home, "我的");
		app.logIn(member.get("phonenum").getAsString(), "secret1");
		return home;
	}

	/** Signs the member in as a login does (device registered, profile and token kept), then opens the screen */
	public static Activity open(AppDriver app, JsonObject member, Intent intent) throws Exception {
		BanlvApplication application = (BanlvApplication) RuntimeEnvironment.getApplication();
		application.getDeviceSeeionManger().setDeviceSession(ServerRule.deviceSession(application));
		UserInfo info = new Gson().fromJson(member, UserInfo.class);
		info.tokenid = store().issueToken(member);
		new BanlvMessageHandler(application).handSuccessResult(info);
		return app.launch(intent);
	}

	public static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** A row of the member's in the table, with the fields given as name/value pairs */
	public static JsonObject row(String table, JsonObject member, Object... fields) {
		JsonObject row = new JsonObject();
		row.add("memberid", member.get("id"));
		for (int i = 0; i + 1 < fields.length; i += 2) {
			row.add((String) fields[i], new Gson().toJsonTree(fields[i + 1]));
		}
		return store().insert(table, row);
	}

	/** Taps the button of the dialog shown last */
	public static void answer(AppDriver app, int which) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		app.settle(1500);
	}

	/** For each row of the screen's list that has them, the texts of the views of these ids */
	public static java.util.List<String> rows(Activity screen, int list, int... ids) {
		android.widget.ListView view = screen.findViewById(list);
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			for (int id : ids) {
				if (row != null && row.findViewById(ids[0]) != null) {
					texts.add(text(row, id));
				}
			}
		}
		return texts;
	}

	/** The text of a TextView of the screen */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}
}
