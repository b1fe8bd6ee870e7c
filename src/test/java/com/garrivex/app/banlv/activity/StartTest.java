/*
 * Drives the app from WelcomeActivity against the server the class rule holds. It checks two
 * paths: a first run, where the device is registered and the intro opens, and a run where the
 * server gives no answer.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.telvirix.toolset.util.PhoneInfoUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app starts from its launcher, registers its device and opens the intro on a first run */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * One server serves every test of the class, so anything a test changes on it, such as going
	 * offline, carries into later tests unless it is put back.
	 */
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void firstRunRegistersDeviceAndShowsIntro() throws Exception {
		AppDriver app = new AppDriver();
		// launch returns the screen in front once start-up settles, which need not be the one
		// launched.
		Activity screen = app.launch(WelcomeActivity.class);

		assertTrue(screen instanceof IntroduceActivity);
		// screens.get(0) is the welcome screen, which must be finishing once it has handed over to
		// the intro.
		assertTrue(app.screens.get(0).isFinishing());
		BanlvApplication application = (BanlvApplication) screen.getApplication();
		String session = application.getDeviceSession();
		// The session the application keeps must equal the one PhoneInfoUtil derives from the
		// device, and the server's store must hold a device record under it.
		assertEquals(PhoneInfoUtil.convertLocaltionDeviceSession(screen), session);
		assertNotNull(ServerRule.server().store().device(session));
	}

	@Test
	public void noAnswerShowsToastAndCloses() throws Exception {
		// With the server offline, start-up gets no answer. The finally block turns it back on
		// because the class rule's server is shared.
		ServerRule.online(false);
		try {
			AppDriver app = new AppDriver();
			Activity screen = app.launch(WelcomeActivity.class);

			assertTrue(screen instanceof WelcomeActivity);
			assertEquals("网络连接失败，请检查网络并重试", ShadowToast.getTextOfLatestToast());
			assertTrue(screen.isFinishing());
			// A failed registration leaves the application without a device session.
			assertEquals("", ((BanlvApplication) screen.getApplication()).getDeviceSession());
		} finally {
			ServerRule.online(true);
		}
	}
}
