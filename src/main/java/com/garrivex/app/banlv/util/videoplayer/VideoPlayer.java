/*
 * Wraps one MediaPlayer that renders into a SurfaceView and passes every player event to a single
 * VideoPlayerListener. The surface can appear before or after a video is prepared, so both
 * preparePlay and surfaceCreated attach the display. Callers prepare a file first and then play.
 */
package com.garrivex.app.banlv.util.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * 在SurfaceView上播放本地视频的MediaPlayer封装
 */
public class VideoPlayer implements SurfaceHolder.Callback {
	private final MediaPlayer mMediaPlayer;
	private final SurfaceHolder mSurfaceHolder;
	private final Context mContext;
	private final VideoPlayerListener mListener;

	public VideoPlayer(SurfaceView surfaceView, Context context, VideoPlayerListener listener) {
		mContext = context;
		mListener = listener;
		mSurfaceHolder = surfaceView.getHolder();
		// Registering as the holder's callback lets the surface lifecycle drive setDisplay.
		mSurfaceHolder.addCallback(this);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(listener);
		mMediaPlayer.setOnErrorListener(listener);
		mMediaPlayer.setOnInfoListener(listener);
		mMediaPlayer.setOnPreparedListener(listener);
		mMediaPlayer.setOnSeekCompleteListener(listener);
		mMediaPlayer.setOnVideoSizeChangedListener(listener);
	}

	/**
	 * 同步准备, 返回后即可取时长和视频尺寸
	 */
	public void preparePlay(String videoFileName) throws IOException {
		// reset returns the player to idle, so a new data source can be set even after earlier
		// playback.
		mMediaPlayer.reset();
		mMediaPlayer.setDataSource(mContext, Uri.fromFile(new File(videoFileName)));
		// Attaches the display now only if the surface already exists; otherwise surfaceCreated
		// attaches it later.
		if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
		}
		mMediaPlayer.prepare();
	}

	public void play() {
		mMediaPlayer.start();
		mListener.onVideoStart();
	}

	public void pause() {
		// The guard means the listener hears a pause only when playback actually stopped.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mListener.onVideoPause();
		}
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Pausing before detaching means playback does not go on without a surface.
		pause();
		mMediaPlayer.setDisplay(null);
	}
}
