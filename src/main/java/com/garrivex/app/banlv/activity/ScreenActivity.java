/*
 * Shows campaigns of one type with a banner, a city choice and a keyword search, drawn by a
 * ScreenContentView built around this activity. onCreate builds the result handler before the
 * content view, then requests the banner for the "campaignType" intent extra and loads the list
 * with an empty key. Every reply hides the loading dialog first. Campaign pages are handed to
 * updataLoadMoreCampaignArray, and the banner is set from the parsed ScreenBannerData.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CampaignData;
import com.garrivex.app.banlv.bean.CityInfo;
import com.garrivex.app.banlv.bean.ScreenBannerData;
import com.garrivex.app.banlv.contentview.ScreenContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class ScreenActivity extends BaseActivity {

	private ScreenContentView mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHttpRequestResultHandler();
		initContentView();
		initScreenTypeList();

	}

	private void initScreenTypeList() {
		getScreenBanner();
		mContentView.refreshCampaignListViewByKey("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 810 is the request code used by seclectLoacatin. Result code 1 means a city was picked
		// and returned as a CityInfo in the "data" extra, after which the list is reloaded with
		// the current search key.
		if (requestCode == 810) {
			if (resultCode == 1) {

				CityInfo cInfo = (CityInfo) intent.getSerializableExtra("data");
				String city = cInfo.name;
				mContentView.setLocText(city);
				mContentView.refreshCampaignListViewByKey(mContentView.getSearchKey());
			}
		}
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
				mContentView.hideDialog();
				if (resultType.equals("search_campaign")) {
					if (!resultBody.equals("")) {
						ArrayList<CampaignData> campaignArray = JsonFactory.creatArray(
								resultBody, CampaignData.class);
						mContentView.updataLoadMoreCampaignArray(campaignArray);
					} else {
						// On an empty reply the content view's page counter is stepped back by
						// one, so the page that failed is asked for again on the next load.
						mContentView.mCampaignPageNum--;
						Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
					}

				} else if (resultType.equals("search_campaign_banner")) {
					if (!resultBody.equals("")) {
						ScreenBannerData screenBannerData = (ScreenBannerData) JsonFactory.creatObject(resultBody,
								ScreenBannerData.class);
						mContentView.updataBanner(screenBannerData.banner);
					}
				}
			}
		};
	}

	/**
	 * Shows the loading dialog that the handler hides on reply. typeId is sent as a string, e.g. 3
	 * becomes "3".
	 */
	public void getScreenTypeList(int typeId, String key, String city, int pagenum, int pagesize) {
		mContentView.showDialog("加载中");
		HttpUtil.getScreenTypeCampaign(mApplication.getTokenid(), mApplication.getDeviceSession(),
				mHttpRequestResultHandler, pagenum, pagesize, key, city, typeId + "", null);
	}

	public void getScreenBanner() {
		HttpUtil.getScreenBanner(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler,
				getIntent().getIntExtra("campaignType", 0), null);
	}

	public String getCity() {
		return getIntent().getStringExtra("city");
	}

	@Override
	protected void initContentView() {
		mContentView = new ScreenContentView(this);

	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
	}

	/**
	 * 选择城市
	 */
	public void seclectLoacatin() {
		Intent intent = new Intent(ScreenActivity.this, LocationChoiceActivity.class);
		this.startActivityForResult(intent, 810);

	}
}
