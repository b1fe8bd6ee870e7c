package com.garrivex.app.banlv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as a phone would: starts an activity, then keeps the main looper going and opens each
 * activity and service the app starts, until no new screen comes for a while.
 */
public class AppDriver {
	/** The screens opened, in order */
	public final List<Activity> screens = new ArrayList<Activity>();
	public final List<Service> services = new ArrayList<Service>();

	/** Opens the activity and follows the app until it settles */
	public Activity launch(Class<? extends Activity> activity) throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), activity));
		return settle(3000);
	}

	/** Keeps the app running until no activity has been started for quietMs; answers the newest screen */
	public Activity settle(long quietMs) throws Exception {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		while (System.currentTimeMillis() - quietSince < quietMs && System.currentTimeMillis() < end) {
			idle();
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			Intent next = app.getNextStartedActivity();
			if (next != null) {
				open(next);
				quietSince = System.currentTimeMillis();
			}
			Intent service = app.getNextStartedService();
			if (service != null) {
				Service s = Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, services.size() + 1).get();
				services.add(s);
			}
			Thread.sleep(20);
		}
		idle();
		return current();
	}

	/** Runs what is due on the main looper, for ms of real time */
	public void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	public Activity current() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1);
	}

	/** The texts shown on the screen, top to bottom */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.add(Robolectric.buildActivity(type, intent).setup().get());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
