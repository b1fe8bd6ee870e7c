/*
 * Runs a hotel search screen: a header with destination, keyword and a price/star filter sits
 * above a paged hotel list loaded from the server. onCreate sets up the result handler and views,
 * starts position updates, then calls refresh, which takes coordinates from the last position fix
 * and requests page 1. Each list request carries an isBottom flag (0 for a fresh page, 1 for a
 * following page), and the handler reads that flag back as userObject to decide whether to replace
 * the list or append to it. The search button and the keyboard search action bundle destination,
 * keyword and filter into a HotelSearchData and open HotelListActivity. finish stops the position
 * updates that onCreate started.
 */
package com.garrivex.app.banlv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.adapter.HotelAdapter;
import com.garrivex.app.banlv.bean.CityInfo;
import com.garrivex.app.banlv.bean.FilterData;
import com.garrivex.app.banlv.bean.HotelListData;
import com.garrivex.app.banlv.bean.HotelSearchData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.map.PositionManger;
import com.garrivex.app.banlv.ui.popupwindow.SelectLevelPopupWindow;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class HotelReserveActivity extends BaseActivity {

    private EditText mSearchEt;
    private TextView mSelectDestinationTv;
    private View mSelectDestinationView;
    private XListView mLv;
    private Button mSearchBtn;
    private View headView1;
    private TextView mFilterTv;
    private AlertDialog mSelectDateDiolog;
    /**
     * mStartDate and mEndDate hold the default stay, today and the next day, set in initHeadView
     * and passed to both detail screens.
     */
    private String mStartDate;
    private String mEndDate;
    private SelectLevelPopupWindow pw;
    private View mSelectPrice;
    private View mResetPositionView;
    private View mBackView;

    private ArrayList<HotelListData> mHotelListDatas;
    private HotelAdapter mHotelAdapter;
    /**
     * Number of the last page requested. refresh resets it to 1, loadMore increments it before
     * requesting, and a failed following page decrements it back.
     */
    private int pageNum;
    /**
     * String form of the last position fix, or empty strings when no valid fix exists.
     */
    private String lng, lat;
    /**
     * Request code for the location picker, matched in onActivityResult.
     */
    public static final int CHOICELOCATION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpRequestResultHandler();
        initContentView();
        setListener();
        PositionManger.getInstance(mApplication).star();
        refresh();
    }

    /**
     * The destination text "全国" means no city filter, so city stays empty; any other text is sent
     * as the city. isBottom is passed last and comes back to the handler as userObject.
     */
    public void getHotelListDatas(int pageNum, int limit, final int isBottom) {
        String city = "";
        if (!mSelectDestinationTv.getText().toString().trim().equals("全国")) {
            city = mSelectDestinationTv.getText().toString().trim();
        }
        // lng and lat are empty strings when there is no position fix, so the list is then asked
        // for without coordinates.
        HttpUtil.getHotelList(mApplication.getDeviceSession(), mHttpRequestResultHandler, pageNum, limit, "", "", "", "",
                "", "", lng, lat, "", city, "", "", "", "", isBottom);
    }

    public void refresh() {
        // A fix counts as valid only when the latitude is neither Double.MIN_VALUE nor 0. Unlike
        // refreshKeepingDestination, this also overwrites the destination text, with the last city
        // or with the default "广州市" when there is no fix.
        if (PositionManger.getLastLatitude() != Double.MIN_VALUE&&PositionManger.getLastLatitude()!=0) {
            lng = PositionManger.getLastLongitude() + "";
            lat = PositionManger.getLastLatitude() + "";
            mSelectDestinationTv.setText(PositionManger.getLastCity());
        } else {
            lng = "";
            lat = "";
            mSelectDestinationTv.setText("广州市");
        }
        pageNum = 1;
        getHotelListDatas(pageNum, 20, 0);
    }

    /**
     * Same coordinate rule as refresh, but it leaves the destination text alone. The picker
     * result, the reset view and pull-to-refresh all use it.
     */
    public void refreshKeepingDestination() {
        if (PositionManger.getLastLatitude() != Double.MIN_VALUE&&PositionManger.getLastLatitude()!=0) {
            lng = PositionManger.getLastLongitude() + "";
            lat = PositionManger.getLastLatitude() + "";
        } else {
            lng = "";
            lat = "";
        }
        pageNum = 1;
        getHotelListDatas(pageNum, 20, 0);
    }

    public void loadMore() {
        // Pre-increment: with pageNum 1 this requests page 2 with 20 items and flag 1.
        getHotelListDatas(++pageNum, 20, 1);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {

            @Override
            public void handlerResult(String requestID, String resultBody, String errorText, Object userObject) {
                // Only the hotel list request is handled here. userObject is the Integer isBottom
                // passed to getHotelListDatas.
                if (requestID.equals("get_hotel_list")) {
                    if (!resultBody.equals("")) {
                        ArrayList<HotelListData> hotelListDatas = JsonFactory.creatArray(
                                resultBody, HotelListData.class);
                        // Flag 0 means a first page, which replaces the list; any other value
                        // appends.
                        if ((Integer) userObject == 0)
                            updateRefresh(hotelListDatas);
                        else
                            updateLoadMore(hotelListDatas);
                    } else {
                        // An empty body counts as a failed request. For a following page,
                        // decrementing pageNum rolls back the ++ from loadMore().
                        if ((Integer) userObject == 0)
                            mLv.stopRefresh();
                        else
                            pageNum--;
                        // The network error toast is shown for both kinds of request.
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", 0).show();
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker reports a choice with result code 1 and a CityInfo under "data"; any other
        // result leaves the screen unchanged.
        if (requestCode == CHOICELOCATION && resultCode == 1) {
            CityInfo city = (CityInfo) data.getSerializableExtra("data");
            String cityName = city.name;
            mSelectDestinationTv.setText(cityName);
            refreshKeepingDestination();
        }
    }

    private void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startHotelList();
            }
        });
        mSelectPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The popup is built once on the first tap and then reused, so its filter
                // selection stays between openings.
                if (pw == null) {
                    pw = new SelectLevelPopupWindow(HotelReserveActivity.this, HotelReserveActivity.this);
                    pw.setSelectLevelPopupWindowListener(new SelectLevelPopupWindow.SelectLevelPopupWindowListener() {

                        @Override
                        public void onFilterChanged(FilterData filterData) {
                            setFilterData(filterData);
                            // The grade ids are turned into readable labels for display only;
                            // startHotelList sends the raw ids.
                            StringBuilder resgradeidStr = new StringBuilder();
                            if (filterData.resgradeids.size() > 0) {
                                for (int i = 0; i < filterData.resgradeids.size(); i++) {
                                    resgradeidStr.append(replace(filterData.resgradeids.get(i)));
                                    if (i != filterData.resgradeids.size() - 1) {
                                        resgradeidStr.append(",");
                                    }
                                }
                            }

                            // Empty bounds are displayed as "0" and "无限".
                            String maxPrice = filterData.maxPrice.equals("") ? "无限" : filterData.maxPrice;
                            String minPrice = filterData.minPrice.equals("") ? "0" : filterData.minPrice;

                            String str = "¥ " + minPrice + "  -  ¥ " + maxPrice + "  "
                                    + resgradeidStr.toString();
                            // Example: minPrice "" and maxPrice "500" with grades "3" and "4"
                            // build "¥ 0  -  ¥ 500  三星级/舒适,四星级/高档", which is 28 characters, so it
                            // is cut to "¥ 0  -  ¥ 500  三星级/舒适,四星级...".
                            if (str.length() > 25) {
                                str = str.substring(0, 25) + "...";
                            }
                            mFilterTv.setText(str);

                        }
                    });
                    pw.show(HotelReserveActivity.this);
                } else {
                    pw.show(HotelReserveActivity.this);
                }
            }
        });

        mResetPositionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String lastCity = PositionManger.getLastCity();

                // Reset shows the last city, or "广州市" when none is known, and then reloads page 1
                // with the current fix.
                if (lastCity.equals("")) {
                    mSelectDestinationTv.setText("广州市");
                } else {
                    mSelectDestinationTv.setText(lastCity);
                }
                refreshKeepingDestination();
            }
        });

        mSelectDestinationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seclectLoacatin();

            }
        });

        // Pulling down reloads page 1 and keeps the destination. Pulling up requests the next
        // page.
        mLv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                refreshKeepingDestination();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

    }

    private void startHotelList() {
        // A search with the nationwide destination is refused with a toast asking the user to pick
        // a city.
        if (mSelectDestinationTv.getText().toString().trim().equals("全国")) {
            Toast.makeText(HotelReserveActivity.this, "请选择城市后进行搜索", 0).show();
        } else {
            StringBuilder resgradeidStr = new StringBuilder();
            String minPrice = "", maxPrice = "", city = "";
            if (!mSelectDestinationTv.getText().toString().trim().equals("全国")) {
                city = mSelectDestinationTv.getText().toString().trim();
            }

            // With no filter data, the price bounds and grade list are sent as empty strings.
            FilterData filterData = getFilterData();
            if (filterData != null) {
                maxPrice = filterData.maxPrice;
                minPrice = filterData.minPrice;
                for (int i = 0; i < filterData.resgradeids.size(); i++) {
                    // The raw ids are joined with commas, so ["3","4"] becomes "3,4". The id "0,1"
                    // already holds a comma of its own.
                    resgradeidStr.append(filterData.resgradeids.get(i));
                    if (i != filterData.resgradeids.size() - 1) {
                        resgradeidStr.append(",");
                    }
                }
            }

            Intent intent = new Intent(HotelReserveActivity.this, HotelListActivity.class);
            // The search sorts by ascending distance and passes the current lng/lat, which may be
            // empty.
            intent.putExtra("searchInfo", new HotelSearchData("ascdistance", city, "", "", mSearchEt.getText()
                    .toString().trim(), resgradeidStr.toString(), minPrice, maxPrice, lng, lat));
            startActivity(intent);
        }

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_reserve);
        // The list must exist before initHeadView, which adds the headers and the adapter to it.
        mLv = findViewById(R.id.lv);
        initHeadView();
    }

    private void initHeadView() {
        View headView = View.inflate(this, R.layout.view_hotel_reserve_head, null);
        headView1 = View.inflate(this, R.layout.view_hotel_reserve_head1, null);
        mBackView = headView.findViewById(R.id.back_btn);
        mSelectDestinationTv = headView.findViewById(R.id.destination_tv);
        mSelectDestinationView = headView.findViewById(R.id.select_destination_view);
        mResetPositionView = headView.findViewById(R.id.reset_position);

        mStartDate = TimeUtil.getDate();
        // The end date is the start date moved forward one day by TimeUtil.countDate.
        mEndDate = TimeUtil.countDate(TimeUtil.getDate(), 1);
        mSearchEt = headView.findViewById(R.id.search_et);
        mSearchBtn = headView.findViewById(R.id.search_btn);
        mSelectPrice = headView.findViewById(R.id.select_price);
        mFilterTv = headView.findViewById(R.id.filter_tv);

        // The destination first shows the last known city. refresh then replaces it during
        // onCreate.
        mSelectDestinationTv.setText(PositionManger.getLastCity());

        // headView1 is the second header, which updateRefresh shows only when a first page returns
        // hotels.
        mLv.addHeaderView(headView);
        mLv.addHeaderView(headView1);
        mHotelListDatas = new ArrayList<>();
        // The adapter holds mHotelListDatas, so updates change that same list in place and then
        // notify.
        mHotelAdapter = new HotelAdapter(this, mHotelListDatas, 2,true);
        mLv.setAdapter(mHotelAdapter);

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        // 隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                        startHotelList();
                        break;
                    }
                    default:
                        break;
                }
                // Returning true consumes every editor action, not only search.
                return true;
            }
        });
    }

    @Override
    public void releaseData() {

    }

    @Override
    public void finish() {
        super.finish();
        // Stops the position updates started in onCreate whenever the screen finishes.
        PositionManger.getInstance(mApplication).stop();
    }

    public void seclectLoacatin() {
        Intent intent = new Intent(this, LocationChoiceActivity.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, CHOICELOCATION);
    }

    /**
     * Maps a star-grade id to its label. Unknown ids give an empty string, which still takes a
     * comma slot in the filter text.
     */
    private String replace(String string) {
        String string2 = "";
        switch (string) {
            case "0,1":
                string2 = "二星级以下";
                break;
            case "2":
                string2 = "二星级/经济";
                break;
            case "3":
                string2 = "三星级/舒适";
                break;
            case "4":
                string2 = "四星级/高档";
                break;
            case "5":
                string2 = "五星级/豪华";
                break;
            default:
                break;
        }
        return string2;
    }

    /**
     * Replaces the list with the first page and stops the refresh indicator. An empty page hides
     * the second header and turns off pull-to-load.
     */
    public void updateRefresh(ArrayList<HotelListData> hotelListDatas) {
        mHotelListDatas.clear();
        mLv.stopRefresh();

        if (hotelListDatas.size() > 0) {
            headView1.setVisibility(View.VISIBLE);
            mLv.setPullLoadEnable(true);
        } else {
            headView1.setVisibility(View.GONE);
            mLv.setPullLoadEnable(false);
        }
        mHotelListDatas.addAll(hotelListDatas);
        mHotelAdapter.notifyDataSetChanged();
    }

    /**
     * An empty following page turns off pull-to-load. pageNum keeps its incremented value, so a
     * later pull-up asks for the page after it.
     */
    public void updateLoadMore(ArrayList<HotelListData> hotelListDatas) {
        if (hotelListDatas.size() > 0) {
            mLv.setPullLoadEnable(true);
        } else {
            mLv.setPullLoadEnable(false);
        }
        mHotelListDatas.addAll(hotelListDatas);
        mHotelAdapter.notifyDataSetChanged();
    }

    /**
     * Both detail launchers send the hotel id and the default stay dates and differ only in the
     * target activity.
     */
    public void startHotelWebActivity(String id) {
        Intent intent = new Intent(HotelReserveActivity.this, HotelInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("startDate", mStartDate);
        intent.putExtra("endDate", mEndDate);
        startActivity(intent);
    }

    public void startHotelQActivity(String id) {
        Intent intent = new Intent(HotelReserveActivity.this, HotelOtherInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("startDate", mStartDate);
        intent.putExtra("endDate", mEndDate);
        startActivity(intent);
    }

}
