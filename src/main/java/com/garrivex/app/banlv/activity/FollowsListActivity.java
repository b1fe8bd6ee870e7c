/*
 * Shows a member's follow information and loads the member's profile to fill it in. The request is
 * made only when the intent's "type" extra is 1. The reply is cached in shared preferences under
 * the member id, and the view is updated from it. Logged-in users use the token-based endpoint,
 * and others use the public one.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;

import com.garrivex.app.banlv.bean.MemberInfo;
import com.garrivex.app.banlv.contentview.FollowsContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class FollowsListActivity extends BaseActivity{
	
	private FollowsContentView mContentView;
	@Override
	public void releaseData() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
		// A missing "type" extra defaults to 0, which skips the request, so the view keeps
		// whatever FollowsContentView shows by default.
		int type = getIntent().getIntExtra("type",0);
		if(type==1){
			initMemberInfo();
		}
	}
	@Override
	protected void initContentView() {
		mContentView = new FollowsContentView(this);
	}
	
	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			
			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object object) {
				if(resultType.equals("get_memberinfo")){
					// An empty body leaves the view unchanged. A reply that differs from the
					// cached copy replaces the cache before it is parsed, and an identical one is
					// parsed from the cached string. Either way the view is updated.
					if(!resultBody.equals("")){
						String memberInfoStr = SharePreferenceUtil.getString(FollowsListActivity.this, getId()+"_memberinfo");
						if(!memberInfoStr.equals(resultBody)){
							SharePreferenceUtil.saveString(FollowsListActivity.this, getId()+"_memberinfo", resultBody);
							MemberInfo mInfo = JsonFactory.creatObject(resultBody, MemberInfo.class);
							mContentView.updateInfo(mInfo);
						}else{
							MemberInfo mInfo = JsonFactory.creatObject(memberInfoStr, MemberInfo.class);
						    mContentView.updateInfo(mInfo);
						}
					}
				}
			}
		};
	}
	
	private String getId(){
		// The same "id" extra names both the member to fetch and the cache key, for example
		// "42_memberinfo" when the id is 42.
		return getIntent().getStringExtra("id");
	}
	
	private void initMemberInfo(){
		 if(mApplication.isLogined())
		      HttpUtil.getMemberInfo(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getStringExtra("id"), null);
		 else
			 HttpUtil.getPublicMemberInfo(mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getStringExtra("id"), null);
	}
	
}
