/*
 * Hosts the travel campaign list. Its content view does the listing, while this activity supplies
 * the city, the city picker and the campaign type request. onCreate builds only the handler and
 * the content view and sends no request; getTypeDatas sends the type request when it is called.
 * The handler acts only on campaign type replies.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garrivex.app.banlv.bean.CityInfo;
import com.garrivex.app.banlv.bean.ScreenBannerData;
import com.garrivex.app.banlv.contentview.TravelCampaignListContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class TravelCampaignListActivity extends BaseActivity {

	private TravelCampaignListContentView mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initHttpRequestResultHandler();
		initContentView();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 810 is the picker request code from seclectLoacatin; unlike the ticket list, the chosen
		// name is used without removing any suffix.
		if (requestCode == 810) {
			if (resultCode == 1) {
				CityInfo info = (CityInfo) data
						.getSerializableExtra("data");
				String city = info.name;
				mContentView.setLocText(city);
				mContentView.refreshCampaignListViewByCity(city);

			}
		}
	}

	@Override
	protected void initHttpRequestResultHandler() {

		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handlerResult(String resultType,
					final String resultBody, String throwable, Object object) {
				mContentView.hideDialog();

				if (resultType.equals("get_campaign_type")) {
					// An empty body is ignored without a message, though the dialog is still
					// hidden above.
					if (!resultBody.equals("")) {
						ArrayList<ScreenBannerData> bannerDatas = (ArrayList<ScreenBannerData>) JsonFactory
								.creatArray(resultBody, ScreenBannerData.class);
						mContentView.setTypeDatas(bannerDatas);

					}

				}

			}
		};

	}

	@Override
	protected void initContentView() {
		mContentView = new TravelCampaignListContentView(this);

	}

	public String getCity() {
		// Returns null when the launching intent has no "city" extra.
		return getIntent().getStringExtra("city");
	}

	public void seclectLoacatin() {
		Intent intent = new Intent(this, LocationChoiceActivity.class);
		startActivityForResult(intent, 810);

	}

	@Override
	public void releaseData() {

	}
	
	public void getTypeDatas() {
		HttpUtil.getCampaignType(
				mApplication.getDeviceSession(),
				mHttpRequestResultHandler, null);

	}
	
	
}
