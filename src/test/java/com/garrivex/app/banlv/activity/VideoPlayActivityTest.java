/*
 * Writes a tiny file into the cache and registers it with Robolectric's media player shadow as
 * 3000 ms long. It then starts VideoPlayActivity with the path in the data extra and checks the
 * countdown label.
 */
package com.garrivex.app.banlv.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** The video player (which nothing in the app opens yet) plays a video already on the phone */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void aVideoOnThePhoneOpensAndPlays() throws Exception {
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
		// The contents only need to exist on disk; the duration comes from the MediaInfo
		// registered for this file's DataSource.
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 8, 'f', 't', 'y', 'p' });
		// the phone's player reads it as 3 seconds long
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video)),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("data", video.getPath());
		// setup runs the activity through create, start and resume, so the player is prepared
		// before the label is read.
		Activity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
		// 3000 ms remaining shows as -00:03, minutes and seconds with a leading minus.
		assertEquals("-00:03", ((TextView) player.findViewById(R.id.count_down_textview)).getText().toString());
	}
}
