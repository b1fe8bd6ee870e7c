/*
 * Records microphone audio to a file using one shared instance, with the output folder fixed by
 * the first getInstance call. starRecord releases any earlier recorder and timers, prepares the
 * output file and configures a new MediaRecorder. Once recording starts, it runs two timers: one
 * counts seconds in recordTime, the other reads the amplitude five times a second and passes it to
 * the static listener. stopRecord cancels both timers and stops and releases the recorder.
 */
package com.telvirix.voicerecord;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecordUtil {

	private String path;

	// 监听音量
	private Timer mMonitorVolumeTimer;
	private TimerTask mMonitorVolumeTask;

	// 监听时间
	private Timer mMonitorTimeTimer;
	private TimerTask mMonitorTimeTask;

	private MediaRecorder recorder;

	/**
	 * Static and replaced on every getInstance call, so only the most recent caller receives
	 * volume callbacks.
	 */
	private static VoiceRecordListener listener;

	private static VoiceRecordUtil recordUtil;

	private static File file;

	private boolean isRecording = false;

	private int recordTime;

	private final int BASE = 1000;

	/**
	 * 录音计时，每秒一次
	 */
	private void monitorTime() {
		// The task first runs with zero delay, so the count is 1 at once; after 3.5 seconds of
		// recording it reads 4.
		recordTime = 0;
		mMonitorTimeTask = new TimerTask() {

			@Override
			public void run() {
				recordTime++;
			}
		};

		// The true argument makes this a daemon timer thread.
		mMonitorTimeTimer = new Timer(true);
		mMonitorTimeTimer.schedule(mMonitorTimeTask, 0, BASE);
	}

	/**
	 * 音量监听，每秒5次
	 */
	private void monitorVolume() {
		mMonitorVolumeTask = new TimerTask() {

			@Override
			public void run() {
				if (listener != null) {
					// Called on the timer's background thread, not the thread that started
					// recording.
					listener.onVolumeChange((int) getAmplitude());
				}
			}
		};

		mMonitorVolumeTimer = new Timer();
		mMonitorVolumeTimer.schedule(mMonitorVolumeTask, 0, 200);
	}

	/**
	 * 停止录音计时
	 */
	private void stopMonitorTime() {
		if (mMonitorTimeTask != null) {
			mMonitorTimeTask.cancel();
		}
		if (mMonitorTimeTimer != null) {
			mMonitorTimeTimer.cancel();
		}
	}

	/**
	 * 暂停音量监听
	 */
	private void stopMonitorVolum() {
		if (mMonitorVolumeTask != null) {
			mMonitorVolumeTask.cancel();
		}
		if (mMonitorVolumeTimer != null) {
			mMonitorVolumeTimer.cancel();
		}
	}

	/**
	 * 获取录音文件
	 * 
	 * @return
	 */
	public File getFile() {
		return file;
	}

	public String getFileName() {
		return file.getName();
	}

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static VoiceRecordUtil getInstance(VoiceRecordListener listener,
			String path) {
		VoiceRecordUtil.listener = listener;
		// The path is used only when the instance is first created; later calls keep the original
		// folder.
		if (recordUtil == null) {
			recordUtil = new VoiceRecordUtil(path);
		}

		return recordUtil;
	}

	private VoiceRecordUtil(String path) {
		this.path = path;
		recorder = new MediaRecorder();
	}

	private void initFile(String fileName) {
		System.out.println(path);
		System.out.println(fileName + "文件名");
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// A file that already exists is deleted and recreated empty; otherwise the recorder
		// creates it when it writes.
		file = new File(path + "/" + fileName + ".mp3");
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开始录音
	 */
	public synchronized void starRecord(String fileName) {
		// Cancels timers and releases any recorder left from an earlier session before building a
		// new one.
		resetRecord();
		System.out.println(fileName + "传入的名字");
		initFile(fileName);
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setOutputFile(file.getPath());
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		isRecording = true;
		try {
			recorder.prepare();
			recorder.start();
			monitorTime();
			monitorVolume();
		} catch (IOException e) {
			// Reached only when prepare or start throws IOException, so a failed start reads as
			// not recording.
			isRecording = false;
		}
	}

	/**
	 * 重置录音机
	 */
	private void resetRecord() {
		isRecording = false;
		stopMonitorTime();
		stopMonitorVolum();
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 结束录音
	 */
	public synchronized void stopRecord() {
		isRecording = false;
		stopMonitorTime();
		stopMonitorVolum();
		if (recorder != null) {
			try {
				// If stop throws, the catch still releases the recorder and clears the field.
				recorder.stop();
				recorder.release();
				recorder = null;
			} catch (Exception ex) {
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * 获取录音时长
	 * 
	 * @return
	 */
	public int getRecordTime() {
		return recordTime;
	}

	/**
	 * 当前录音是否正常
	 * 
	 * @return
	 */
	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * 获取当前振幅（除以1000）
	 * 
	 * @return
	 */
	public synchronized double getAmplitude() {
		// The integer division happens before widening to double, so a raw 4500 gives 4.0; with no
		// recorder the result is 0.
		return recorder != null ? (recorder.getMaxAmplitude() / 1000) : 0;
	}
}
