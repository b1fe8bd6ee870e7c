package com.telvirix.audioplayer;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放，同一时间只播放一条
 *
 */
public class AudioPlayer {

	private static AudioPlayer audioPlayer;

	private static MediaPlayer mediaPlayer;

	public static AudioPlayer getInstance() {
		if (audioPlayer == null) {
			audioPlayer = new AudioPlayer();
		}
		return audioPlayer;
	}

	/**
	 * Stops whatever plays and plays path from the start. onCompletionListener hears the end of
	 * playback. A file that cannot be played throws.
	 */
	public void playVoice(String path, MediaPlayer.OnCompletionListener onCompletionListener) throws IOException {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		mediaPlayer.setDataSource(path);
		mediaPlayer.setOnCompletionListener(onCompletionListener);
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	/**
	 * Static, so it is called both on the class and on the instance. Does nothing when nothing plays.
	 */
	public static void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
}
