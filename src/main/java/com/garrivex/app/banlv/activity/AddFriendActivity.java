/*
 * Lets the user search for other users and follow or unfollow them. On start it loads a
 * recommended list. Searches, follows and unfollows all share one result handler, which updates
 * the list view or shows a toast. Failures whose error text says the user identity cannot be
 * determined go to isTokenExpire, and other failures show a generic message.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.FollowsBean;
import com.garrivex.app.banlv.contentview.AddFriendContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友
 * 
 * @ClassName: AddFriendActivity
 */
public class AddFriendActivity extends BaseActivity {

	private AddFriendContentView mContentView;

	/**
	 * Row of the last follow or unfollow request. The asynchronous reply updates this row.
	 */
	private int mPosition;

	/**
	 * Request code whose RESULT_OK return refreshes the list view.
	 */
	private static final int ADDFRIENDBYCONTACTS = 300;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
		getRecommedList();

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ADDFRIENDBYCONTACTS && resultCode == RESULT_OK) {
			mContentView.onRefresh();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(final String resultType, final String resultBody, final String throwable, final Object obj) {
				// For search replies, an empty list still replaces the view contents, after a
				// toast saying no users were found.
				if (resultType.equals("add_friend")) {
					if (!resultBody.equals("")) {
						@SuppressWarnings("unchecked")
						ArrayList<FollowsBean> followsBeanList = JsonFactory.creatArray(resultBody, FollowsBean.class);
						if (followsBeanList.size() == 0) {
							Toast.makeText(AddFriendActivity.this, "暂无相关用户", Toast.LENGTH_SHORT).show();
						}
						mContentView.updata(followsBeanList, "用户列表");
					} else {
						if (throwable.contains("无法确定用户身份")) {
							isTokenExpire();
						} else {
							Toast.makeText(AddFriendActivity.this, "哎呀,网络出错了..", Toast.LENGTH_SHORT).show();
						}
					}
				} else if (resultType.equals("get_recommed_list")) {
					if (!resultBody.equals("")) {
						@SuppressWarnings("unchecked")
						ArrayList<FollowsBean> followsBeanList = JsonFactory.creatArray(resultBody, FollowsBean.class);
						mContentView.updata(followsBeanList, "推荐关注");
					} else {
						Toast.makeText(AddFriendActivity.this, "哎呀,网络出错了..", Toast.LENGTH_SHORT).show();
					}
				} else if (resultType.equals("followed")) {
					if (!resultBody.equals("")) {
						try {
							// The view receives the server status plus one, so a status of 0 is
							// passed as 1. Unfollowing always passes 0.
							int status = new JSONObject(resultBody).getInt("status");
							mContentView.updateStatus(status + 1, mPosition, true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (throwable.contains("无法确定用户身份")) {
						isTokenExpire();
					} else if (throwable.contains("已关注")) {
						Toast.makeText(mApplication, "您已经关注过这个用户啦!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mApplication, "关注失败!", Toast.LENGTH_SHORT).show();
					}
				} else if (resultType.equals("cancel_followed")) {
					if (!resultBody.equals("")) {
						mContentView.updateStatus(0, mPosition, false);
					} else if (throwable.contains("无法确定用户身份")) {
						isTokenExpire();
					} else {
						Toast.makeText(mApplication, "取消失败!", Toast.LENGTH_SHORT).show();
					}
				}

			}
		};
	}

	@Override
	protected void initContentView() {
		mContentView = new AddFriendContentView(this);
	}

	public void addFriend(final String str) {
		HttpUtil.searchFriend(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, str, null);
	}

	/**
	 * Stores the row before sending, because the asynchronous reply reads mPosition to know which
	 * row to update.
	 */
	public void followed(final String id, final int position) {
		mPosition = position;
		HttpUtil.followed(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, id, null);
	}

	public void cancelFollowed(final String id, final int position) {
		mPosition = position;
		HttpUtil.cancelFollowed(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, id, null);
	}

	public void getRecommedList() {
		// Fetches the recommended list. Its reply replaces the view contents under the
		// recommended-follows title.
		HttpUtil.getRecommedList(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, 100, null);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();
	}

}
