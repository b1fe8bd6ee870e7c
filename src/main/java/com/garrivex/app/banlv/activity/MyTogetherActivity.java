/*
 * Shows the user's list of travel companions and reloads it whenever it may have changed. The list
 * is fetched once in onCreate, again when the create screen returns RESULT_OK, and again on the
 * delete and modify broadcasts. Every fetch goes through getCampaigniMember, and its reply lands
 * in the single handler, which fills MyTogetherContentView.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.contentview.MyTogetherContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class MyTogetherActivity extends BaseActivity {

	private MyTogetherContentView mContentView;
	private IntentFilter mCampaignMemberStatueChangeIntentFilter;
	private BroadcastReceiver mCampaignMemberStatueChangeReceiver;
	private boolean isReceiverRegisted;
	
	/**
	 * Request code that lets onActivityResult recognise the return from
	 * CreatCampaignMemberActivity.
	 */
	private static final int REQUESTCODECREATCAMPAIGNMEMBER = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
		initCampaignMemberStatueChangeReceiver();
		initDatas();
	}
	private void initDatas()
	{
	    getCampaigniMember(1);
	}
	
	@Override
	protected void initHttpRequestResultHandler() {
		// Does not call super; this anonymous handler is the one every request in this class uses.
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			@Override
			public void handlerResult(String resultType, String resultBody,String throwable,Object obj) {
				// The dialog shown by getCampaigniMember is hidden for any reply, whatever the
				// result type.
				mContentView.hideDialog();
				if(resultType.equals("get_campaign_memberlist")){
					if(!resultBody.equals(""))
					{
						ArrayList<CampaignMember> array =  JsonFactory.creatArray(resultBody, CampaignMember.class);
					    mContentView.setDatas(array);
					} else {
						// On an empty body the view still gets an empty list, so it shows no stale
						// entries.
						ArrayList<CampaignMember> array = new ArrayList<>();
						mContentView.setDatas(array);
					}
				}
			}
		};
	}
	@Override
	protected void initContentView() {
		mContentView = new MyTogetherContentView(this);
	}
	
	/**
	 * 获得同行人列表
	 */
	private void getCampaigniMember(int pageNum)
	{
	    mContentView.showDialog("获取出行人");
		HttpUtil.getCampaignMember(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,null);
	}
	
	@Override
	public void releaseData() {
		mContentView.releaseDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUESTCODECREATCAMPAIGNMEMBER)
		{
			if(resultCode == RESULT_OK)
			{
			    //关闭后刷新
			    getCampaigniMember(1);
			}
		}
	}
	/**
	 * 初始化出行人动作监听
	 */
	private void initCampaignMemberStatueChangeReceiver()
	{
		mCampaignMemberStatueChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Deleting or editing a member elsewhere announces it with one of these two
				// actions, and either one triggers a full refetch.
				if(intent.getAction().equals("com.garrivex.app.banlv_delete_campaign_member")||
						intent.getAction().equals("com.garrivex.app.banlv_modify_campaign_memberinfo"))
				{
					getCampaigniMember(1);
				}
			}
		};
		mCampaignMemberStatueChangeIntentFilter = new IntentFilter();
		mCampaignMemberStatueChangeIntentFilter.addAction("com.garrivex.app.banlv_delete_campaign_member");
		mCampaignMemberStatueChangeIntentFilter.addAction("com.garrivex.app.banlv_modify_campaign_memberinfo");
		registerReceiver(mCampaignMemberStatueChangeReceiver, mCampaignMemberStatueChangeIntentFilter);
		// Lets removeReceiver skip unregistering if the receiver was never registered.
		isReceiverRegisted = true;
	}
	public void creatCampaignMember()
	{
		Intent mIntent = new Intent(this,CreatCampaignMemberActivity.class);
		mIntent.putExtra("title","新增出行人");
		// Started for a result so that a successful create, reported as RESULT_OK, refreshes the
		// list.
		startActivityForResult(mIntent,REQUESTCODECREATCAMPAIGNMEMBER);
	}
	public void editCampaignMember(CampaignMember tag)
	{
		Intent mIntent = new Intent(this,EditCampaignMemberActivity.class);
		mIntent.putExtra("title","修改出行人信息");
		mIntent.putExtra("data",tag);
		// No result is asked for here, so edits show up only through the modify broadcast above.
		startActivity(mIntent);
	}
	public void removeReceiver()
	{
	    if(isReceiverRegisted)
		{
			unregisterReceiver(mCampaignMemberStatueChangeReceiver);
		}
	}
	@Override
	protected void onDestroy() {
		// The receiver is unregistered only after super.onDestroy has run.
		super.onDestroy();
		removeReceiver();
	}
}
