/*
 * Shows a hotel's details and room products, and checks whether a product can be booked before
 * opening a booking web page. onCreate installs the handler and view, reads the stay dates from
 * the intent, and requests the details; a successful detail reply chains the product list request.
 * The loading dialog stays up across that chain and is hidden when the list arrives.
 * checkBookStutes stores the product id so the availability reply can build the booking URL.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.BookStatusData;
import com.garrivex.app.banlv.bean.HotelDetailInfoData;
import com.garrivex.app.banlv.bean.HotelProductDatas;
import com.garrivex.app.banlv.contentview.HotelInfoContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class HotelInfoActivity extends BaseActivity {

	private HotelInfoContentView mContentView;
	public String mStartDate, mEndDate;
	private int mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHttpRequestResultHandler();
		initContentView();

		// The stay dates must be set before any availability or unique-detail request, because
		// both send them.
		mStartDate = getIntent().getStringExtra("startDate");
		mEndDate = getIntent().getStringExtra("endDate");

		getHotelDetailInfo();
	}

	@Override
	protected void initHttpRequestResultHandler() {
		// The base handler is replaced right away by the one below.
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object obj) {
				if (resultType.equals("get_hotel_info")) {
					if (!resultBody.equals("")) {
						// The dialog is not hidden on success, since getHotelProductList shows it
						// again and the list branch hides it; only the failure path hides it here.
						HotelDetailInfoData data = JsonFactory.creatObject(
								resultBody, HotelDetailInfoData.class);
						mContentView.updata(data);
						getHotelProductList();
					} else {
						mContentView.hideDialog();
						Toast.makeText(mApplication, "哎呀，网络出问题了..",
								Toast.LENGTH_SHORT).show();
					}
				} else if (resultType.equals("get_hotel_info_list")) {
					mContentView.hideDialog();
					if (!resultBody.equals("")) {
						ArrayList<HotelProductDatas> mList = (ArrayList<HotelProductDatas>) JsonFactory
								.creatArray(resultBody, HotelProductDatas.class);
						mContentView.updataProductList(mList);
					} else {
						Toast.makeText(mApplication, "哎呀，网络出问题了..",
								Toast.LENGTH_SHORT).show();
					}
				} else if (resultType.equals("get_hotel_info_unique")) {
					mContentView.hideDialog();
					// Only failure is reported, using the throwable text; a successful reply
					// updates nothing in this handler.
					if (resultBody.equals("")) {
						Toast.makeText(mApplication, throwable,
								Toast.LENGTH_SHORT).show();
					}
				} else if (resultType.equals("check_book_stutes")) {
					mContentView.hideDialog();
					if (!resultBody.equals("")) {
						BookStatusData data = JsonFactory.creatObject(
								resultBody, BookStatusData.class);
						// canBooking equal to 1 opens the booking page; for product 12 the query
						// starts "id=12&checkin=", followed by mStartDate and then the checkout
						// date.
						if (data.canBooking == 1) {
							Intent intent = new Intent(HotelInfoActivity.this,
									WebViewActivity.class);
							intent.putExtra("title", "酒店预订");
							intent.putExtra(
									"url",
									"https://h5.travelapp.example/hotel/roomBooking.html?id="
											+ mId + "&checkin=" + mStartDate
											+ "&checkout=" + mEndDate);
							startActivity(intent);
						} else {
							Toast.makeText(mApplication, "当前酒店预约已满,请更换日期或查看其它酒店",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mApplication, throwable,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	public void checkBookStutes(int prodid) {
		// Stored before the request so the reply branch can read it; a second check started before
		// the first reply overwrites it.
		mId = prodid;
		mContentView.showDialog("查询中...");
		HttpUtil.cheakBookStutes(mApplication.getDeviceSession(),
				mHttpRequestResultHandler, prodid, mStartDate, mEndDate, 1,
				null);
	}

	/**
	 * 获取酒店的详细信息
	 */
	public void getHotelDetailInfo() {
		mContentView.showDialog("加载中...");
		HttpUtil.getHotelInfo(mApplication.getDeviceSession(),
				mHttpRequestResultHandler, getIntent().getStringExtra("id"),
				null);
	}

	/**
	 * 获取酒店信息的产品列表
	 */
	public void getHotelProductList() {
		mContentView.showDialog("加载中...");
		HttpUtil.getHotelTypeList(mApplication.getDeviceSession(),
				mHttpRequestResultHandler,
				getIntent().getStringExtra("id"), "", "", null);
	}

	/**
	 * 获取产品的详细信息
	 */
	public void getProductUniqueDetail(int productid) {
		mContentView.showDialog("加载中...");
		HttpUtil.getProductUniqueDetail(mApplication.getDeviceSession(),
				mHttpRequestResultHandler, productid + "", mStartDate, mEndDate,
				null);
	}

	@Override
	protected void initContentView() {
		mContentView = new HotelInfoContentView(this);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
	}

}
