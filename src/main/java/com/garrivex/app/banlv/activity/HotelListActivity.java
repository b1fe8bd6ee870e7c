/*
 * Loads and shows a paged hotel list for the search criteria passed in the launching intent, plus
 * district data for the search city. onCreate reads the criteria, installs the result handler,
 * builds the content view and requests the first page. HttpUtil reports each result to the handler
 * by a result-type string. A list result either replaces the shown list or is appended to it, and
 * a district result goes to the content view. The area, business-district, landmark and distance
 * filters are kept in fields that the content view can change through setters, and each later
 * request sends their current values.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.HotelDistanceBean;
import com.garrivex.app.banlv.bean.HotelListData;
import com.garrivex.app.banlv.bean.HotelSearchData;
import com.garrivex.app.banlv.contentview.HotelListContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

/**
 * 酒店列表
 */
public class HotelListActivity extends BaseActivity {

    private HotelListContentView mContentView;
    /**
     * Search criteria from the intent's searchInfo extra; every request and the detail-page launch
     * dereference it, so the extra must be present.
     */
    private HotelSearchData mData;
    /**
     * The four filter strings start empty and are sent as they are on every list request until a
     * setter replaces them.
     */
    private String area;
    private String commerical;
    private String landmark;
    private String kmstr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the first request, which reads mData and the filter fields.
        initSearchInfo();

        initHttpRequestResultHandler();
        initContentView();
        // First load: page 1 with 10 items, using flag 0, which the handler treats as a refresh.
        getHotelListDatas(1,10,0);

    }

    /**
     * Sends the current criteria and filters; flag is handed to HttpUtil, and the handler below
     * replaces the list when its int obj is 0 and appends for any other value.
     */
    public void getHotelListDatas(int pageNum,int pageSize,final int flag) {

        HttpUtil.getHotelList(mApplication.getDeviceSession(), mHttpRequestResultHandler,
                pageNum,
                pageSize,
                mData.sorttype,
                "",
                "",
                mData.resgradeid,
                mData.mintcdirectprice,
                mData.maxtcdirectprice,
                mData.Longitude,
                mData.Latitude,
                mData.searchKey,
                mData.city,
                area,
                commerical,
                landmark,
                kmstr,
                flag
        );

    }

    public void getHotelDistrict(){
        // Requests district data for the search city; the reply arrives in the handler as
        // get_hotel_district.
        HttpUtil.getHotelDistrict(mApplication.getDeviceSession(), mHttpRequestResultHandler,mData.city,null);
    }

    private void initSearchInfo() {

        area ="";
        commerical ="";
        landmark ="";
        kmstr ="";
        mData = (HotelSearchData) getIntent().getSerializableExtra("searchInfo");
    }

    /**
     * The setters only store the value; nothing is reloaded until getHotelListDatas is called
     * again.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public void setCommerical(String commerical) {
        this.commerical = commerical;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setKmstr(String kmstr) {
        this.kmstr = kmstr;
    }

    public HotelSearchData getmData() {
        return mData;
    }

    @Override
    protected void initContentView() {
        mContentView = new HotelListContentView(this);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object obj) {
                // Hides the progress dialog for every result type, including failures.
                mContentView.hideDialog();
                if (resultType.equals("get_hotel_list")) {
                    if (!resultBody.equals("")) {

                        ArrayList<HotelListData> hotelListDatas = JsonFactory.creatArray(resultBody, HotelListData.class);

                        if ((int)obj == 0){
                            // When the activity was opened with flag extra 1, a first result whose
                            // id equals the intent's id extra is dropped. For example, if the
                            // results are [A, B] and the id is A's, only [B] is shown.
                            if (getIntent().getIntExtra("flag", 0) == 1) {

                                if (hotelListDatas.size() > 0) {
                                    if (hotelListDatas.get(0).id.equals(getIntent().getStringExtra("id"))) {
                                        hotelListDatas.remove(0);
                                    }
                                }
                            }
                            mContentView.updateRefresh(hotelListDatas);
                        }else {
                            mContentView.updateLoadMore(hotelListDatas);
                        }

                    } else {

                        // On an empty body the content view's pageNum is stepped back by one, so
                        // its page counter does not move past a page that failed to load.
                        mContentView.pageNum--;
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("get_hotel_district")){
                    if (!resultBody.equals("")) {
                        HotelDistanceBean hotelDistanceBean = JsonFactory.creatObject(resultBody, HotelDistanceBean.class);
                        mContentView.setDistanceData(hotelDistanceBean);
                    }else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };
    }



    @Override
    public void releaseData() {

    }

    public void startHotelWebActivity(String id) {
        // Opens the hotel detail screen for the given id, passing the stay dates from the search
        // criteria.
        Intent intent = new Intent(HotelListActivity.this, HotelInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("startDate", mData.startdate);
        intent.putExtra("endDate", mData.enddate);
        startActivity(intent);
    }

    public void startHotelQActivity(String id) {

    }

    /**
     * Only forwards the label to the content view; mData.sorttype is not changed here.
     */
    public void setSortType(String content){
        mContentView.setSortType(content);
    }



    /**
     * Overwrites the price range and grade in mData; they take effect on the next list request.
     */
    public void setData(String minPrice,String maxPrice,String resgradeidStr){
        mData.mintcdirectprice = minPrice;
        mData.maxtcdirectprice = maxPrice;
        mData.resgradeid = resgradeidStr;
    }
}
