package com.telvirix.voicerecord;

/**
 * Called from a Timer thread every 200 ms, not the UI thread.
 */
public interface VoiceRecordListener {
    
	/**
	 * 提供当前音量大小
	 * @param volume
	 */
	public void onVolumeChange(int volume);
}
