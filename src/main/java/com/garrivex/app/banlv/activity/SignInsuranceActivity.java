/*
 * Shows an insurance product to sign up for. On start it requests the insurance detail for the id
 * in the launching intent and fills the content view with it. Two public methods ask for a price
 * quote or open the member-adding screen. Both network replies reach one handler that branches on
 * the result type, and members chosen on the other screen come back through onActivityResult.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.bean.InsuranceDetailData;
import com.garrivex.app.banlv.bean.InsurancePriceData;
import com.garrivex.app.banlv.contentview.SignInsuranceContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class SignInsuranceActivity extends BaseActivity{
	private SignInsuranceContentView mContentView;
	/**
	 * Marks results from AddCampaignMemberActivity so onActivityResult can tell them apart from
	 * other results.
	 */
	private static final int REQUESTCODE_ADDSIGNCAMPAIGNMEMBER = 100;

	/**
	 * The content view is built first because initDatas calls showDialog on it, and the handler is
	 * set before the request so the request gets a handler to pass its reply to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
		initDatas();
	}

	private void initDatas(){
		mContentView.showDialog("加载中");
		getInsuranceData();
	}

	private void getInsuranceData(){
		// The id comes from the "insuranceid" intent extra, which defaults to 0 when absent; the
		// reply arrives as "get_insurance_detail".
		HttpUtil.getInsuranceData(mApplication.getDeviceSession(), getIntent().getIntExtra("insuranceid", 0), mHttpRequestResultHandler, null);
	}

	@Override
	protected void initHttpRequestResultHandler() {
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler(){

			@Override
			public void handlerResult(String resultType,
					String resultBody, String throwable, Object obj) {
				// The dialog is hidden for every result type, so both the detail load and the
				// price check end their dialog here.
				mContentView.hideDialog();
				if (resultType.equals("get_insurance_detail")) {
					// An empty body counts as a failed request and switches the screen to its fail
					// view instead of parsing.
					if (!resultBody.equals("")) {
						InsuranceDetailData detailData = (InsuranceDetailData) JsonFactory.creatObject(resultBody, InsuranceDetailData.class);
						mContentView.updateData(detailData);
					}else {
						mContentView.setmFailView();
					}
				}else if (resultType.equals("get_insurance_price")) {
					if (!resultBody.equals("")) {
						InsurancePriceData insurancePriceData = (InsurancePriceData) JsonFactory.creatObject(resultBody, InsurancePriceData.class);
						// A respCode of 1 shows the server's message in place of the fee; any
						// other code shows singlePrice.
						if (insurancePriceData.respCode == 1) {
							mContentView.setFailFee(insurancePriceData.respMsg);
						}else {
							mContentView.setFee(insurancePriceData.singlePrice);	
						}
					}else {
						Toast.makeText(SignInsuranceActivity.this, "网络出错啦,请稍后再试...", Toast.LENGTH_SHORT).show();
					}
				}
			}

		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results are ignored; an OK result carries the chosen members as a
		// serializable list under "data".
		if(requestCode == REQUESTCODE_ADDSIGNCAMPAIGNMEMBER && resultCode == RESULT_OK){
			@SuppressWarnings("unchecked")
			ArrayList<CampaignMember> campaignMembers = (ArrayList<CampaignMember>) data.getSerializableExtra("data");
			mContentView.upDataCampaignMemberList(campaignMembers);
		}
	}


	@Override
	protected void initContentView() {
		mContentView = new SignInsuranceContentView(this);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
	}

	@Override
	protected void onDestroy() {
		// The dialog is released before super.onDestroy runs.
		releaseData();
		super.onDestroy();
	}

	/**
	 * Copies each argument into an intent extra under a fixed key; the edited member list returns
	 * in onActivityResult with REQUESTCODE_ADDSIGNCAMPAIGNMEMBER.
	 */
	public void addCampaignMember(String insuraceName, String insuraceID,String mPhone,String insuraceType, String insuraceSex,String insuraceBirth,int entourage,String firstName,String lastName){
		Intent intent = new Intent(this, AddCampaignMemberActivity.class);
		intent.putExtra("insuraceName", insuraceName);
		intent.putExtra("insuraceID", insuraceID);
		intent.putExtra("mPhone", mPhone);
		intent.putExtra("insuraceType", insuraceType);
		intent.putExtra("insuraceSex", insuraceSex);
		intent.putExtra("insuraceBirth", insuraceBirth);
		intent.putExtra("entourage", entourage);
		intent.putExtra("firstName",firstName);
		intent.putExtra("lastName", lastName);
		startActivityForResult(intent, REQUESTCODE_ADDSIGNCAMPAIGNMEMBER);
	}

	/**
	 * Uses the same "insuranceid" extra as the detail request; the reply comes back as
	 * "get_insurance_price" and hides this dialog.
	 */
	public void getInsurancePrice(String casecode,String startDate,String endDate) {
		mContentView.showDialog("检测中...");
		HttpUtil.getInsurancePrice(mApplication.getDeviceSession(), getIntent().getIntExtra("insuranceid", 0), casecode, startDate, endDate, mHttpRequestResultHandler, null);
	}

}
