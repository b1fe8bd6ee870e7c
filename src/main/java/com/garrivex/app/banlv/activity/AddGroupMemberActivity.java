/*
 * Lets the user either add friends to an existing group or create a new group, depending on the
 * int "action" extra in the launching intent. In add mode, the group passed as "groupdata"
 * supplies the current members and the group id. The friend list comes from the current member's
 * local database, and both lists go to the content view along with a mode-specific title. When the
 * view calls toCheckFunction with a selection, the member ids are joined with commas and sent
 * through HttpUtil. The shared result handler then toasts the outcome and, on success, finishes
 * with result code 1.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.GroupInfo;
import com.garrivex.app.banlv.bean.SimpleMemberInfo;
import com.garrivex.app.banlv.contentview.AddGroupMemberContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;

import java.util.ArrayList;

/**
 * 添加圈子成员 / 创建圈子界面
 */
public class AddGroupMemberActivity extends BaseActivity {

    private AddGroupMemberContentView mContentView;
    /**
     * Stays empty when the "action" extra is missing or matches neither mode constant.
     */
    private String mTitle = "";
    public static final int ACTION_ADDMEMBER = 0; //添加成员
    public static final int ACTION_CREATEGROUP = 1; //创建圈子

    /**
     * Set only in add mode; addGroupMember reads its id, and initGroupMemberArray reads its member
     * list.
     */
    private GroupInfo mSimpleGroupInfo; //圈子信息 在添加成员需要的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParam and getAction must run before initContentView, because the view is built from
        // mTitle and from mSimpleGroupInfo's members.
        initParam();
        getAction();
        initContentView();
        initHttpRequestResultHandler();
    }


    /**
     * 初始化参数
     */
    private void initParam() {

        // The default of -1 means a missing extra matches neither mode, so mSimpleGroupInfo stays
        // null.
        if (getIntent().getIntExtra("action", -1) == AddGroupMemberActivity.ACTION_ADDMEMBER) {

            mSimpleGroupInfo = (GroupInfo) getIntent().getSerializableExtra("groupdata");
        }
    }

    private void getAction() {


        if (getIntent().getIntExtra("action", -1) == AddGroupMemberActivity.ACTION_ADDMEMBER) {

            mTitle = "添加成员";

        } else if (getIntent().getIntExtra("action", -1) == AddGroupMemberActivity.ACTION_CREATEGROUP) {

            mTitle = "创建圈子";
        }


    }


    @Override
    protected void initHttpRequestResultHandler() {

        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override

            public void handlerResult(String str, String msg, String throwable, Object obj) {
                // The dialog is hidden on every callback, including tags not handled below.
                mContentView.hideDialog();

                // str is the request tag; a non-empty msg is treated as success for both requests.
                if (str.equals("create_group")) { //创建圈子

                    if (!msg.equals("")) {

                        Toast.makeText(mApplication, "圈子创建成功", Toast.LENGTH_SHORT).show();

                        returnSuccess();

                    } else { //圈子创建失败

                        Toast.makeText(mApplication, "圈子创建失败", Toast.LENGTH_SHORT).show();
                    }


                } else if (str.equals("add_groupmember")) { //添加圈子成员


                    if (!msg.equals("")) {

                        Toast.makeText(mApplication, "添加圈子成员成功", Toast.LENGTH_SHORT).show();

                        returnSuccess();

                    } else { //添加圈子成员失败

                        Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }

                }


            }

        };
    }

    @Override
    protected void initContentView() {

        // Friends and current members are loaded synchronously here, before the view exists.
        mContentView = new AddGroupMemberContentView(this, mTitle, initFriendArray(), initGroupMemberArray());


    }


    /**
     * 初始化好友数据
     *
     * @return
     */
    private ArrayList<FriendListItem> initFriendArray() {

        // Queries the database of the signed-in member; the cast assumes the query returns an
        // ArrayList.
        ArrayList<FriendListItem> mArray = (ArrayList<FriendListItem>) this.mApplication
                .getDataBase(this.mApplication.getUserInfoManger().getMemberid()).queryHandShakeFriendList();

        return mArray;
    }


    /**
     * 初始化圈子成员列表
     *
     * @return
     */
    private ArrayList<SimpleMemberInfo> initGroupMemberArray() {

        ArrayList<SimpleMemberInfo> mArray;

        if (mSimpleGroupInfo != null) {

            // The view receives the group's own list object, not a copy, so changes to it show in
            // mSimpleGroupInfo.
            mArray = mSimpleGroupInfo.memberGroupArray;

        } else {

            mArray = null;
        }

        return mArray;

    }


    /**
     * 根据activity的action不同调用不同接口
     *
     * @param group_memberstring
     */
    public void toCheckFunction(ArrayList<SimpleMemberInfo> group_memberstring) {

        // If the action matches neither constant, the selection is ignored and no request is sent.
        if (getIntent().getIntExtra("action", -1) == AddGroupMemberActivity.ACTION_ADDMEMBER) {

            addGroupMember(group_memberstring);

        } else if (getIntent().getIntExtra("action", -1) == AddGroupMemberActivity.ACTION_CREATEGROUP) {

            creatGroup(group_memberstring);
        }


    }


    /**
     * 创建圈子（新建圈子）
     */
    public void creatGroup(ArrayList<SimpleMemberInfo> group_memberstring) {

        // Unlike addGroupMember, there is no empty-selection check here, so an empty list sends an
        // empty member string.
        mContentView.showDialog("组员添加中");

        HttpUtil.creatGroup(this.mHttpRequestResultHandler, this.mApplication.getTokenid(), this.mApplication
                        .getDeviceSession(), "", appenMemberString(group_memberstring),
                null);


    }


    /**
     * 将圈子成员 转换为字符串 用逗号分开
     *
     * @param group_memberstring
     * @return
     */
    private String appenMemberString(ArrayList<SimpleMemberInfo> group_memberstring) {

        StringBuffer mFriendBuffer = new StringBuffer();

        // With memberids 11, 12, 13 the result is "11,12,13"; a comma follows only indexes below
        // size-1, so there is no trailing comma, and an empty list gives "".
        for (int i = 0; i < group_memberstring.size(); i++) {

            mFriendBuffer.append(group_memberstring.get(i).memberid);

            if (i < group_memberstring.size() - 1)
                mFriendBuffer.append(",");


        }


        return mFriendBuffer.toString();
    }


    /**
     * 添加圈子成员
     */
    private void addGroupMember(ArrayList<SimpleMemberInfo> group_memberstring) {

        // An empty selection shows a toast instead of sending a request.
        if (group_memberstring.size() > 0) {

            mContentView.showDialog("组员添加中");

            HttpUtil.addGroupMember(this.mHttpRequestResultHandler, this.mApplication.getTokenid(), this
                            .mApplication.getDeviceSession(), mSimpleGroupInfo.id,
                    appenMemberString(group_memberstring), null);

        } else {

            Toast.makeText(mApplication, "请至少选择一个好友", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 请求接口返回成功的时候处理
     */
    private void returnSuccess() {

        Intent mIntent = new Intent();

        // Callers must compare the result code against 1, which differs from RESULT_OK (-1).
        AddGroupMemberActivity.this.setResult(1, mIntent);

        this.finish();
    }


    @Override
    public void releaseData() {
        mContentView.releaseDialog();
        mContentView.releaseBaseContentView();
        System.gc();

    }

}
