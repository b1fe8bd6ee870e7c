/*
 * Hosts the download-manager screen: its content view lists the tasks, and a broadcast receiver
 * refreshes that list whenever a task-update or new-task broadcast arrives. Tasks marked for
 * removal collect in mDeleteList, and deleteRecord drains it. For each task it stops the download
 * if running, deletes the row in the per-member database, drops the task from DownLoadServer's
 * shared task set and deletes its file, then broadcasts the change.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garrivex.app.banlv.contentview.DownLoadMangerContentView;
import com.garrivex.app.banlv.service.DownLoadServer;
import com.telvirix.downloadutil.DownLoadManger;
import com.telvirix.downloadutil.DownLoadTask;

import java.io.File;
import java.util.ArrayList;

public class DownLoadMangerActivity extends BaseActivity {
	private DownLoadMangerContentView mContentView;

	private BroadcastReceiver mReceiver;

	private IntentFilter mIntentFilter;

	private ArrayList<DownLoadTask> mDeleteList;

	/**
	 * Tracks registration so removeReceiver unregisters at most once; Android throws
	 * IllegalArgumentException when a receiver that is not registered is unregistered.
	 */
	private boolean isReceived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDeleteList();
		initReceiver();
		initContentView();
	}

	private void initDeleteList() {
		mDeleteList = new ArrayList<DownLoadTask>();
	}

	public ArrayList<DownLoadTask> getDeleteList() {
		return mDeleteList;
	}

	private void initReceiver() {

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Both actions only refresh the list; deleteRecord's own update broadcast also
				// lands here while the receiver is registered.
				if (intent.getAction().equals(
						"com.garrivex.app.banlv_updatadownloadtask")
						|| intent
								.getAction()
								.equals("com.garrivex.app.banlv_addnewdownloadtask")) {
					mContentView.notifyListView();
				}
			}
		};

		mIntentFilter = new IntentFilter();
		mIntentFilter
				.addAction("com.garrivex.app.banlv_updatadownloadtask");
		mIntentFilter
				.addAction("com.garrivex.app.banlv_addnewdownloadtask");
		registerReceiver(mReceiver, mIntentFilter);
		isReceived = true;
	}

	private void removeReceiver() {
		if (isReceived) {
			unregisterReceiver(mReceiver);
			isReceived = false;
		}

	}

	@Override
	public void releaseData() {

	}

	@Override
	public void finish() {
		super.finish();
		// The receiver is removed in finish as well as onDestroy, so no refreshes arrive once the
		// activity starts closing.
		removeReceiver();
	}

	@Override
	protected void onDestroy() {
		removeReceiver();
		super.onDestroy();
	}

	@Override
	protected void initContentView() {
		mContentView = new DownLoadMangerContentView(DownLoadMangerActivity.this);

	}

	public DownLoadMangerContentView getContentView() {
		return mContentView;
	}

	// 删除数据库记录
	public synchronized void deleteRecord() {

		for (int i = 0; i < mDeleteList.size(); i++) {

			// Looks the task up in DownLoadServer's shared set by url and stops it only when its
			// status is DOWN_STATUE_START.
			if (DownLoadServer.mTaskSet
					.getValue(mDeleteList.get(i).url).getDowLoadStatue() == DownLoadTask.DOWN_STATUE_START) {
				DownLoadManger.getInstance().stopDownLoad(
						DownLoadServer.mTaskSet.getValue(mDeleteList
								.get(i).url));
			}

			// The database is chosen by the current member id.
			mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid())
					.deleteDownLoadTask(mDeleteList.get(i).url);

			DownLoadServer.mTaskSet.remove(mDeleteList.get(i).url);
			delelteImageFile(mDeleteList.get(i).filepath);
		}

		// Chooses the empty or non-empty view from the shared task set after all removals.
		if (DownLoadServer.mTaskSet.getArray().size() == 0) {
			mContentView.setEmptyView();
		} else {
			mContentView.cancleEmptyView();
		}

		// The list is cleared before the content view is told the deletion finished.
		cleanDeleteList();
		mContentView.deleteDownLoadRecordFinish();

		sendUpdataDowLoadTaskCountBroadcast();
	}

	public int getDeleteListSize() {
		return mDeleteList.size();
	}

	private void delelteImageFile(String filepath) {
		File file = new File(filepath);
		// A missing file is skipped, and the boolean result of delete is ignored.
		if (file.exists()) {
			file.delete();
		}
	}

	private void cleanDeleteList() {
		mDeleteList.clear();
	}

	// 发送广播更新主页面下载管理小红点
	public void sendUpdataDowLoadTaskCountBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_updatadownloadtask");
		sendBroadcast(intent);
	}

	public void changeTaskStatueFromDB(DownLoadTask task) {

		if (task != null) {
			// Status comes first, then the url, in the array passed to updataDownLoadStatue; a
			// null task does nothing.
			Object[] obj = { task.getDowLoadStatue(), task.url };

			mApplication
					.getDataBase(mApplication.getUserInfoManger().getMemberid())
					.updataDownLoadStatue(obj);
			sendUpdataDowLoadTaskCountBroadcast();

		}
	}
}
