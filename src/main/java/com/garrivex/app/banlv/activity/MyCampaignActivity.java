/*
 * Lists the campaigns of the signed-in member and lets the user create one. Pages are fetched
 * through getMyCampaign and releases go through CreatCampaign; both replies reach one result
 * handler that feeds MyCampaignContentView. Opening a campaign starts TeamTravelActivity for a
 * result, and a reply code of 1 reloads the list.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.TeamInfo;
import com.garrivex.app.banlv.contentview.MyCampaignContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class MyCampaignActivity extends BaseActivity {
    /**
     * Request code (100) for TeamTravelActivity, checked in onActivityResult.
     */
    private final int TEAMGROUP                    = 0x64;
    private MyCampaignContentView mContentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpRequestResultHandler();
        initContentView();
        initMyCampaign();
    }

    private void initMyCampaign(){
        mContentView.refreshMyCampaignList();
    }
    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object obj) {
                // The dialog is hidden for every reply type before the type is examined.
                mContentView.hideDialog();
                if(resultType.equals("get_my_campaign_member")){
                    if(!resultBody.equals("")){
                        // The body is parsed as a JSON array of TeamInfo. An empty body instead
                        // passes an empty list, so the view gets no items, and shows a
                        // network-error toast.
                        ArrayList<TeamInfo> array = JsonFactory.creatArray(resultBody, TeamInfo.class);
                        mContentView.upDataMyCampaignList(array);
                    }else{
                        mContentView.upDataMyCampaignList(new ArrayList<TeamInfo>());
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                }else if(resultType.equals("release_activity")){
                    if(!resultBody.equals("")){
                        mContentView.refreshMyCampaignList();
                    }else{
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from TeamTravelActivity triggers a reload; any other code leaves the
        // list as it is.
        if(requestCode == TEAMGROUP && resultCode == 1){
            mContentView.refreshMyCampaignList();
        }
    }

    @Override
    protected void initContentView() {
        mContentView = new MyCampaignContentView(this);
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }

    public void getMyCampaign(int pagenum,int pagesize){
        // The loading dialog stays up until the handler's first line hides it.
        mContentView.showDialog("加载中");
        HttpUtil.getMyCampaignMember(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,pagenum,pagesize,null);
    }

    public void startTeamTravelActivity(int id,boolean isofficial){
        Intent intent = new Intent(this,TeamTravelActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("isofficial",isofficial);
        startActivityForResult(intent,TEAMGROUP);
    }

    public void CreatCampaign(String budget){
        // Sends the budget without showing a dialog; only a "release_activity" reply in the
        // handler reloads the list.
        HttpUtil.releaseActivity(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,budget,null);
    }
}
