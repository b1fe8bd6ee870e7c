/*
 * Edits or deletes one campaign member passed in as the "data" extra. modifyMemberInfo and
 * deleteCampaignMember show the content view's dialog and send the request with that member's id.
 * The result handler hides the dialog; on a non-empty JSON reply it parses the returned member,
 * broadcasts it and finishes. Only a successful delete sets RESULT_OK, and an empty reply leaves
 * the screen open with a toast.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.contentview.EditCampaignMemberContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class EditCampaignMemberActivity extends BaseActivity {

	private EditCampaignMemberContentView mContentView;
	private CampaignMember mCampaignMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The member is read before the content view is built, so getCampaignMember already
		// returns it.
		initCampaignMember();
		initContentView();
		initHttpRequestResultHandler();

	}

	public CampaignMember getCampaignMember() {
		return mCampaignMember;
	}

	private void initCampaignMember() {
		mCampaignMember = (CampaignMember) getIntent().getSerializableExtra(
				"data");
	}

	@Override
	protected void initHttpRequestResultHandler() {
		super.initHttpRequestResultHandler();

		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String catalog, String jsonData,
					String from, Object flagObj) {

				mContentView.hideDialog();

				if (catalog.equals("delete_campaign_member")) {

					if (!jsonData.equals("")) {

						CampaignMember campaignMember = (CampaignMember) JsonFactory
								.creatObject(jsonData, CampaignMember.class);
						sendDeleteCampaignMemberBroadCast(campaignMember);
						// Only deletion reports RESULT_OK; a successful modify finishes without
						// setting a result.
						setResult(RESULT_OK);
						finish();

					} else {

						// Toasts use the application context rather than the activity.
						Toast.makeText(mApplication, "删除失败", Toast.LENGTH_SHORT)
								.show();
					}

				} else if (catalog.equals("modify_campaign_member_info")) {
					if (!jsonData.equals("")) {

						CampaignMember campaignMember = (CampaignMember) JsonFactory
								.creatObject(jsonData, CampaignMember.class);
						sendModifyCampaignMemberInfoBroadCast(campaignMember);
						finish();
					} else {
						Toast.makeText(mApplication, "哎呀，网络出问题了..",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		};
	}

	private void sendModifyCampaignMemberInfoBroadCast(
			CampaignMember campaignMember) {
		Intent broadCast = new Intent();
		broadCast
				.setAction("com.garrivex.app.banlv_modify_campaign_memberinfo");
		// The member parsed from the server reply, not mCampaignMember, is sent as the "data"
		// extra.
		broadCast.putExtra("data", campaignMember);
		sendBroadcast(broadCast);

	}

	private void sendDeleteCampaignMemberBroadCast(
			CampaignMember campaignMember) {
		Intent broadCast = new Intent();
		broadCast
				.setAction("com.garrivex.app.banlv_delete_campaign_member");
		broadCast.putExtra("data", campaignMember);
		sendBroadcast(broadCast);

	}

	@Override
	protected void initContentView() {
		mContentView = new EditCampaignMemberContentView(
				EditCampaignMemberActivity.this);
	}

	@Override
	public void releaseData() {

	}

	public void modifyMemberInfo(String realname, String personalId,
			String phoneNum, String relationship, String logo, String group,
			String cardType,
			int sex, String birthDay, String firstName, String lastName,
			String email) {
		mContentView.showDialog("修改中");
		// Sends every edited field with mCampaignMember.id, so the "data" extra must have held a
		// CampaignMember.
		HttpUtil.modifyMemberInfo(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler,
				mCampaignMember.id, realname, personalId, phoneNum, relationship,
				logo, group, cardType, sex, birthDay, firstName,
				lastName, email, null);

	}

	public void deleteCampaignMember() {
		mContentView.showDialog("删除中");
		// Only the member's id identifies what to delete; the result arrives under the
		// "delete_campaign_member" catalog that the handler checks.
		HttpUtil.deleteCampaignMember(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler,
				mCampaignMember.id, null);

	}

}
