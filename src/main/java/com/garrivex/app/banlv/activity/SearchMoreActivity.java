/*
 * Lists friend or group matches and returns the chosen item to the activity that started it,
 * instead of opening a chat itself. The pick is sent back with result code 1, a "type" of "friend"
 * or "group", and the item in "data", which is the shape SearchActivity.onActivityResult reads.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.contentview.SearchMoreContentView;

import java.util.ArrayList;

public class SearchMoreActivity extends BaseActivity {
	private SearchMoreContentView mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
	}

	@Override
	protected void initContentView() {
		mContentView = new SearchMoreContentView(this);
	}

	public void toGroupTalk(GroupListItem groupListItem) {
		Intent intent = new Intent();
		intent.putExtra("data", groupListItem);
		intent.putExtra("type", "group");
		setResult(1, intent);
		finish();
	}

	public void toSingleTalk(FriendListItem friendListItem) {
		Intent intent = new Intent();
		intent.putExtra("data", friendListItem);
		intent.putExtra("type", "friend");
		setResult(1, intent);
		finish();
	}

	@Override
	public void releaseData() {

	}

	/**
	 * The keyword goes to the current member's database unchanged, without the
	 * StringUtil.filtString step that SearchActivity applies.
	 */
	public ArrayList<FriendListItem> queryHandShakeFriendList(String mKeyWord) {
		return (ArrayList<FriendListItem>) mApplication.getDataBase(
				mApplication.getUserInfoManger().getMemberid()).queryHandShakeFriendList(mKeyWord);
	}

	public ArrayList<GroupListItem> queryGroupList(String mKeyWord) {
		return (ArrayList<GroupListItem>) mApplication.getDataBase(
				mApplication.getUserInfoManger().getMemberid()).queryGroupList(mKeyWord);
	}

}
