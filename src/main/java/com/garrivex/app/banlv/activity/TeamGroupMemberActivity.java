/*
 * Shows one team group's members and lets the current user leave the group, edit its title and
 * content, or invite friends into it. onCreate builds the response handler, then the content view,
 * then the first request. Every HttpUtil call here passes that one handler, which tells replies
 * apart by their result type string. The group id from the launching intent is kept in a field and
 * sent with each request. A successful leave, edit or invite sets result code 1 for the caller,
 * and only leaving finishes the screen at once.
 */
package com.garrivex.app.banlv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.TeamGroupMemberInfo;
import com.garrivex.app.banlv.contentview.TeamGroupMemberContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class TeamGroupMemberActivity extends BaseActivity {

	private TeamGroupMemberContentView mContentView;
	private int id;
	private ArrayList<FriendListItem> addMemberidList;
	/**
	 * Request code for the friend picker that seclectMember starts; onActivityResult checks it.
	 */
	public static final int SELCECT_MEMBER = 200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler must exist before initDatas sends the first request, and the content view
		// must exist before getTeamGroupInfo shows its dialog.
		initHttpRequestResultHandler();
		initContentView();
		initDatas();
	}

	private void initDatas() {
		// Falls back to 0 when the launching intent carries no id.
		id = getIntent().getIntExtra("id", 0);
		getTeamGroupInfo(id);

	}

	@Override
	protected void initHttpRequestResultHandler() {
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType, final String resultBody, String throwable, Object obj) {

				// Every reply hides the loading dialog first, whatever its type or outcome.
				mContentView.hideDialog();
				if (resultType.equals("get_my_teaminfo")) {
					// An empty body marks a failed request, and only a non-empty body is parsed.
					if (!resultBody.equals("")) {
						TeamGroupMemberInfo info = (TeamGroupMemberInfo) JsonFactory
								.creatObject(resultBody,
										TeamGroupMemberInfo.class);
						mContentView.updataDatas(info);

					} else {
						Toast.makeText(TeamGroupMemberActivity.this, "哎呀,网络出错了...",
								Toast.LENGTH_SHORT).show();

					}

				} else if(resultType.equals("exit_teaminfo")){
					if (!resultBody.equals("")) {
						Intent intent = new Intent();
						setResult(1, intent);
						finish();
					} else {
						Toast.makeText(TeamGroupMemberActivity.this, "哎呀,网络出错了...",
								Toast.LENGTH_SHORT).show();
						
					}
					
				}else if(resultType.equals("revise_activity")){
					if (!resultBody.equals("")) {
						
						Intent intent = new Intent();
						// The result is set without finishing, so the caller receives it only when
						// this screen later closes.
						setResult(1, intent);
					} else {
						Toast.makeText(TeamGroupMemberActivity.this, "网络不好,编辑失败...",
								Toast.LENGTH_SHORT).show();
						
					}
				}else if(resultType.equals("add_member_activity")){
					if (!resultBody.equals("")) {
						// Adds the friends kept from the most recent picker result, so a picker
						// result must arrive before a successful invite reply.
						mContentView.addSeclectMemberArray(addMemberidList);
						Intent intent = new Intent();
						setResult(1, intent);
					} else {
						Toast.makeText(TeamGroupMemberActivity.this, "网络不好,邀请失败...",
								Toast.LENGTH_SHORT).show();
						
					}
					
				}

			}
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELCECT_MEMBER) {
			if (resultCode == Activity.RESULT_OK) {
				// Kept in a field so that the invite reply can add the same friends to the view
				// later.
				addMemberidList = (ArrayList<FriendListItem>) data
						.getSerializableExtra("data");
				// An empty selection leaves the view unchanged.
				if (addMemberidList.size() != 0) {
					mContentView.updataAdd(addMemberidList);
				}
				
			}
		}
	}

	@Override
	protected void initContentView() {
		mContentView = new TeamGroupMemberContentView(this);
	}

	private void getTeamGroupInfo(int id) {
		mContentView.showDialog("加载中");
		HttpUtil.getTeamGroupMemberInfo(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler, id,
				null);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();

	}

	public void exitCampain() {

		HttpUtil.getExitTeamGroupMemberInfo(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler, id,
				mApplication.getUserInfoManger().getMemberid(), null);

	}

	public void editCampaignContent(String title,String content) {

		HttpUtil.reviseActivity(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler, id,
				title,content,null);

	}
	
	public void addMember(String memberids){
		
		HttpUtil.addMember(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler, id,
				memberids,null);
	}

	public void seclectMember(ArrayList<String> memberidArray) {
		Intent intent = new Intent(this, VisitTeamFriendActivity.class);
		intent.putExtra("idAarrys", memberidArray);
		startActivityForResult(intent, SELCECT_MEMBER);

	}

}
