/*
 * Shows one group's details from the server and lets the user rename it, add or remove members, or
 * leave it. onCreate reads the group passed under "groupinfo", builds the view with a creator
 * flag, registers a rename listener and a result handler, then requests the group info; the first
 * two steps must come first because the view and the creator check read mGroupInfo. Every server
 * reply goes to one handler that dispatches on the result tag and treats an empty body as failure.
 * A successful exit deletes the group locally, broadcasts the deletion and finishes with
 * CodeManger.RESULT_EXITGROUP.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.GroupDissolved;
import com.garrivex.app.banlv.bean.GroupDissolvedData;
import com.garrivex.app.banlv.bean.GroupInfo;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.contentview.GroupInfoContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.CodeManger;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class GroupInfoActivity extends BaseActivity {

	/**
	 * addMember starts AddGroupMemberActivity with this request code, and onActivityResult reloads
	 * the group only when this code returns with result code 1.
	 */
	private static final int ADDMEMBER = 100;// -----------添加新的群成员回调

	private GroupListItem mGroupInfo;
	private GroupInfo mNewGroupInfo;
	/**
	 * Stays empty until the rename broadcast arrives, so an empty value means no rename, and
	 * returnGroupChatActivity then sets no result.
	 */
	private String mNewGroupName = "";

	private IntentFilter mIntentFiler;
	private BroadcastReceiver mReceiver;
	/**
	 * Guards removeReceiver, which both finish and onDestroy call, so the receiver is unregistered
	 * at most once; Android throws if an unregistered receiver is removed again.
	 */
	private boolean isReceiverRegisted = false;
	private GroupInfoContentView mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGroupInfo();
		initContentView();
		initReceiver();
		initHttpRequestResultHandler();
		getGroupMember();
	}

	private void initReceiver() {
		// 修改名称讲话的监听
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction()
						.equals("com.garrivex.app.banlv_updata_groupname")) {
					// 当修改名称页传回数据之后对新数据进行更新
					mNewGroupName = intent.getStringExtra("newgroupname");
					// The new name updates both the title and the name field, and mNewGroupName
					// keeps it for the result sent back on exit.
					mContentView.updataTitle(intent
							.getStringExtra("newgroupname"));
					mContentView.setGroupName(intent
							.getStringExtra("newgroupname"));
				}
			}

		};

		mIntentFiler = new IntentFilter();
		mIntentFiler.addAction("com.garrivex.app.banlv_updata_groupname");
		registerReceiver(mReceiver, mIntentFiler);
		isReceiverRegisted = true;
	}

	private void initGroupInfo() {
		mGroupInfo = (GroupListItem) getIntent().getSerializableExtra(
				"groupinfo");
	}

	private void getGroupMember() {
		mContentView.showDialog("数据加载中");
		HttpUtil.getGroupInfo(mHttpRequestResultHandler,
				mApplication.getTokenid(), mApplication.getDeviceSession(),
				mGroupInfo.id, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Clears the view before requesting the group again, so the reloaded data replaces the
		// shown data.
		if (requestCode == ADDMEMBER && resultCode == 1) {
			// 添加群成员成功之后刷新数据
			mContentView.cleanData();
			getGroupMember();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press sends the rename result before the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnGroupChatActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回到GroupChatActivity
	 */
	public void returnGroupChatActivity() {
		if (mNewGroupName != null && !mNewGroupName.equals("")) {
			Intent intent = new Intent();
			intent.putExtra("newgroupname", mNewGroupName);
			// The new name goes back under "newgroupname" with CodeManger.RESULT_MODIFYGROUPNAME;
			// with no rename, no result is set here.
			setResult(CodeManger.RESULT_MODIFYGROUPNAME, intent);
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// onDestroy calls removeReceiver again later; the flag makes that second call do nothing.
		removeReceiver();
	}

	@Override
	protected void onDestroy() {
		removeReceiver();
		super.onDestroy();
	}

	protected void removeReceiver() {
		if (isReceiverRegisted) {
			unregisterReceiver(mReceiver);
			isReceiverRegisted = false;
		}
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object object) {
				if (resultType.equals("get_groupinfo")) {
					mContentView.hideDialog();
					// An empty body means the request failed, and the view shows its
					// loading-failed state.
					if (!resultBody.equals("")) {

						// mNewGroupInfo keeps the latest server copy; addMember passes it on, and
						// the remove branch reads its name, so both rely on an earlier successful
						// load.
						mNewGroupInfo = (GroupInfo) JsonFactory.creatObject(resultBody,
								GroupInfo.class);
						mContentView.updataGroupInfo(mNewGroupInfo);
						// 更新chatlistitem中的用户名称
						Object[] obj = new Object[] { mNewGroupInfo.name,
								mNewGroupInfo.id };
						// Stores the server's group name against the group id in the chat list
						// table, so the chat list shows the current name.
						updataChatList("username", obj);
					} else {
						mContentView.setLoadingFail();
					}
				} else if (resultType.equals("remove_groupmember")) {
					mContentView.hideDialog();
					if (!resultBody.equals("")) {
						// 移除群成员成功的时候所做的操作，刷新群信息
						mContentView.removeMemberSuccess();
						// Re-sets the title from mNewGroupInfo after a removal; this requires a
						// prior successful get_groupinfo.
						mContentView.updataTitle(mNewGroupInfo.name);
					} else {
						// 移除群成员失败的时候
						Toast.makeText(mApplication, "哎呀，网络出问题了..",
								Toast.LENGTH_SHORT).show();
					}

				} else if (resultType.equals("exit_group")) {
					mContentView.hideDialog();
					if (!resultBody.equals("")) {
						// 退群成功之后发送一条群陈设的消息广播，删除群记录
						removeGroupInDataBase(mGroupInfo.id);
						setResult(CodeManger.RESULT_EXITGROUP);
						finish();
					} else {
						Toast.makeText(mApplication, "哎呀，网络出问题了..",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	@Override
	protected void initContentView() {
		// The creator flag is fixed when the view is built; it is not recomputed after the group
		// info reloads.
		mContentView = new GroupInfoContentView(this, mGroupInfo,
				checkIsCreator());
	}

	/**
	 * 判断当前用户是否为创建者
	 */
	private boolean checkIsCreator() {
		// True when the group's creator member id equals the logged-in user's member id.
		return mGroupInfo.memberid.equals(mApplication.getUserInfoManger()
				.getMemberid());
	}

	/**
	 * 更新消息列表的标题
	 */
	private void updataChatList(String title, Object[] obj) {
		// Writes to the database of the current member; obj holds the group name then the group
		// id, with "username" as the column key.
		mApplication.getDataBase(
				mApplication.getUserInfoManger().getMemberid()).updataChatList(
				"username", obj);
	}

	// 发送广播---------------更新消息列表
	private void sendRefurbishChatListBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_refurbish_chatlist");
		sendBroadcast(intent);
	}

	/**
	 * 在数据库中删除数据
	 */
	private void removeGroupInDataBase(String id) {
		// Removes the group row and its chat list item of kind "group", then broadcasts;
		// GroupListActivity listens for that broadcast and reloads its list.
		mApplication.getDataBase(
				mApplication.getUserInfoManger().getMemberid()).deleteGroup(id);
		mApplication.getDataBase(
				mApplication.getUserInfoManger().getMemberid())
				.deleteChatListItem(id, "group");
		sendDeleteGroupBroadcast(id);
	}

	/**
	 * 发送删除群的广播
	 */
	private void sendDeleteGroupBroadcast(String id) {
		GroupDissolved disslved = new GroupDissolved();
		GroupDissolvedData data = new GroupDissolvedData();
		data.groupid = id;
		disslved.data = data;

		// Sent through the application context with the group id wrapped in GroupDissolvedData
		// under the "data" extra.
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_delete_group");
		intent.putExtra("data", disslved);
		mApplication.sendBroadcast(intent);
	}

	public void modifyGroupName() {
		Intent intent = new Intent(this, ModifyGroupNameActivity.class);
		intent.putExtra("name", mContentView.getGroupName());
		intent.putExtra("title", "圈子名称");
		intent.putExtra("groupid", mGroupInfo.id);
		// Started without a request code, so the new name comes back only through the rename
		// broadcast registered in initReceiver.
		startActivity(intent);
	}

	public void exitGroup() {
		mContentView.showDialog("");
		HttpUtil.exitGroup(mHttpRequestResultHandler,
				mApplication.getTokenid(), mApplication.getDeviceSession(),
				mGroupInfo.id, null);
	}

	public void addMember() {
		Intent intent = new Intent(this, AddGroupMemberActivity.class);
		// Action 0 adds members to the group in "groupdata"; GroupListActivity uses action 1 to
		// create a group. The group data is null until the first load succeeds.
		intent.putExtra("action", 0);
		intent.putExtra("groupdata", mNewGroupInfo);
		startActivityForResult(intent, ADDMEMBER);
	}

	public void removeMember(String userid) {
		mContentView.showDialog("删除中");
		// The member's user id comes before the group id in this call.
		HttpUtil.removeGroupMember(mHttpRequestResultHandler,
				mApplication.getTokenid(), mApplication.getDeviceSession(),
				userid, mGroupInfo.id, null);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();

		System.gc();
	}
}
