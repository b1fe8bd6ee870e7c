/*
 * Shows the user's friend list by requesting it from the server and copying it into a per-member
 * local database table, which is read back when a request returns an empty body. onCreate builds
 * the shared result handler first, then registers the broadcast receiver, creates the view and
 * starts the first fetch. Later refreshes all reissue the same request through that handler:
 * broadcasts for deleted or updated friends, a result code of 1 from the chat or add-friend
 * screens, and a successful deletion. The handler branches on the result type, so friend-list
 * results replace the stored table and the view, while deletion results either refetch or show a
 * toast.
 */
package com.garrivex.app.banlv.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.contentview.MyFriendListContentView;
import com.garrivex.app.banlv.factory.ResultFactory;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.CameraCanUseUtils;
import com.garrivex.app.banlv.util.HttpUtil;

import java.util.ArrayList;

/**
 * 好友列表界面的Activity类
 */
public class MyFriendActivity extends BaseActivity {

    /**
     * Created in initContentView and used by the receiver, the result handler and most public
     * methods, so it must exist before any of them run.
     */
    private MyFriendListContentView mContentView;  //用户好友列表页面的视图
    private IntentFilter mIntentFilter; //广播接收器的过滤器
    private BroadcastReceiver mReceiver;  //广播接收器接收的广播
    /**
     * Lets removeReceiver unregister only once, because Android throws IllegalArgumentException
     * when a receiver that is not registered is unregistered.
     */
    private boolean isReceiverRegisted = false; //标识接收器是否已经注册
    /**
     * Request codes passed to startActivityForResult; SINGLECHAT and ADDFRIEND are the ones
     * compared in onActivityResult.
     */
    private static final int SINGLECHAT = 300; //请求打开单聊界面的标识
    private static final int OPENWEBVIEWBY = 700; //请求打开web界面的标识
    private static final int ADDFRIEND = 200; //请求打开添加好友界面的标识
    public static final int SCAN_CODE = 950;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before initFriendList, which passes mHttpRequestResultHandler to
        // the request. The view must exist before the fetch too, because initFriendList calls
        // showDialog on it.
        initHttpRequestResultHandler(); //初始化网络请求的结果处理
        initReceiver();  //初始化广播接收器
        initContentView();  //初始化显示界面
        initFriendList(); //初始化好友列表
    }

    /**
     * 初始化广播接收器
     */
    private void initReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Deletion and list-update broadcasts both trigger a full refetch from the server
                // rather than a local edit of the list.
                if (intent.getAction().equals("com.garrivex.app.banlv_delete_friend")) {
                    upDataFriendList(); //删除好友后更新好友列表
                } else if (intent.getAction().equals("com.garrivex.app.banlv_updata_friendlist")) {
                    upDataFriendList(); //收到好友请求成功的广播后更新好友列表
                } else if (intent.getAction().equals("com.garrivex.app.banlv_friend_invite")) {
                    // An invite broadcast does not refetch the list; it only refreshes the
                    // new-invite count shown in the view.
                    updataFriendInvite(); //更新好友邀请信息
                }
            }
        };
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.garrivex.app.banlv_delete_friend");
        mIntentFilter.addAction("com.garrivex.app.banlv_updata_friendlist");
        mIntentFilter.addAction("com.garrivex.app.banlv_friend_invite");
        registerReceiver(mReceiver, mIntentFilter);
        isReceiverRegisted = true;
    }

    /**
     * 初始化好友列表
     */
    private void initFriendList() {
        // The loading dialog shown here is hidden at the top of the result handler, whatever the
        // outcome.
        mContentView.showDialog("加载好友列表");
        HttpUtil.getFriendList(mApplication.getTokenid(), mApplication.getDeviceSession(),
                mHttpRequestResultHandler, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SINGLECHAT) {
            // Only a result code of 1 counts as a change, so RESULT_OK (-1) and RESULT_CANCELED
            // (0) leave the list as it is.
            if (resultCode == 1) { //删除好友后重新加载好友列表
                upDataFriendList();
            }
        } else if (requestCode == ADDFRIEND) {
            if (resultCode == 1) { //添加好友后重新加载好友列表
                upDataFriendList();
            }
        }
    }

    @Override
    protected void initHttpRequestResultHandler() {
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object tag) {
                // Hiding the dialog before any branch means a failed or unrecognised result still
                // removes the spinner.
                mContentView.hideDialog();
                if (resultType.equals("get_friendlist")) {
                    // The body has three cases: a JSON list with entries is stored and shown, "[]"
                    // means the user has no friends, and "" means the request failed, so the local
                    // copy is used.
                    if (!resultBody.equals("") && !resultBody.equals("[]")) { //获取好友成功
                        ArrayList<FriendListItem> data = ResultFactory.creatFriendList(resultBody); //创建好友列表数据
                        // The member's table is cleared before the loop, so it ends up holding
                        // exactly the list from this response. The database is chosen by the
                        // current member id, so each account keeps its own copy.
                        mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid())
                                .cleanFriendListTable(); //清空数据库中原有的好友列表
                        for (int i = 0; i < data.size(); i++) {
                            FriendListItem item = data.get(i);
                            // The array order (id, memberid, friendid, friendname, friendlogo,
                            // friendphonenum, remark, createdate, createtime) is the row layout
                            // handed to insertFriendList.
                            Object[] obj = {item.id, item.memberid, item.friendid, item.friendname,
                                    item.friendlogo, item.friendphonenum, item.remark, item.createdate,
                                    item.createtime};
                            mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid())
                                    .insertFriendList(obj); //向数据库中添加本次访问到的最新好友列表
                        }
                        mContentView.updataFriendArray(data); //更新好友列表
                    } else if (resultBody.equals("[]")) { //如果返回数据为"[]"，则提示用户好友列表为空
                        // In this branch the local table is left untouched and no data is passed
                        // to the view; only the empty-list tip is set.
                        mContentView.setNoFriendTips();
                    } else if (resultBody.equals("")) { //如果没有访问网络成功，则从本地数据库中获取好友列表
                        // Offline fallback: the last list stored by a successful fetch is shown
                        // instead.
                        ArrayList<FriendListItem> data = (ArrayList<FriendListItem>) mApplication
                                .getDataBase(mApplication.getUserInfoManger().getMemberid())
                                .queryFriendList();
                        mContentView.updataFriendArray(data);
                    }
                } else if (resultType.equals("delete_friend_list")) {
                    mContentView.hideDialog();
                    // Any non-empty body counts as a successful deletion, and the list is then
                    // reloaded from the server.
                    if (!resultBody.equals("")) { //删除成功后重新从网络加载好友列表
                        upDataFriendList();
                    } else { //否则提示用户删除失败
                        Toast.makeText(mApplication, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    protected void initContentView() {
        mContentView = new MyFriendListContentView(this);
    }

    /**
     * 创建单聊界面
     *
     * @param item 好友信息
     */
    public void singleChat(FriendListItem item) {
        Intent intent = new Intent(this, SingleChatActivity.class);
        // FriendListItem is read back with getSerializableExtra elsewhere, so it travels as a
        // Serializable extra.
        intent.putExtra("friendinfo", item);
        // Opened for a result so that a deletion made in the chat screen can trigger a refresh
        // through the SINGLECHAT branch.
        startActivityForResult(intent, SINGLECHAT);
    }

    /**
     * 创建对话框询问用户是否要删除好友
     */
    public void showDeleteFriendDialog(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除好友");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The friend id reaches deleteFriend only when the user confirms.
                deleteFriend(id);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        builder.create().show();
    }

    /***
     * 更新好友列表
     */
    private void upDataFriendList() {
        // The same request as initFriendList but without the loading dialog; the handler's
        // hideDialog call does no harm here.
        HttpUtil.getFriendList(mApplication.getTokenid(), mApplication.getDeviceSession(),
                mHttpRequestResultHandler, null);
    }

    /***
     * 更新好友邀请信息
     */
    private void updataFriendInvite() {
        // The count is read for the current member id, the same key that cleanFriendInviteTips
        // resets.
        mContentView.updataNewFriendInviteTips(mApplication.getSystemMessageManger()
                .getNewInviteMessageNum(mApplication.getUserInfoManger().getMemberid()));
    }

    /**
     * 删除好友
     */
    private void deleteFriend(String id) {
        mContentView.showDialog("删除好友");
        // The response comes back to the shared handler as "delete_friend_list", which hides this
        // dialog.
        HttpUtil.deleteFriend(mApplication.getTokenid(), mApplication.getDeviceSession(),
                mHttpRequestResultHandler, id, null);
    }

    /**
     * 创建好友搜索界面
     */
    public void toSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * 创建群聊列表界面
     */
    public void showGroupList() {
        Intent intent = new Intent(this, GroupListActivity.class);
        startActivity(intent);
    }

    /**
     * 显示新好友列表界面
     */
    public void handleFriendInvite() {
        // The badge is reset before the invite list opens, so it reads zero when the user comes
        // back.
        cleanFriendInviteTips();
        Intent intent = new Intent(this, FriendInviteListActivity.class);
        startActivity(intent);
    }

    /**
     * 添加好友
     */
    public void addFriend() {
        Intent intent = new Intent(this, AddFriendActivity.class);
        // Opened for a result so that a result code of 1 from the add-friend screen reloads the
        // list.
        startActivityForResult(intent, ADDFRIEND);
    }

    /**
     * 创建群聊
     */
    public void createGroup() {
        Intent intent = new Intent(this, AddGroupMemberActivity.class);
        intent.putExtra("action", 1);
        startActivity(intent);
    }

    public void startScan() {
        // The same toast appears when the CAMERA permission is not granted and when it is granted
        // but CameraCanUseUtils.isCameraCanUse() returns false.
        if(PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PermissionChecker.PERMISSION_GRANTED){
            if(!CameraCanUseUtils.isCameraCanUse()){
                Toast.makeText(this, "请打开访问相机权限", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this, "请打开访问相机权限", Toast.LENGTH_LONG).show();
        }
    }

    public void startWebViewActivity(String url, int requestcode) {
        Intent intent = new Intent(MyFriendActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        // The request code comes from the caller. overridePendingTransition must follow the start
        // call directly for the custom animation to apply.
        startActivityForResult(intent, requestcode);
        overridePendingTransition(R.anim.activity_start_enter, R.anim.activity_start_exit);
    }

    private void cleanFriendInviteTips() {
        // The count is set to 0 and then read back through the same manager, so the view shows the
        // stored value.
        mApplication.getSystemMessageManger().setNewInviteMessageNum(mApplication
                .getUserInfoManger().getMemberid(), 0);
        mContentView.updataNewFriendInviteTips(mApplication.getSystemMessageManger()
                .getNewInviteMessageNum(mApplication.getUserInfoManger().getMemberid()));
    }

    protected void removeReceiver() {
        if (isReceiverRegisted) {
            unregisterReceiver(mReceiver);
            isReceiverRegisted = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The view is released before the superclass teardown, and the receiver is removed after
        // it.
        releaseData();
        super.onDestroy();
        removeReceiver();
        System.gc();
    }

    @Override
    public void releaseData() {
        mContentView.releaseBaseContentView();
        mContentView.releaseDialog();
    }
}
