package com.garrivex.app.banlv.util.downloadutil;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载管理: runs a task on the toolset's download manager and posts the task on EventBus when it has
 * finished (status 2) or stopped on a failure, for the screen that waits for the file
 */
public class DownLoadManger {
	private static DownLoadManger mDownLoadManger;

	public static synchronized DownLoadManger getInstance() {
		if (mDownLoadManger == null) {
			mDownLoadManger = new DownLoadManger();
		}
		return mDownLoadManger;
	}

	public void startDownLoad(final DownLoadTask task) {
		task.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (task.getDowLoadStatue() != DownLoadTask.DOWN_STATUE_START) {
					task.deleteObserver(this);
					EventBus.getDefault().post(task);
				}
			}
		});
		com.telvirix.downloadutil.DownLoadManger.getInstance().startDownLoad(task);
	}
}
