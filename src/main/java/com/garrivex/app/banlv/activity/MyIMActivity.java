/*
 * Shows the conversation list and keeps it in step with instant-messaging events that arrive as
 * broadcasts. onCreate asks the application to start the push service, builds the result handler
 * and registers a receiver for eleven actions. It then creates the view, which reads the current
 * connection state, and fills the list from the logged-in member's local chat table. Each action
 * maps to one view update: adding rows for sent or received single and group messages, clearing
 * unread tips, removing rows for dissolved groups or deleted friends, renaming a group, and
 * showing the connection status. Teardown runs from both finish and onDestroy, and a flag limits
 * unregistering to once.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.GroupDissolved;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.garrivex.app.banlv.contentview.IMContentView;
import com.telvirix.toolset.socket.ImConnect;

import java.util.ArrayList;

/**
 * 会话列表界面的Activity类
 */
public class MyIMActivity extends BaseActivity {

    private IMContentView mContentView;  //会话列表的界面视图
    private BroadcastReceiver mReceiver;  //广播接收器接收的广播
    private IntentFilter mIntentFilter; //广播接收器的过滤器
    /**
     * Set after registration and cleared on removal, so the second teardown path (finish, then
     * onDestroy) skips unregistering.
     */
    private boolean isReceiverRegisted = false; //标识接收器是否已经注册
    /**
     * Request codes for the chat screens.
     */
    private static final int SINGLECHAT = 300; //请求打开单聊界面的标识
    private static final int GROUPCHAT = 400; //请求打开群聊界面的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push service is started before anything else, so the socket connection whose status
        // broadcasts this screen listens for can begin.
        startPushService(); //创建推送服务
        initHttpRequestResultHandler(); //初始化网络请求的结果处理
        initReceiver();  //初始化广播接收器
        initContentView(); //创建内容视图
        initChatList();  //初始化会话列表
    }

    public void startWebViewActivity(String url, int requestcode) {
        Intent intent = new Intent(MyIMActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, requestcode);
        overridePendingTransition(R.anim.activity_start_enter, R.anim.activity_start_exit);
    }

    /**
     * 创建推送服务
     */
    private void startPushService() {
        mApplication.startPushService();
    }

    /**
     * 初始化广播接收器
     */
    private void initReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action carries its payload under "data" in the type that action expects; a
                // different type would make the cast throw ClassCastException.
                if (intent.getAction().equals("com.garrivex.app.banlv_send_singlemessage_success")) { //成功发送单聊消息
                    TalkMessage message = (TalkMessage) intent.getSerializableExtra("data");
                    mContentView.addSingleChatListItemBySend(message);
                } else if (intent.getAction().equals("com.garrivex.app.banlv_send_groupmessage_success")) { //成功发送群聊消息
                    TalkMessage message = (TalkMessage) intent.getSerializableExtra("data");
                    mContentView.addGroupChatListItemBySend(message);
                } else if (intent.getAction().equals("com.garrivex.app.banlv_clean_newmessage_tips")) { //清空会话列表中的消息提示
                    // The extras "userid" and "type" identify which conversation's unread tips to
                    // clear.
                    String username = intent.getStringExtra("userid");
                    String type = intent.getStringExtra("type");
                    mContentView.cleanNewMessageTips(username, type);
                } else if (intent.getAction().equals("com.garrivex.app.banlv_gettalkmessage_success")) { //成功收到单聊消息
                    TalkMessage message = (TalkMessage) intent.getSerializableExtra("data");
                    mContentView.addSingleChatListItemByReceiver(message);
                } else if (intent.getAction().equals("com.garrivex.app.banlv_getgroupmessage_success")) { //成功收到群聊消息
                    TalkMessage message = (TalkMessage) intent.getSerializableExtra("data");
                    mContentView.addGroupChatListItemByReceiver(message);
                } else if (intent.getAction().equals("com.garrivex.app.banlv_connecting")) { //即时通信正在连接中
                    // "Connecting" only replaces the tip text, while connect_fail below also makes
                    // the tips visible.
                    mContentView.setConnectFailTips(getResources().getString(R.string.connecting));
                } else if (intent.getAction().equals("com.garrivex.app.banlv_connect_success")) { //即时通信连接成功
                    mContentView.hideConnectFailTips();
                } else if (intent.getAction().equals("com.garrivex.app.banlv_connect_fail")) { //即时通信连接失败
                    mContentView.showConnectFailTips();
                    mContentView.setConnectFailTips(getResources().getString(R.string.connect_fail_tips));
                } else if (intent.getAction().equals("com.garrivex.app.banlv_delete_group")) { //群聊解散
                    GroupDissolved dessoled = (GroupDissolved) intent.getSerializableExtra("data");
                    // Rows are removed by id plus a kind string: the group id with "group" here,
                    // and the friend's friendid with "friend" below.
                    mContentView.removeChatListItem(dessoled.data.groupid, "group");
                } else if (intent.getAction().equals("com.garrivex.app.banlv_delete_friend")) { //删除好友
                    FriendListItem item = (FriendListItem) intent.getSerializableExtra("data");
                    mContentView.removeChatListItem(item.friendid, "friend");
                } else if (intent.getAction().equals("com.garrivex.app.banlv_updata_groupname")) { //修改群聊名称后更新群聊名称
                    // The group id and new name come as separate string extras, "groupid" and
                    // "newgroupname".
                    mContentView.updataGroupNameFromChatList(intent.getStringExtra("groupid"), intent
                            .getStringExtra("newgroupname"));
                }
            }
        };
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.garrivex.app.banlv_send_singlemessage_success");
        mIntentFilter.addAction("com.garrivex.app.banlv_send_groupmessage_success");
        mIntentFilter.addAction("com.garrivex.app.banlv_clean_newmessage_tips");
        mIntentFilter.addAction("com.garrivex.app.banlv_gettalkmessage_success");
        mIntentFilter.addAction("com.garrivex.app.banlv_getgroupmessage_success");
        mIntentFilter.addAction("com.garrivex.app.banlv_connecting");
        mIntentFilter.addAction("com.garrivex.app.banlv_connect_success");
        mIntentFilter.addAction("com.garrivex.app.banlv_connect_fail");
        mIntentFilter.addAction("com.garrivex.app.banlv_delete_group");
        mIntentFilter.addAction("com.garrivex.app.banlv_delete_friend");
        mIntentFilter.addAction("com.garrivex.app.banlv_updata_groupname");
        // The filter and the registration must cover the same eleven actions that onReceive
        // compares.
        registerAppReceiver(mReceiver, mIntentFilter);
        isReceiverRegisted = true;
    }

    @Override
    public void releaseData() {
        mContentView.releaseBaseContentView();
        mContentView.releaseDialog();
    }

    protected void removeReceiver() {
        if (isReceiverRegisted) {
            unregisterReceiver(mReceiver);
            isReceiverRegisted = false;
        }
    }

    @Override
    public void finish() {
        // Releasing the view and unregistering when finishing starts stops broadcasts from
        // reaching a released view before onDestroy runs.
        releaseData();
        super.finish();
        removeReceiver();
    }

    @Override
    protected void onDestroy() {
        releaseData();
        super.onDestroy();
        removeReceiver();
        // System.gc only asks the VM to collect.
        System.gc();
    }

    @Override
    protected void initContentView() {
        mContentView = new IMContentView(this);
        // The initial tip state comes from ImConnect's current connection, because the broadcasts
        // only report changes that happen later.
        if (ImConnect.getConnect().isConnect()) {
            mContentView.hideConnectFailTips();
        } else {
            mContentView.showConnectFailTips();
            mContentView.setConnectFailTips(getResources().getString(R.string.connect_fail_tips));
        }
    }

    /**
     * 初始化会话列表
     */
    private void initChatList() {
        // The list is only filled for a logged-in user, since the database is keyed by that user's
        // member id. queryChatList's result is passed through a raw ArrayList cast.
        if (mApplication.isLogined()) {
            mContentView.creatChatListArray((ArrayList) mApplication
                    .getDataBase(mApplication.getUserInfoManger().getMemberid()).queryChatList());
        }
    }

    /**
     * 创建单聊界面
     *
     * @param item 好友条目中的内容信息
     */
    public void singleChat(FriendListItem item) {
        Intent intent = new Intent(this, SingleChatActivity.class);
        // The friend is passed as a Serializable extra under "friendinfo", the same key
        // MyFriendActivity uses.
        intent.putExtra("friendinfo", item);
        startActivityForResult(intent, SINGLECHAT);
    }

    /**
     * 创建群聊界面
     *
     * @param item 群聊列表中的内容信息
     */
    public void groupChat(GroupListItem item) {
        Intent intent = new Intent(this, GroupChatActivity.class);
        // The group travels under "groupinfo" to the group chat screen.
        intent.putExtra("groupinfo", item);
        startActivityForResult(intent, GROUPCHAT);
    }

}
