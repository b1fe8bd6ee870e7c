/*
 * Shows the user's group list, fetched from the server and cached in the current member's local
 * database. The list is requested in onCreate, and again whenever a group update or delete
 * broadcast arrives or any started activity returns. On a non-empty reply the cache is rewritten
 * and then shown; an empty reply shows the cached rows instead. The view is built first because
 * every request opens its dialog.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.contentview.GroupListContentView;
import com.garrivex.app.banlv.factory.ResultFactory;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GroupListActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult ignores them and reloads for
	 * every return.
	 */
	private static final int CREATGROUP = 100;
	private static final int GROUPCHAT = 200;
	private static final int SEARCHGROUP = 300;

	private GroupListContentView mContentView;
	protected BroadcastReceiver mReceiver;
	protected IntentFilter mIntentFilter;
	private boolean isReceiverRegisted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initReceiver();
		initHttpRequestResultHandler();
		initGroupList();
	}

	private void initReceiver() {
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Both registered actions, group update and group delete, trigger the same reload.
				updataGroupList();
			}
		};

		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.garrivex.app.banlv_updata_group");
		mIntentFilter.addAction("com.garrivex.app.banlv_delete_group");
		registerReceiver(mReceiver, mIntentFilter);
		isReceiverRegisted = true;
	}

	public void removeReceiver() {
		if (isReceiverRegisted) {
			unregisterReceiver(mReceiver);
			isReceiverRegisted = false;
		}
	}

	@Override
	public void finish() {
		super.finish();
		removeReceiver();
	}

	@Override
	protected void onDestroy() {
		removeReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the request or result code, so the list reflects changes made in the
		// activity that just closed.
		updataGroupList();
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object object) {
				// Hides the dialog before dispatch, for every result tag.
				mContentView.hideDialog();
				if (resultType.equals("get_grouplist")) {
					// An empty body falls back to the rows that upDataGroupListToDataBase saved on
					// the last successful load.
					if (!resultBody.equals("")) {
						// 这里需要先更新数据库里面的数据，然后再更新列表
						ArrayList<GroupListItem> arr = ResultFactory
								.creatGroupList(resultBody);
						// The cache is rewritten before the view is updated, so the fallback path
						// later shows this same list.
						upDataGroupListToDataBase(arr);
						mContentView.updataGroupArray(arr);
					} else {
						// 从数据库中获取列表数据
						mContentView.updataGroupArray((ArrayList<GroupListItem>) mApplication
								.getDataBase(
										mApplication.getUserInfoManger()
												.getMemberid())
								.queryGroupList());
					}
				}
			}
		};
	}

	@Override
	protected void initContentView() {
		mContentView = new GroupListContentView(this);
	}

	public void toSearch() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivityForResult(intent, SEARCHGROUP);
	}

	private void updataGroupList() {
		mContentView.showDialog("圈子更新中");
		HttpUtil.getGroupList(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler,
				null);
	}

	private void initGroupList() {
		mContentView.showDialog("圈子更新中");
		HttpUtil.getGroupList(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler,
				null);
	}

	/**
	 * 更新数据库中的表格
	 */
	private void upDataGroupListToDataBase(ArrayList<GroupListItem> arr) {
		// Clears the table and then inserts one row per item; an empty list leaves the table
		// empty, and three groups give three inserts.
		mApplication.getDataBase(
				mApplication.getUserInfoManger().getMemberid())
				.cleanGroupListTable();
		for (int i = 0; i < arr.size(); i++) {
			// Values are listed in this order: id, memberid, membername, name, logo, membernum,
			// createtime, createdate. insertGroupList receives them in that order.
			Object[] obj = new Object[] { arr.get(i).id, arr.get(i).memberid,
					arr.get(i).membername, arr.get(i).name, arr.get(i).logo,
					arr.get(i).membernum, arr.get(i).createtime,
					arr.get(i).createdate };
			mApplication.getDataBase(
					mApplication.getUserInfoManger().getMemberid())
					.insertGroupList(obj);
		}
	}

	public void createGroup() {
		Intent intent = new Intent(this, AddGroupMemberActivity.class);
		intent.putExtra("action", 1);
		startActivityForResult(intent, CREATGROUP);
	}

	public void groupChat(GroupListItem groupinfo) {
		Intent intent = new Intent(this, GroupChatActivity.class);
		intent.putExtra("groupinfo", groupinfo);
		startActivityForResult(intent, GROUPCHAT);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();
		// Also clears ImageLoader's memory cache, which holds the group logos loaded for the list.
		ImageLoader.getInstance().clearMemoryCache();

		System.gc();
	}
}
