package com.garrivex.app.banlv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabWidget;

import com.garrivex.app.banlv.activity.HomeActivity;
import com.garrivex.app.banlv.activity.IntroduceActivity;
import com.garrivex.app.banlv.activity.WelcomeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Starts the app (README: mvn -q test -Dtest=AppLauncher): the stand-in backend on a free local
 * port, then the launcher activity under Robolectric. It follows the app as it runs; on the intro
 * screen it taps 跳过 as a user would. Each screen reached is printed with its visible texts and
 * drawn to target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void start() throws Exception {
		statusBar();
		AppDriver app = new AppDriver();
		Activity screen = app.launch(WelcomeActivity.class);
		if (screen instanceof IntroduceActivity) {
			screen.findViewById(R.id.pass_view).performClick();
			screen = app.settle(4000);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		int n = 1;
		for (Activity shown : app.screens) {
			show(shown, new File(dir, String.format("%02d-%s.png", n++, shown.getClass().getSimpleName())));
		}
		if (screen instanceof HomeActivity) {
			// the other tabs of Home, as a user taps them; 我的 asks a visitor to log in
			TabWidget tabs = screen.findViewById(android.R.id.tabs);
			for (int tab = 1; tab < tabs.getChildCount(); tab++) {
				tabs.getChildAt(tab).performClick();
				Activity shown = app.settle(2000);
				String name = shown.getClass().getSimpleName() + (shown == screen ? "-tab" + tab : "");
				show(shown, new File(dir, String.format("%02d-%s.png", n++, name)));
			}
		}
		System.out.println("Stand-in backend paths served: " + ServerRule.server().paths().size());
	}

	/**
	 * A phone has a status bar: Robolectric's system UI has none unless asked (its SystemUi class is
	 * internal, hence reflection), so the window insets that fitsSystemWindows reads are empty
	 */
	private static void statusBar() throws Exception {
		Class<?> ui = Class.forName("org.robolectric.shadows.SystemUi");
		Method forDisplay = ui.getMethod("systemUiForDefaultDisplay");
		forDisplay.setAccessible(true);
		Field standard = ui.getField("STANDARD_STATUS_BAR");
		standard.setAccessible(true);
		Method set = ui.getMethod("setStatusBarBehavior", standard.getType());
		set.setAccessible(true);
		set.invoke(forDisplay.invoke(null), standard.get(null));
	}

	private static void show(Activity shown, File png) throws Exception {
		System.out.println("== " + shown.getClass().getSimpleName() + ": " + AppDriver.texts(shown));
		draw(shown, png);
		System.out.println("   screenshot " + png.getPath());
	}

	private static void draw(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
