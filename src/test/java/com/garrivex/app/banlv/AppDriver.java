package com.garrivex.app.banlv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garrivex.app.banlv.activity.IntroduceActivity;
import com.garrivex.app.banlv.activity.WelcomeActivity;
import com.garrivex.app.banlv.map.PositionManger;
import com.telvirix.toolset.socket.ImConnect;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app as a phone would: starts an activity, then keeps the main looper going and opens each
 * activity and service the app starts, until no new screen comes for a while.
 */
public class AppDriver {
	/** The screens opened, in order */
	public final List<Activity> screens = new ArrayList<Activity>();
	public final List<Service> services = new ArrayList<Service>();
	/** What the app asked other apps to show (intents with no component of this app) */
	public final List<Intent> outside = new ArrayList<Intent>();
	/** Per screen: the screen that started it for a result and the request code, until it is answered */
	private final Map<Activity, Object[]> waiting = new HashMap<Activity, Object[]>();
	/** The app of the test before, whose services (the IM connection) stop when the next one starts */
	private static AppDriver last;
	private final Object app = RuntimeEnvironment.getApplication();

	public AppDriver() throws Exception {
		if (last != null) {
			last.stopServices();
			if (last.app != app) {
				// a new test's app: the screens of the test before are gone, with their EventBus subscriptions
				Field bus = EventBus.class.getDeclaredField("defaultInstance");
				bus.setAccessible(true);
				bus.set(null, null);
				// and the location client that one of them left started stops, as their onPause would stop it
				PositionManger.getInstance(RuntimeEnvironment.getApplication()).stop();
			}
		}
		last = this;
	}

	/** Stops the services the app started, as the system would; the push service closes the IM line */
	public void stopServices() throws InterruptedException {
		List<Service> running = new ArrayList<Service>(services);
		services.clear();
		for (Service service : running) {
			try {
				service.onDestroy();
			} catch (RuntimeException e) {
				// the test's app is gone, and the receivers it registered with it
			}
		}
		ImConnect.getConnect().disConnect();
		long end = System.currentTimeMillis() + 3000;
		while (ImConnect.getConnect().isConnect() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	/** Opens the activity and follows the app until it settles */
	public Activity launch(Class<? extends Activity> activity) throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), activity));
		return settle(3000);
	}

	/** Opens the screen of the intent (with its extras) and follows the app until it settles */
	public Activity launch(Intent intent) throws Exception {
		open(intent);
		return settle(1500);
	}

	/** As launch(intent), settling once no screen has come for quietMs */
	public Activity launch(Intent intent, long quietMs) throws Exception {
		open(intent);
		return settle(quietMs);
	}

	/** Keeps the app running until no activity has been started for quietMs; answers the newest screen */
	public Activity settle(long quietMs) throws Exception {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		while (System.currentTimeMillis() - quietSince < quietMs && System.currentTimeMillis() < end) {
			idle();
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			Intent next = app.getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				outside.add(next);
			} else if (next != null) {
				open(next);
				quietSince = System.currentTimeMillis();
			}
			answerResults();
			Intent service = app.getNextStartedService();
			if (service != null) {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Service running = null;
				for (Service s : services) {
					running = s.getClass() == type ? s : running;
				}
				if (running != null) {
					// a service already running gets the new command, as on a phone
					running.onStartCommand(service, 0, services.size() + 1);
				} else {
					services.add(Robolectric.buildService(type, service).create().startCommand(0, services.size() + 1).get());
				}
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
		// the screen that started it: the newest one still open
		Activity caller = current();
		for (int i = screens.size() - 1; i >= 0 && caller.isFinishing(); i--) {
			caller = screens.get(i);
		}
		IntentForResult started = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, delivered(intent)).setup().get();
		screens.add(screen);
		if (started != null && started.requestCode >= 0) {
			waiting.put(screen, new Object[] { caller, started.requestCode });
		}
	}

	/** The intent as the system hands it to the new screen: a copy, its extras written out and read back */
	private static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** A screen started for a result that has finished hands its result to the screen that started it */
	private void answerResults() {
		for (Activity screen : new ArrayList<Activity>(waiting.keySet())) {
			if (screen.isFinishing()) {
				Object[] caller = waiting.remove(screen);
				shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
						shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			}
		}
	}

	/** Launches the app from its launcher as a user would, skipping the intro: answers Home */
	public Activity home() throws Exception {
		Activity screen = launch(WelcomeActivity.class);
		// the welcome screen waits for the backend and a timer: on a busy machine that may take longer
		for (long end = System.currentTimeMillis() + 10000; screen instanceof WelcomeActivity && !screen.isFinishing()
				&& System.currentTimeMillis() < end;) {
			screen = settle(500);
		}
		if (screen instanceof IntroduceActivity) {
			screen.findViewById(R.id.pass_view).performClick();
			screen = settle(3000);
		}
		return screen;
	}

	/** On the login screen: types the phone number and password and taps 登录 */
	public Activity logIn(String phonenum, String password) throws Exception {
		Activity login = current();
		((TextView) login.findViewById(R.id.loginid_edittext)).setText(phonenum);
		((TextView) login.findViewById(R.id.password_edittext)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return settle(2000);
	}

	/** Taps the shown view with this text (or the clickable view holding it) */
	public void click(Activity screen, String text) throws Exception {
		View view = find(screen.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + texts(screen));
		}
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (!view.isClickable() && view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		settle(1500);
	}

	/** The texts of every row of a list (a ListView or RecyclerView), as its adapter fills the rows */
	public static List<String> rowTexts(ViewGroup list) {
		List<String> texts = new ArrayList<String>();
		if (list instanceof RecyclerView) {
			RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
			for (int i = 0; i < adapter.getItemCount(); i++) {
				RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
				adapter.bindViewHolder(holder, i);
				all(holder.itemView, texts);
			}
		} else {
			Adapter adapter = ((AdapterView<?>) list).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				all(adapter.getView(i, null, list), texts);
			}
		}
		return texts;
	}

	private static void all(View view, List<String> texts) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** The shown view with this text */
	public static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
