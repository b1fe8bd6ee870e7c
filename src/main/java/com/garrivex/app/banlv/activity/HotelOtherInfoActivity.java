/*
 * Shows one hotel's details and room products for the hotel id and stay dates in the launching
 * intent, then carries a chosen product through to booking. getHotelDetailInfo starts a chain in
 * the handler: the detail result fills the view and requests the product list.
 * getProductUniqueDetail fetches a single product, whose result opens a dialog. The dialog's pay
 * button checks booking status, and if the room is bookable a web booking page opens. mStartDate
 * and mEndDate are shared by every request in this chain. mId carries the product id from the
 * status request to its result.
 */
package com.garrivex.app.banlv.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.BookStatusData;
import com.garrivex.app.banlv.bean.HotelQDetailInfoData;
import com.garrivex.app.banlv.bean.HotelQProductDatas;
import com.garrivex.app.banlv.bean.HotelQUniqueData;
import com.garrivex.app.banlv.contentview.HotelQInfoContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

/**
 * 预定确认等
 */
public class HotelOtherInfoActivity extends BaseActivity {

    private HotelQInfoContentView mContentView;
    public String mStartDate;
    public String mEndDate;
    /**
     * Product id of the most recent checkBookStutes call, read when the booking-status result
     * arrives to build the booking page address.
     */
    private int mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpRequestResultHandler();
        initContentView();
        // The dates must be set before getHotelDetailInfo, because its success path requests the
        // product list with them.
        mStartDate = getIntent().getStringExtra("startDate");
        mEndDate = getIntent().getStringExtra("endDate");
        getHotelDetailInfo();
    }

    @Override
    protected void initContentView() {
        mContentView = new HotelQInfoContentView(this);
    }

    @Override
    public void releaseData() {

    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object obj) {
                if (resultType.equals("get_hotel_info")) {
                    // On success the progress dialog is left open, because getHotelProductList
                    // shows it again at once and the list result hides it.
                    if (!resultBody.equals("")) {
                        HotelQDetailInfoData qDetailInfoData = JsonFactory.creatObject(resultBody, HotelQDetailInfoData.class);
                        mContentView.updata(qDetailInfoData);
                        getHotelProductList();
                    } else {
                        mContentView.hideDialog();
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }

                } else if (resultType.equals("get_hotel_info_list")) {
                    mContentView.hideDialog();
                    if (!resultBody.equals("")) {
                        ArrayList<HotelQProductDatas> qProductDatas = JsonFactory.creatArray(resultBody, HotelQProductDatas.class);
                        mContentView.updataProductList(qProductDatas);

                    } else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("get_hotel_info_unique")) {
                    mContentView.hideDialog();
                    if (!resultBody.equals("")) {
                        final HotelQUniqueData hotelQUniqueData = JsonFactory.creatObject(resultBody, HotelQUniqueData.class);
                        initDeailDialog(hotelQUniqueData);
                    } else {
                        // For the single-product and booking-status requests, a failure shows the
                        // throwable text rather than a fixed message.
                        Toast.makeText(mApplication, throwable, Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("check_book_stutes")) {
                    mContentView.hideDialog();
                    if (!resultBody.equals("")) {
                        BookStatusData bookStatusData = JsonFactory.creatObject(resultBody, BookStatusData.class);

                        // Only canBooking == 1 opens the booking page; any other value shows a
                        // fully-booked message.
                        if (bookStatusData.canBooking == 1) {
                            Intent intent = new Intent(HotelOtherInfoActivity.this, WebViewActivity.class);
                            intent.putExtra("title", "酒店预订");
                            // The query carries mId and the stay dates, so a product id of 42
                            // gives id=42 followed by the check-in and check-out values.
                            intent.putExtra("url", "https://h5.travel-app.example/hotel/roomBooking.html?qly=true&id=" + mId + "&checkin=" + mStartDate + "&checkout=" + mEndDate);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mApplication, "当前酒店预约已满,请更换日期或查看其它酒店", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mApplication, throwable, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Builds and shows a dialog from the single-product result. The order notes and policy are
     * loaded as HTML only when they are non-empty, so an empty value leaves that web view blank.
     */
    private void initDeailDialog(final HotelQUniqueData hotelQUniqueData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.view_hotel_qdeail_dialog, null);
        TextView roomNameTv = view.findViewById(R.id.room_name_tv);
        TextView windowTv = view.findViewById(R.id.window_tv);
        TextView breakTv = view.findViewById(R.id.break_tv);
        TextView payTv = view.findViewById(R.id.pay_tv);
        WebView webView1 = view.findViewById(R.id.webView1);
        WebView webView2 = view.findViewById(R.id.webView2);
        if (!hotelQUniqueData.productUnique.orderdesc.equals("")) {
            webView1.loadDataWithBaseURL(null, hotelQUniqueData.productUnique.orderdesc, "text/html", "utf-8", null);
        }

        if (!hotelQUniqueData.productUnique.orderpolicy.equals("")) {
            webView2.loadDataWithBaseURL(null, hotelQUniqueData.productUnique.orderpolicy, "text/html", "utf-8", null);
        }


        View payView = view.findViewById(R.id.pay_view);
        roomNameTv.setText(hotelQUniqueData.resproname);
        // A haswindows value of 1 means a window; any other value is shown as no window.
        if (hotelQUniqueData.haswindows == 1) {
            windowTv.setText("有窗");
        } else {
            windowTv.setText("无窗");
        }
        // Breakfast text comes from the first price entry and stays unset when the price list is
        // null or empty.
        if (hotelQUniqueData.productUnique.unquePriceArray != null && hotelQUniqueData.productUnique.unquePriceArray.size() > 0) {
            breakTv.setText(hotelQUniqueData.productUnique.unquePriceArray.get(0).breakfastname);
        }
        payTv.setText(" ¥ " + hotelQUniqueData.unqueAvgPrice);


        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes straight to the booking-status check for this product;
                // otherwise startLogin is called. The dialog stays open in both cases.
                if (mApplication.isLogined()) {
                    checkBookStutes(hotelQUniqueData.productUnique.id);
                } else {
                    startLogin();
                }
            }
        });


        builder.setView(view);


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Stores the id before the request, because the status result has no other way to know which
     * product was checked.
     */
    public void checkBookStutes(int id) {
        mId = id;
        mContentView.showDialog("查询中...");
        HttpUtil.cheakQBookStutes(mApplication.getDeviceSession(), mHttpRequestResultHandler,
                id + "",
                mStartDate,
                mEndDate,
                1,
                "",
                null);
    }

    public void getHotelDetailInfo() {
        mContentView.showDialog("加载中...");
        // A missing id extra is sent as 0.
        HttpUtil.getQHotelInfo(mApplication.getDeviceSession(), mHttpRequestResultHandler,
                getIntent().getIntExtra("id", 0),
                null);
    }

    public void getHotelProductList() {
        mContentView.showDialog("加载中...");
        HttpUtil.getHotelQTypeList(mApplication.getDeviceSession(), mHttpRequestResultHandler,
                getIntent().getIntExtra("id", 0),
                mStartDate,
                mEndDate,
                null);
    }

    /**
     * Fetches one product by id with the current stay dates; the result opens the detail dialog
     * through initDeailDialog.
     */
    public void getProductUniqueDetail(int id) {
        mContentView.showDialog("加载中...");

        HttpUtil.getProductUniqueDetail(mApplication.getDeviceSession(), mHttpRequestResultHandler, id + "", mStartDate, mEndDate, null);
    }


}
