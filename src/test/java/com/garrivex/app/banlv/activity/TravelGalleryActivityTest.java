/*
 * A member other than the author opens a footprint and taps its photo, which opens the gallery,
 * then downloads the photo. The test checks that the file written under the sync folder matches
 * the seed image byte for byte and that a media-scanner broadcast names that file.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garrivex.app.banlv.AppDriver;
import com.garrivex.app.banlv.Footprints;
import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A footprint's photos full screen, one saved to the phone's album */
@RunWith(RobolectricTestRunner.class)
public class TravelGalleryActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void memberSavesAPhotoOfAFootprintToThePhone() throws Exception {
		JsonObject event = Footprints.travel(ServerRule.newMember("摄影达人", "达人用户"), "锦里夜色");
		JsonObject me = ServerRule.newMember("收图的人", "手机用户");
		AppDriver app = new AppDriver();
		app.click(Footprints.home(app, me), "锦里夜色");
		View photo = app.current().findViewById(R.id.image_view);
		// Climbs from the image to its first clickable ancestor, which is the view that takes the
		// tap.
		while (!photo.isClickable()) {
			photo = (View) photo.getParent();
		}
		photo.performClick();
		Activity gallery = app.settle(1000);
		assertTrue(gallery instanceof TravelGalleryActivity);

		gallery.findViewById(R.id.download_btn).performClick();
		app.settle(500);
		// The saved path is folder/memberid/eventid_title/filename.
		File saved = new File(FilePathManger.SYNCPHOTOFOLDER + "/" + me.get("id").getAsString() + "/"
				+ event.get("id").getAsString() + "_锦里夜色/red.png");
		// Polls up to 100 times at 100 ms each, about ten seconds, until the file has bytes. The
		// extra 300 ms lets writing finish before the comparison.
		for (int i = 0; i < 100 && saved.length() == 0; i++) {
			app.run(100);
		}
		app.run(300);
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/seed/red.png").toPath()), Files.readAllBytes(saved.toPath()));
		// findFirst().get() throws if no scan broadcast was sent, which fails the test.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())).findFirst().get();
		assertEquals(saved.getPath(), scan.getData().getPath());
	}
}
