/*
 * Shows a team's travel feed of campaigns and lets the user refresh and page it, delete or like
 * entries, and open the photo wall, the member list, the gallery viewer or the campaign editor.
 * For an official team, it first sends a join request and loads the feed only after the join
 * succeeds. All requests share one handler, which tells replies apart by result type and reads
 * each request's extra value from obj: a page flag for feed loads, and a list position for delete
 * and like. Like counts are kept per position between a request and its reply.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.TeamTravelinfo;
import com.garrivex.app.banlv.contentview.TeamTravelContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class TeamTravelActivity extends BaseActivity {

	private TeamTravelContentView mContentView;
	private int id;
	private boolean isofficial;
	/**
	 * Request code for the campaign editor; result code 1 from it reloads the feed.
	 */
	private final int RELEASETEAM = 100;
	/**
	 * Request code for the member screen; result code 1 from it closes this screen too.
	 */
	private final int MEMBERGROUP = 200;

	private int mLikeNum;
	/**
	 * Maps a list position to the like count it had when its like request was sent, so overlapping
	 * likes on different items each add one to their own count.
	 */
	private final SparseIntArray mLikeNums = new SparseIntArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initHttpRequestResultHandler();
		initContentView();
		initDatas();
	}

	private void initDatas() {
		id = getIntent().getIntExtra("id", 0);
		isofficial = getIntent().getBooleanExtra("isofficial", false);
		if (isofficial) {
			// The feed is not loaded here; the join reply starts the first load.
			joinIsoffcialTeam(id);
		} else {
			getTeamTravelInfo(id, 1, 10);
		}

	}

	@Override
	protected void initHttpRequestResultHandler() {
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType,
					final String resultBody, String throwable, Object obj) {

				mContentView.hideDialog();
				if (resultType.equals("join_my_teaminfo")) {
					if (!resultBody.equals("")) {

						getTeamTravelInfo(id, 1, 10);

					} else {
						Toast.makeText(TeamTravelActivity.this, "哎呀,网络出错了...",
								Toast.LENGTH_SHORT).show();

					}

				} else if (resultType.equals("get_my_teaminfo")) {
					if (!resultBody.equals("")) {
						TeamTravelinfo info = (TeamTravelinfo) JsonFactory
								.creatObject(resultBody,
										TeamTravelinfo.class);
						
						
						// obj must be an Integer here: 0 replaces the list, and any other value
						// appends the reply as more data.
						int page = (Integer) obj;
						if (page == 0) {
							mContentView.updateData(info);
						} else {
							mContentView.updateLoadmoreData(info);
						}
					
					
					} else {
						Toast.makeText(TeamTravelActivity.this, "哎呀,网络出错了...",
								Toast.LENGTH_SHORT).show();
						// After a failure, the same flag chooses which list indicator to stop.
						int page = (Integer) obj;
						if (page == 0) {
							mContentView.stopRefreshListView();
						} else {
							mContentView.stopLoadmoreListView();
						}

					}

				} else if (resultType.equals("delete_campagin")) {
					if (!resultBody.equals("")) {
						// Reads back the list position passed by deleteCampaign and removes that
						// row.
						int position = (Integer) obj;
						mContentView.updataDeleteData(position);
					} else {
						Toast.makeText(TeamTravelActivity.this, "哎呀,网络出错了...",
								Toast.LENGTH_SHORT).show();
						
					}

				} else if (resultType.equals("like_campagin")) {
					if (!resultBody.equals("")) {
						int position = (Integer) obj;
						// Uses the count stored for this position, or the last count sent if none
						// is stored. For example, likeCampaign(id, 3, 7) stores 3→7, so this reply
						// gives 8 and removes the entry.
						mLikeNum = mLikeNums.get(position, mLikeNum) + 1;
						mLikeNums.delete(position);
						mContentView.updataLikeData(position, mLikeNum);
					} else {
						// A failure text that contains "No" gets the generic network toast, and
						// any other failure text is shown as it is.
						if (throwable.contains("No")) {
							Toast.makeText(TeamTravelActivity.this, "哎呀,网络出错了...",
									Toast.LENGTH_SHORT).show();
							
						} else {
							Toast.makeText(TeamTravelActivity.this, throwable,
									Toast.LENGTH_SHORT).show();
							
						}

						
					}

				}

			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == RELEASETEAM) {
			if (resultCode == 1) {
				getTeamTravelInfo(id, 1, 10);

			}

		} else if (requestCode == MEMBERGROUP) {
			if (resultCode == 1) {
				Intent intent = new Intent();
				// Passes result 1 on to this screen's own caller before closing.
				setResult(1, intent);
				finish();
			}
		}

	}

	@Override
	protected void initContentView() {
		mContentView = new TeamTravelContentView(this);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
	}

	public void startPhotoWallActivity() {

		Intent intent = new Intent(this, PhotoWallActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	public void startTeamGroupMemberActivity() {
		Intent intent = new Intent(this, TeamGroupMemberActivity.class);
		intent.putExtra("id", id);
		startActivityForResult(intent, MEMBERGROUP);
	}

	public void startCheckPhotosActivity(
			ArrayList<TeamTravelinfo.EventgalleryrecordlistBean.EventgalleryRecordBean> beans,
			int position) {

		Intent intent = new Intent(this, TeamPhotoCheckActivity.class);
		intent.putExtra("url", beans);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	public void startReleaseTeamCampaignActivity() {
		Intent intent = new Intent(this, EditTeamCampaignActivity.class);
		intent.putExtra("id", id);
		startActivityForResult(intent, RELEASETEAM);

	}

	private void getTeamTravelInfo(int id, int page, int size) {
		// The last argument is fixed at 0 here, while getTeamTravelMoreInfo passes its type in
		// that place; the handler's page check treats 0 as a full refresh.
		mContentView.showDialog("加载中");
		HttpUtil.getTeamTravelInfo(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler, id,
				page, size, 0);
	}

	/**
	 * No loading dialog is shown here, unlike on the refresh path.
	 */
	public void getTeamTravelMoreInfo(int page, int size, int type) {
		HttpUtil.getTeamTravelInfo(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler, id,
				page, size, type);

	}

	private void joinIsoffcialTeam(int id) {

		HttpUtil.joinTeamTravelInfo(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler,
				id, null);
	}

	public void deleteCampaign(int id, int position) {

		HttpUtil.deleteCampaign(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler, id,
				position);

	}

	public void likeCampaign(int id, int position, int likeunm) {
		// Stored before the request so the response can add one. Each position keeps its own
		// stored count.
		mLikeNum = likeunm;
		// Overwrites any count still stored for this position, so a second tap before the reply
		// starts from the newly given count.
		mLikeNums.put(position, likeunm);
		HttpUtil.likeCampaign(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler, id,
				position);

	}

}
