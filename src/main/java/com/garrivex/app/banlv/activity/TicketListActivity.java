/*
 * Lists tickets for a city, with keyword search, paging, sharing and a city picker, and opens a
 * ticket's detail page in a web view. The first load asks for page 1 with 10 items, an empty
 * keyword and the city from the launching intent. One handler, built before the content view and
 * the first request, routes list replies and share replies by their result type. Choosing a new
 * city updates the location text and reloads the list by the current search key.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CityInfo;
import com.garrivex.app.banlv.bean.ShareInfo;
import com.garrivex.app.banlv.bean.TicketDatas;
import com.garrivex.app.banlv.contentview.TicketContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class TicketListActivity extends BaseActivity {

	private TicketContentView mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHttpRequestResultHandler();
		initContentView();
		initTicketList();

	}

	private void initTicketList() {

	

		// getCity needs a non-null "city" extra, because it calls contains on it.
		getTicketList("", getCity(),1,10);
	

	}

	@Override
	protected void initHttpRequestResultHandler() {

		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handlerResult(String resultType,
					final String resultBody, String throwable, Object object) {
				mContentView.hideDialog();
				if (resultType.equals("get_ticket_list")) {
					if (!resultBody.equals("")) {
						// Every successful page, the first one included, goes to the content
						// view's load-more path.
						ArrayList<TicketDatas> dataArray = (ArrayList<TicketDatas>) JsonFactory
								.creatArray(resultBody, TicketDatas.class);

						mContentView.updataLoadMoreCampaignArray(dataArray);

					} else {

						// Steps the content view's page counter back by one after a failed load.
						mContentView.mCampaignPageNum = mContentView.mCampaignPageNum - 1;
						Toast.makeText(mApplication, "哎呀，网络出问题了..",
								Toast.LENGTH_SHORT).show();
						
					}

				} else if (resultType.equals("get_share")) {
					if (!resultBody.equals("")) {

						
						ShareInfo shareInfo = (ShareInfo) JsonFactory.creatObject(resultBody, ShareInfo.class);
						mContentView.shareCampaign(shareInfo);

					} else {
						Toast.makeText(mApplication, "哎呀，网络出问题了..",
								Toast.LENGTH_SHORT).show();
						
					}

				}

			}
		};

	}

	@Override
	protected void initContentView() {
		mContentView = new TicketContentView(this);

	}

	@Override
	public void releaseData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 810 is the request code used by seclectLoacatin; result code 1 carries the chosen
		// CityInfo under "data".
		if (requestCode == 810) {
			if (resultCode == 1) {
				CityInfo info = (CityInfo) data
						.getSerializableExtra("data");
				String city = info.name;
				// If the name contains the suffix anywhere, its last character is removed,
				// following the same rule as getCity.
				if (city.contains("市")) {
					city = city
							.substring(0, city.length() - 1);
				}

				mContentView.setLocText(city);
				mContentView.refreshCampaignListViewByKey(mContentView
						.getSearchKey());

			}
		}
	}

	public String getCity() {
		String city = getIntent().getStringExtra("city");
		// Drop the trailing "市" (city) suffix
		if (city.contains("市")) {
			city = city.substring(0,
					city.length() - 1);
		}
		return city;
	}

	public void seclectLoacatin() {
		Intent intent = new Intent(this, LocationChoiceActivity.class);
		startActivityForResult(intent, 810);

	}

	public void getTicketList(String key, String city,int pagenum, int pagesize) {
		HttpUtil.getTicketList(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler,
				pagenum, pagesize, key, city, null);

	}
	
	
	public void getShareInfo() {
		// Only the device session is sent, not the token, along with a fixed type string.
		HttpUtil.getShareInfo(mApplication.getDeviceSession(),
				mHttpRequestResultHandler, "PNTICKET", null);

	}

	public void startWebViewActivity(String title, int id,String summary, String logo,
			String type) {

		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("summary", summary);
		intent.putExtra("logo", logo);
		// The type string chooses between two detail page paths, and both append the ticket id as
		// the id query value.
		if (type.equals("同程")) {
			intent.putExtra("url", "https://h5.tripapp.example/ticket/ticketInfo.html?id=" +  id);
		} else {
		
			intent.putExtra("url",
					"https://h5.tripapp.example/ticket/ticketInfoView.html?id=" + id);
		}

		startActivity(intent);

	}
	

}
