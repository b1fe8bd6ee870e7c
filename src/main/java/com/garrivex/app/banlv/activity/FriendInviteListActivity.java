/*
 * Loads the current user's friend invitations and accepts them one at a time. The handler is
 * created before the first request because that request passes mHttpRequestResultHandler. When an
 * accept request succeeds, the item it was sent with comes back as obj, is marked as status 1, and
 * the list is redrawn.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.FriendInviteContent;
import com.garrivex.app.banlv.contentview.FriendInviteListContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class FriendInviteListActivity extends BaseActivity{
	
	private FriendInviteListContentView mContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
		getFriendInviteData();
		
	}
    @Override
    protected void initHttpRequestResultHandler() {
    	mHttpRequestResultHandler = new HttpRequestResultHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object obj) {
				mContentView.hideDialog();
				if(resultType.equals("get_friend_invite_list")){
					// Failing to load the list closes the screen, because there is nothing to
					// show.
					if(!resultBody.equals("")){
						ArrayList<FriendInviteContent> array = JsonFactory.creatArray(resultBody, FriendInviteContent.class);
						mContentView.updataFriendInviteArray(array);
					}else{
						Toast.makeText(mApplication,"网络连接失败", 0).show();
						finish();
					}
				}else if(resultType.equals("agress_friend_invite")){
					if(!resultBody.equals("")){
						// obj is the FriendInviteContent given as the last argument in
						// agressFriendInvite, so this cast depends on that call passing the item.
						FriendInviteContent fContent = (FriendInviteContent) obj;
						fContent.status = 1;
						mContentView.updaFriendInviteList();
					}else{
						Toast.makeText(mApplication,"哎呀，网络出问题了..",0).show();
					}
				}
			}
		};
    }
    
    private void getFriendInviteData(){
    	mContentView.showDialog("获取邀请列表");
    	HttpUtil.getFriendInviteList(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, null);
    }
    
	@Override
	protected void initContentView() {
		mContentView = new FriendInviteListContentView(this);
	}
	@Override
	public void releaseData() {
		mContentView.releaseBaseContentView();
		mContentView.releaseDialog();
	}
	
	public void agressFriendInvite(FriendInviteContent item){
		mContentView.showDialog("请求提交中");
		// The invite's uuid identifies it to the server, and the item itself rides along so the
		// reply can update it in place.
		HttpUtil.agressFriendInvite(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, item.uuid, item);
	}

}
