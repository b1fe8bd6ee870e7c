/*
 * Runs a combined search filtered by city and, when known, the device position, and opens hotel,
 * ticket or web detail screens for the results. The city starts from the "city" intent extra and
 * can be changed through LocationChoiceActivity. The content view supplies the keyword. The
 * handler hides the dialog and hands the parsed AllsearchData to the content view.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.AllsearchData;
import com.garrivex.app.banlv.bean.CityInfo;
import com.garrivex.app.banlv.contentview.SearchAllContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.map.PositionManger;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class SearchAllActivity extends BaseActivity {
	private SearchAllContentView mContentView;
	private static final int CHOICELOCATION = 100;
	private String mCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHttpRequestResultHandler();
		initContentView();
		mCity = "";
		setCity(getIntent().getStringExtra("city"));
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		// A name containing 市 loses its last character, so "杭州市" becomes "杭州". Other names are
		// kept as given.
		mCity = city.contains("市") ? city.substring(0, city.length() - 1) : city;
	}

	@Override
	protected void initContentView() {
		mContentView = new SearchAllContentView(this);

	}

	@Override
	protected void initHttpRequestResultHandler() {
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
				mContentView.hideDialog();
				if (resultType.equals("search_all")) {
					if (!resultBody.equals("")) {
						AllsearchData allsearchData = (AllsearchData) JsonFactory.creatObject(resultBody,
								AllsearchData.class);
						mContentView.setData(allsearchData);
					} else {
						Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
					}

				}
			}
		};
	}

	@Override
	public void releaseData() {

	}

	public void seclectLoacatin() {
		Intent intent = new Intent(SearchAllActivity.this, LocationChoiceActivity.class);
		this.startActivityForResult(intent, CHOICELOCATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == CHOICELOCATION) {
			if (resultCode == 1) {
				CityInfo cInfo = (CityInfo) intent.getSerializableExtra("data");
				String city = cInfo.name;
				mContentView.setLocText(city);
				// Picking "全国" clears the city so the search is not limited to one. The list
				// reloads only if a keyword has already been entered.
				if(city.equals("全国")){
					setCity("");
				}else{
					setCity(city);
				}
				
				if (!mContentView.getKey().equals("")) {
					refreshCampaignListViewByKey(mContentView.getKey());
				}
			}
		}
	}

	public void refreshCampaignListViewByKey(String key) {// 根据key 重新加载列表
		double latitude = PositionManger.getLastLatitude();
		double longitude = PositionManger.getLastLongitude();
		String lat = latitude + "";
		String log = longitude + "";
		// 0.0 and Double.MIN_VALUE are treated as no position and sent as an empty string. For
		// example, a latitude of 0.0 is sent as "", while 30.25 is sent as "30.25".
		if (latitude == Double.MIN_VALUE || latitude == 0.0) {
			lat = "";
		}
		if (longitude == Double.MIN_VALUE || longitude == 0.0) {
			log = "";
		}
		// Always asks for page 1 with 10 results, using the stripped city from getCity and an
		// empty string in the argument after it.
		HttpUtil.getSearchAll(mApplication.getDeviceSession(), mHttpRequestResultHandler, 1, 10, key, getCity(), "",
				lat, log, null);
	}

	/**
	 * 跳转web版详情
	 * 
	 * @param id
	 */
	public void startHotelWebActivity(String id) {
		Intent intent = new Intent(SearchAllActivity.this, HotelInfoActivity.class);
		intent.putExtra("id", id);
		// The stay runs from TimeUtil.getDate() to the date TimeUtil.countDate gives one day after
		// it, i.e. one night starting today.
		intent.putExtra("startDate", TimeUtil.getDate());
		intent.putExtra("endDate", TimeUtil.countDate(TimeUtil.getDate(), 1));
		startActivity(intent);
	}

	/**
	 * 跳转Q版详情
	 * 
	 * @param id
	 */
	public void startHotelQActivity(String id) {
		Intent intent = new Intent(SearchAllActivity.this, HotelOtherInfoActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("startDate", TimeUtil.getDate());
		intent.putExtra("endDate", TimeUtil.countDate(TimeUtil.getDate(), 1));
		startActivity(intent);
	}

	public void startWebViewActivity(String title, int ticketId, String summary, String logo, String category) {
		Intent intent = new Intent(SearchAllActivity.this, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("logo", logo);
		intent.putExtra("summary", summary);
		// The category decides which of two ticket page URLs is opened. ticketId is appended as
		// the id query parameter, e.g. 57 gives a URL ending in "?id=57".
		if (category.equals("同程")) {
			intent.putExtra("url", "https://h5.travelapp.example/ticket/ticketInfo.html?id=" + ticketId);
		} else {
			intent.putExtra("url", "https://h5.travelapp.example/ticket/ticketInfoView.html?id=" + ticketId);
		}
		startActivity(intent);
	}
}
