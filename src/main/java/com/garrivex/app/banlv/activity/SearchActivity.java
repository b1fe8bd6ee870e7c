/*
 * Searches the signed-in member's local database for groups and friends matching a keyword and
 * opens a chat with the chosen result. SearchContentView shows the results. toSearchMore opens
 * SearchMoreActivity for one result type with the current keyword. The pick made there comes back
 * through onActivityResult and opens the same chat screens as toGroupTalk and toSingleTalk.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.contentview.SearchContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.StringUtil;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

	private SearchContentView mContentView;
	private HttpRequestResultHandler mHttpRequestResultHandler;
	/**
	 * SEARCHMORE is the request code matched in onActivityResult.
	 */
	private int SEARCHMORE = 100, SINGLECHAT = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
	}

	@Override
	protected void initContentView() {
		mContentView = new SearchContentView(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 with a "type" of "friend" or "group" is what SearchMoreActivity sets. Any
		// other type is ignored.
		if (requestCode == SEARCHMORE && resultCode == 1) {
			if (data.getStringExtra("type").equals("friend")) {
				toSingleTalk((FriendListItem) data.getSerializableExtra("data"));
			} else if (data.getStringExtra("type").equals("group")) {
				toGroupTalk((GroupListItem) data.getSerializableExtra("data"));
			}
		}
	}

	/**
	 * 点击搜索进行搜索
	 * 
	 * @param content
	 *            搜索内容
	 */
	public void toSearch(String content) {
		// Both queries run against the database of the current member id. The keyword is first
		// passed through StringUtil.filtString together with the single-quote character.
		ArrayList<GroupListItem> gl = (ArrayList<GroupListItem>) mApplication
				.getDataBase(mApplication.getUserInfoManger().getMemberid())
				.queryGroupList(StringUtil.filtString(content, "'"));

		ArrayList<FriendListItem> fl = (ArrayList<FriendListItem>) mApplication
				.getDataBase(mApplication.getUserInfoManger().getMemberid())
				.queryHandShakeFriendList(StringUtil.filtString(content, "'"));

		mContentView.addSearchResult(gl, fl);

	}

	/**
	 * 去到群聊窗口
	 */
	public void toGroupTalk(GroupListItem groupListItem) {

		Intent intent = new Intent(SearchActivity.this, GroupChatActivity.class);
		intent.putExtra("groupinfo", groupListItem);
		startActivity(intent);
		// Finishing here takes the search screen off the back stack, so leaving the chat does not
		// return to it.
		finish();

	}

	/**
	 * 去到单聊窗口
	 */
	public void toSingleTalk(FriendListItem friendListItem) {

		Intent intent = new Intent(SearchActivity.this, SingleChatActivity.class);
		intent.putExtra("friendinfo", friendListItem);
		startActivity(intent);
		finish();

	}

	public void toSearchMore(String type) {
		Intent intent = new Intent(SearchActivity.this, SearchMoreActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("keyword", mContentView.getSearchKeyWord());
		startActivityForResult(intent, SEARCHMORE);
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			@Override
			public void handlerResult(String resultType, String resultBody, String throwable, Object object) {

			}
		};
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();
		// The dialog and base view are released before System.gc() asks the runtime to collect.
		System.gc();
	}
}
