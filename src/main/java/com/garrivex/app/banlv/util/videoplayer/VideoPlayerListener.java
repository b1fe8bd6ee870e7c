/*
 * Gathers every MediaPlayer callback that VideoPlayer registers into one interface, plus the start
 * and pause notices sent by its play and pause methods.
 */
package com.garrivex.app.banlv.util.videoplayer;

import android.media.MediaPlayer;

/**
 * 播放器回调: MediaPlayer 的各项回调, 以及开始/暂停播放
 */
public interface VideoPlayerListener extends MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	void onVideoStart();

	void onVideoPause();
}
