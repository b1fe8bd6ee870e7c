/*
 * Backs the settings screen: it opens the password, about, feedback and notice screens and handles
 * logging out and exiting. It makes no HTTP requests itself, so its result handler is left empty
 * and is never set up in onCreate.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garrivex.app.banlv.contentview.GeneralSettingContentView;
import com.garrivex.app.banlv.factory.MessageFactory;
import com.garrivex.app.banlv.service.DownLoadServer;
import com.telvirix.toolset.socket.ImConnect;

public class GeneralSettingActivity extends BaseActivity {

	public static final String SHARE_TITLE ="邀请您加入斑驴";
	public static final String SHARE_CONTENT ="斑驴出行开放平台，节省你的出行成本，随心而行。";
	
	private GeneralSettingContentView mContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
	}

	@Override
	protected void initHttpRequestResultHandler() {
		
	}

	@Override
	protected void initContentView() {
		mContentView = new GeneralSettingContentView(this);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();
		System.gc();
	}
	
	public void toModifyPassWord(){
		Intent intent = new Intent(this,ModifyPasswordActivity.class);
		startActivity(intent);
	}
	
	public void logout(){
		//向首页广播切换到活动的消息广播
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_to_tab_campaign");
		sendBroadcast(intent);
		// The logout message is built from the token before cleanUserInfo runs, because clearing
		// the user info first would lose the token. After that the download service is stopped and
		// the login screen is opened with request code 800.
		ImConnect.getConnect().sendMessage(MessageFactory.creatLogoutMessage(mApplication.getUserInfoManger().getTokenid()));
		mApplication.getUserInfoManger().cleanUserInfo();
		stopDownLoadService();
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivityForResult(loginIntent, 800);
		finish();
	}
	
	/**
	 * Stops the push service before finishing, and then asks the application to exit.
	 */
	public void exit(){
		stopImService();
		finish();
		mApplication.exitApp();
	}
	
	private void stopImService() {
		mApplication.stopPushService();
	}
	
	private void stopDownLoadService() {
		Intent intent = new Intent(this,DownLoadServer.class);
		stopService(intent);
	}
	
	public void startAboutBanlvActivity(){
		Intent intent = new Intent(this,AboutBanlvActivity.class);
		startActivity(intent);
	}
	
	public void showFeedBackView(){
		Intent intent = new Intent(this,FeedBackActivity.class);
		startActivity(intent);
	}
	
	public void startNoticeActivity(){
		Intent intent = new Intent(this, NoticeActivity.class);
		startActivity(intent);
	}
	
}
