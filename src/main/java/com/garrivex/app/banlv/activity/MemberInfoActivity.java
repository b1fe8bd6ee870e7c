/*
 * Shows another member's profile and travel entries, with the member chosen by the "friendid"
 * intent extra. onCreate requests the member info. The events request is sent only after a
 * non-empty reply has been parsed and shown, so the two requests run one after the other through
 * the one result handler. The progress dialog stays open across both requests and closes when the
 * events reply arrives or either request fails.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garrivex.app.banlv.bean.MemberInfo;
import com.garrivex.app.banlv.bean.TravelsInfo;
import com.garrivex.app.banlv.contentview.MemberInfoContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

/**
 * 用户信息界面
 */
public class MemberInfoActivity extends BaseActivity {
	private MemberInfoContentView mContentView;// 内容布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
		getMemberInfo();
	}

	private void getMemberEvent() {
		HttpUtil.getMemberEvent(mApplication.getDeviceSession(),
				mHttpRequestResultHandler,getIntent().getStringExtra("friendid"),null);
	}

	public void getMemberInfo() {
		mContentView.showDialog("获取用户信息");
		HttpUtil.getMemberInfo(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler,
				getIntent().getStringExtra("friendid"),null);
	}

	@Override
	protected void initContentView() {
		mContentView = new MemberInfoContentView(this);
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object object) {
				if (resultType.equals("get_memberinfo")) {
					if (!resultBody.equals("")) {
						mInfo = (MemberInfo) JsonFactory.creatObject(resultBody,
								MemberInfo.class);
						mContentView.setMemberInfo(mInfo);
						// Chaining here means events are never requested for a member whose info
						// failed to load.
						getMemberEvent();
					} else {
						mContentView.hideDialog();
						mContentView.showLoadingFailView();
					}
				} else if (resultType.equals("get_member_info_event")){
					mContentView.hideDialog();
					if (!resultBody.equals("")) {
						// The events reply is parsed as a list of TravelsInfo and replaces the
						// travel content.
						ArrayList<TravelsInfo> travelInfoarray = 
						 (ArrayList<TravelsInfo>) JsonFactory.creatArray(resultBody, 
								 TravelsInfo.class);
						mContentView.setTravelContent(travelInfoarray);
						mContentView.hideLoadingFailView();
					}else{
						mContentView.hideDialog();
						mContentView.showLoadingFailView();
					}
				}
			}
		};
	}

	/**
	 * Set only by a non-empty get_memberinfo reply; showMemberTravel reads it, so that reply has
	 * to arrive first.
	 */
	private MemberInfo mInfo;

	@Override
	public void releaseData() {
		// 释放ui
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();
		System.gc();
	}

	public void showMemberTravel(){
		Intent intent = new Intent();
		intent.setClass(MemberInfoActivity.this, ShowMemberTravelListActivity.class);
		// Concatenating with "" turns a null name or id into the text "null" instead of passing
		// null.
		intent.putExtra("title", ""+mInfo.name);
		intent.putExtra("id", ""+mInfo.id);
		intent.putExtra("type", 0);
		startActivity(intent);
	}
}
