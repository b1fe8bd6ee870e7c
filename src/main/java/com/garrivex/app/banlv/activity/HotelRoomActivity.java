/*
 * Shows the rooms of one hotel through HotelRoomContentView and drives the booking check. onCreate
 * sets up the handler and the view, then requests the room list. The handler branches on the
 * request id: the room list updates the view, a unique product detail opens a dialog, and a
 * booking status check either opens the booking web page or shows a toast. Each request opens the
 * content view's progress dialog, and each handled response hides it. The dialog's pay button asks
 * for login first, then checks booking status. checkBookStutes stores mId, which the booking URL
 * uses afterwards.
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
import com.garrivex.app.banlv.bean.HotelRoomDatas;
import com.garrivex.app.banlv.bean.HotelUniqueData;
import com.garrivex.app.banlv.contentview.HotelRoomContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.MathUtil;

public class HotelRoomActivity extends BaseActivity {

    private HotelRoomContentView mContentView;
    private String mId;
    public String mStartDate;
    public String mEndDate;
    private Object hotelRoomInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpRequestResultHandler();
        initContentView();
        getHotelRoomInfo();
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {

            @Override
            public void handlerResult(String requestID, String resultBody, String errorText,
                    Object userObject) {
                // Each branch hides the progress dialog before looking at the body, so it closes
                // on failure too.
                if (requestID.equals("get_hotel_info_list")) {
                    mContentView.hideDialog();
                    if (!resultBody.equals("")) {
                        // 解析数据,更改界面.
                        HotelRoomDatas hotelRoomDatas = JsonFactory.creatObject(
                                resultBody, HotelRoomDatas.class);
                        mContentView.updata(hotelRoomDatas);
                    } else {
                        Toast.makeText(mApplication, "网络出错啦...", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestID.equals("check_book_stutes")) {
                    mContentView.hideDialog();
                    if (!resultBody.equals("")) {
                        BookStatusData bookStatusData = JsonFactory.creatObject(
                                resultBody, BookStatusData.class);
                        // Only canBooking equal to 1 allows booking. Any other value shows the
                        // "fully booked" toast.
                        if (bookStatusData.canBooking == 1) {
                            // 可以预订
                            Intent intent = new Intent(HotelRoomActivity.this, WebViewActivity.class);
                            intent.putExtra("title", "酒店预订");
                            // The "source" extra of the launching intent chooses between two forms
                            // of the booking URL. The second form adds qly=true to the query. Both
                            // forms carry mId and the stay dates.
                            if(getIntent().getStringExtra("source").equals("艺龙")){
                                intent.putExtra("url", "https://h5.travel.example/hotel/roomBooking.html?id="+mId+"&checkin="
                                        +mStartDate+"&checkout="+mEndDate);
                            }else{
                                intent.putExtra("url", "https://h5.travel.example/hotel/roomBooking.html?qly=true&id="+mId+"&checkin="
                                        +mStartDate+"&checkout="+mEndDate);
                            }
                            startActivity(intent);
                        } else {
                            Toast.makeText(mApplication, "当前酒店预约已满,请更换日期或查看其它酒店",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // On an empty body the server's errorText is shown instead of a fixed
                        // message.
                        Toast.makeText(mApplication, errorText, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestID.equals("get_hotel_info_unique")) {
                    mContentView.hideDialog();
                    if (!resultBody.equals("")) {
                        HotelUniqueData hotelUniqueData = JsonFactory.creatObject(
                                resultBody, HotelUniqueData.class);
                        initDeailDialog(hotelUniqueData);
                    } else {
                        Toast.makeText(mApplication, errorText, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };
    }

    @Override
    protected void initContentView() {
        mContentView = new HotelRoomContentView(this);
    }

    @Override
    public void releaseData() {

    }

    public void getHotelRoomInfo() {
        mContentView.showDialog("加载中...");
        // The hotel id comes from the launching intent's "id" extra. The stay dates are the public
        // mStartDate and mEndDate fields.
        HttpUtil.getHotelRoomList(mApplication.getDeviceSession(), mHttpRequestResultHandler,
                getIntent().getStringExtra("id"), mStartDate, mEndDate, null);
    }

    public void initDeailDialog(final HotelUniqueData hotelUniqueData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.view_hotel_qdeail_dialog, null);
        TextView roomNameTv = view.findViewById(R.id.room_name_tv);
        TextView windowTv = view.findViewById(R.id.window_tv);
        TextView breakTv = view.findViewById(R.id.break_tv);
        TextView payTv = view.findViewById(R.id.pay_tv);

        WebView orderDesc = view.findViewById(R.id.webView1);
        WebView orderPolicy = view.findViewById(R.id.webView2);
        // Each HTML section loads only when it is non-empty. Otherwise its WebView stays blank.
        if (!hotelUniqueData.orderDesc.equals("")) {
            orderDesc.loadDataWithBaseURL(null, hotelUniqueData.orderDesc, "text/html", "utf-8", null);
        }
        if (!hotelUniqueData.orderPolicy.equals("")) {
            orderPolicy.loadDataWithBaseURL(null, hotelUniqueData.orderPolicy, "text/html", "utf-8", null);
        }
        View payView = view.findViewById(R.id.pay_view);
        roomNameTv.setText(hotelUniqueData.roomname);

        breakTv.setText(hotelUniqueData.breakfastname);
        payTv.setText(" ¥ " + hotelUniqueData.unqueAvgPrice);
        payView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login, and no booking check is made.
                if (mApplication.isLogined()) {
                    checkBookStutes(hotelUniqueData.id, hotelUniqueData.unqueAvgPrice);
                } else {
                    startLogin();
                }
            }
        });

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void checkBookStutes(String id, String price) {
        // 校验酒店是否还有余房
        mId = id;
        mContentView.showDialog("查询中...");
        // Checks availability for a count of 1 at the price produced by getPrice.
        HttpUtil.cheakQBookStutes(mApplication.getDeviceSession(), mHttpRequestResultHandler, id,
                mStartDate, mEndDate, 1, getPrice(price), null);

    }

    public void getProductUniqueDetail(String id) {
        mContentView.showDialog("加载中...");
        HttpUtil.getProductUniqueDetail(mApplication.getDeviceSession(),
                mHttpRequestResultHandler, id, mStartDate, mEndDate, null);
    }

    /**
     * Double.valueOf throws NumberFormatException on text that is not a number. The unit price and
     * the content view's count go through MathUtil.doubleAndDouble. A result of 0 is sent as an
     * empty string, any other as Double's string form, e.g. 300 becomes "300.0".
     */
    private String getPrice(String price) {
        Double ddd = Double.valueOf(price);
        double value = MathUtil.doubleAndDouble(ddd, mContentView.getmNum());
        if(value==0){
            return "";
        }else{
            return value+"";
        }
    }

}
