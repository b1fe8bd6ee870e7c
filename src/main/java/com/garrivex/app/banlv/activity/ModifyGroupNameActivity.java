/*
 * Screen that renames a group. It shows the current name and title from the intent and sends the
 * new name with the intent's "groupid" to the server. On success it updates the local database and
 * broadcasts the change before closing.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.contentview.ModifyGroupNameContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;

public class ModifyGroupNameActivity extends BaseActivity {
    private ModifyGroupNameContentView mContentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpRequestResultHandler();
        initContentView();
    }

    @Override
    protected void initContentView() {
        mContentView = new ModifyGroupNameContentView(this,getIntent().getStringExtra("name"),getIntent().getStringExtra("title"));
    }

    private void setType(){

    }
    public void toModifyName(String name){
        mContentView.showDialog("修改中");
        HttpUtil.modifyGroupName(mHttpRequestResultHandler,mApplication.getTokenid(),mApplication.getDeviceSession(),name,getIntent().getStringExtra("groupid"),null);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        // Replaces whatever handler super installs, so only the "modify_groupname" result is acted
        // on here.
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
                if(resultType.equals("modify_groupname")){
                    mContentView.hideDialog();
                    // A non-empty body means success: the "name" column of the group row is
                    // updated in the signed-in member's database, the rename is broadcast and the
                    // screen closes. An empty body only shows a network-error toast and keeps the
                    // screen open.
                    if(!resultBody.equals("")){
                        Object[] obj = new Object[]{mContentView.getName()};
                        mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).updataGroupList(getIntent().getStringExtra("groupid"),"name",obj);
                        sendUpdataGroupNameBroadcast(mContentView.getName(),getIntent().getStringExtra("groupid"));
                        finish();
                    }else{
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Sends the new name and the group id under the app's groupname-update action to any receiver
     * listening for it.
     */
    private void sendUpdataGroupNameBroadcast(String newgroupname,String groupid){
        Intent intent = new Intent();
        intent.setAction("com.garrivex.app.banlv_updata_groupname");
        intent.putExtra("newgroupname",newgroupname);
        intent.putExtra("groupid",groupid);
        sendBroadcast(intent);
    }
    @Override
    public void releaseData() {
        mContentView.releaseDialog();
        mContentView.releaseBaseContentView();
    }
}
