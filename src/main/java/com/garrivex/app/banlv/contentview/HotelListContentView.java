/*
 * Builds the hotel list screen on the owning activity and turns star/price, sort, position and
 * search input into list reloads. Each filter writes its choice into the activity's query state
 * (getmData, setData, setKmstr and the other setters) and then calls refresh. refresh asks the
 * activity for page 1 with size 10 and mode 0, and loadMore asks for the next page with mode 1.
 * Results come back through updateRefresh, which replaces the list the adapter shows, or
 * updateLoadMore, which appends to it. The position popup needs district data first: the first tap
 * asks the activity for it, and setDistanceData then builds and shows the popup.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.HotelListActivity;
import com.garrivex.app.banlv.adapter.HotelAdapter;
import com.garrivex.app.banlv.bean.FilterData;
import com.garrivex.app.banlv.bean.HotelDistanceBean;
import com.garrivex.app.banlv.bean.HotelListData;
import com.garrivex.app.banlv.ui.popupwindow.FilterdistancePopupWindow;
import com.garrivex.app.banlv.ui.popupwindow.SelectLevelPopupWindow;
import com.garrivex.app.banlv.ui.popupwindow.SelectPositionPopupWindow;
import com.garrivex.app.banlv.ui.xlistview.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HotelListContentView extends BaseContentView {


    private int pageSize;
    /**
     * Page last requested. refresh resets it to 1 and loadMore increments it before each request.
     */
    public int pageNum = 1;

    private View mPopuwindowView;
    private View mSelectView1;
    private View mSelectView2;
    private View mSelectView3;
    private SelectLevelPopupWindow pw;
    private WeakReference<HotelListActivity> mWeakReference;
    private HotelListActivity mActivity;
    private HotelDistanceBean mhotelDistanceBean;
    private SelectPositionPopupWindow mSelectPositionPw;
    private FilterdistancePopupWindow mFilterPw;
    private PopupWindow mFunctionMenu;
    private TextView mSortTypeTv;
    private EditText mSearchEt;
    private AlertDialog mSelectDateDiolog;
    /**
     * The same list instance is handed to the adapter in initView, so updates mutate it in place
     * and then notify; reassigning it would detach the adapter.
     */
    private ArrayList<HotelListData> mHotelListDatas;
    private HotelAdapter mHotelAdapter;
    private XListView mHotelLv;
    private View mBackView;
    private View mEmtryTv;


    /**
     * initView must run before setListener, because the listeners attach to views that initView
     * finds.
     */
    public HotelListContentView(HotelListActivity activity) {
        mWeakReference = new WeakReference<>(activity);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    private void setListener() {
        mSelectView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //筛选星级
                if (pw == null) {
                    // The popup is built only on the first tap, seeded from the activity's current
                    // query. Later taps reuse it as it is and do not re-read the query.
                    pw = new SelectLevelPopupWindow(mActivity, mActivity);
                    String mintcdirectprice = mActivity.getmData().mintcdirectprice;
                    String maxtcdirectprice = mActivity.getmData().maxtcdirectprice;
                    String resgradeid = mActivity.getmData().resgradeid;
                    int max;
                    int min;
                    // Both an empty minimum and "0" give 0. Any other value goes through
                    // Integer.valueOf, which throws NumberFormatException for non-numeric text.
                    if (mintcdirectprice.equals("") || mintcdirectprice.equals("0")) {
                        min = 0;
                    } else {
                        min = Integer.valueOf(mintcdirectprice);
                    }
                    // An empty maximum means no upper bound, shown as 500. Otherwise the
                    // maximum string is parsed and must be numeric.
                    if (maxtcdirectprice.equals("")) {
                        max = 500;
                    } else {
                        max = Integer.valueOf(maxtcdirectprice);
                    }
                    pw.setDatas(min, max, resgradeid);
                    pw.setSelectLevelPopupWindowListener(new SelectLevelPopupWindow.SelectLevelPopupWindowListener() {
                        @Override
                        public void onFilterChanged(FilterData filterData) {
                            // Joins the selected grade ids with commas, so [26, 24] becomes
                            // "26,24". An empty selection gives "".
                            StringBuilder resgradeidStr = new StringBuilder();
                            if (filterData.resgradeids.size() > 0) {
                                for (int i = 0; i < filterData.resgradeids.size(); i++) {
                                    resgradeidStr.append(filterData.resgradeids.get(i));
                                    if (i != filterData.resgradeids.size() - 1) {
                                        resgradeidStr.append(",");
                                    }
                                }
                            }
                            // Stores the new price range and grades on the activity, then reloads
                            // from page 1.
                            mActivity.setData(filterData.minPrice, filterData.maxPrice, resgradeidStr.toString());
                            refresh();

                        }
                    });
                    pw.show(mActivity);
                } else {
                    pw.show(mActivity);
                }


            }
        });
        mSelectView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //筛选排序
                if (mFilterPw == null) {
                    // Created lazily on the first tap and reused on every later tap.
                    mFilterPw = new FilterdistancePopupWindow(mActivity, mActivity);

                }
                mFilterPw.show(mActivity);
            }


        });
        mSelectView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both of these are set only by setDistanceData. Until it has run, a tap asks the
                // activity to fetch district data instead of showing a popup.
                if (mhotelDistanceBean != null && mSelectPositionPw != null) {
                    mSelectPositionPw.show(mActivity);
                } else {
                    mActivity.getHotelDistrict();
                }


            }
        });


        // onRefresh is empty because initView disables pull-to-refresh. Reaching the bottom
        // requests the next page.
        mHotelLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

                loadMore();
            }

        });
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only the search action updates the key and reloads. Other actions are
                    // ignored, but true is still returned, so they are consumed.
                    case EditorInfo.IME_ACTION_SEARCH:
                        mActivity.getmData().searchKey = mSearchEt.getText().toString().trim();
                        refresh();
                        break;
                }
                return true;
            }

        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field, including leaving only whitespace, resets the key and
                // reloads at once without pressing search. Non-empty typing sends no query. The
                // watcher is added after initView's setText, so restoring the key does not trigger
                // a reload.
                if (s.toString().trim().length() == 0) {
                    mActivity.getmData().searchKey = "";
                    refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    /**
     * Collects the names of districts, commercial areas and landmarks into three string lists. The
     * popup is built with these lists only on the first call; later calls reuse it with its
     * original lists.
     */
    public void setDistanceData(HotelDistanceBean hotelDistanceBean) {
        mhotelDistanceBean = hotelDistanceBean;
        List<HotelDistanceBean.CommericalArrayBean> commericalArray = hotelDistanceBean.commericalArray;
        List<HotelDistanceBean.DistrictArrayBean> districtArray = hotelDistanceBean.districtArray;
        List<HotelDistanceBean.LandmarkArrayBean> landmarkArray = hotelDistanceBean.landmarkArray;
        ArrayList<String> data1 = new ArrayList<>();
        ArrayList<String> data2 = new ArrayList<>();
        ArrayList<String> data3 = new ArrayList<>();

        for (int i = 0; i < districtArray.size(); i++) {
            data1.add(districtArray.get(i).name);
        }
        for (int i = 0; i < commericalArray.size(); i++) {
            data2.add(commericalArray.get(i).name);
        }
        for (int i = 0; i < landmarkArray.size(); i++) {
            data3.add(landmarkArray.get(i).name);
        }


        if (mSelectPositionPw == null) {
            mSelectPositionPw = new SelectPositionPopupWindow(mActivity, mActivity, data1, data2, data3);

        }
        // Set on every call, replacing any earlier listener.
        mSelectPositionPw.setOnSelectPositionPopupWindowListener(new SelectPositionPopupWindow.SelectPositionPopupWindowListener() {
            @Override
            public void onSelectPositionChanged(String s, int mFlag) {
                // "不限" becomes an empty string, so that position field carries no restriction.
                if (s.equals("不限")) {
                    s = "";
                }
                // mFlag picks the single field that receives s: 0 is distance, 1 is area, 2 is
                // commercial area, and anything else is landmark. The other three fields are
                // cleared, so only one position criterion applies at a time. For distance, "3km"
                // becomes "3", and other strings pass through unchanged.
                if (mFlag == 0) {
                    //位置
                    if (s.equals("1km")) {
                        s = "1";
                    } else if (s.equals("3km")) {
                        s = "3";
                    } else if (s.equals("5km")) {
                        s = "5";
                    } else if (s.equals("10km")) {
                        s = "10";
                    }
                    mActivity.setKmstr(s);
                    mActivity.setArea("");
                    mActivity.setCommerical("");
                    mActivity.setLandmark("");
                } else if (mFlag == 1) {

                    mActivity.setKmstr("");
                    mActivity.setArea(s);
                    mActivity.setCommerical("");
                    mActivity.setLandmark("");
                } else if (mFlag == 2) {
                    mActivity.setKmstr("");
                    mActivity.setArea("");
                    mActivity.setCommerical(s);
                    mActivity.setLandmark("");
                } else {
                    mActivity.setKmstr("");
                    mActivity.setArea("");
                    mActivity.setCommerical("");
                    mActivity.setLandmark(s);
                }
                refresh();
            }
        });

        mSelectPositionPw.show(mActivity);

    }

    private void initView() {


        // The layout must be set before any findViewById call below.
        mActivity.setContentView(R.layout.activity_hotel_list);
        mHotelLv = mActivity.findViewById(R.id.hotel_lv);
        mBackView = mActivity.findViewById(R.id.back_btn);
        mEmtryTv = mActivity.findViewById(R.id.emtry_tv);
        mSelectView1 = mActivity.findViewById(R.id.select_view1);
        mSelectView2 = mActivity.findViewById(R.id.select_view2);
        mSelectView3 = mActivity.findViewById(R.id.select_view3);
        mSearchEt = mActivity.findViewById(R.id.search_content_edittext);
        // Restores the current search key and puts the cursor at its end. The key must be non-null
        // here.
        mSearchEt.setText(mActivity.getmData().searchKey);

        mSearchEt.setSelection(mActivity.getmData().searchKey.length());
        mPopuwindowView = mActivity.findViewById(R.id.popuwindow_view);
        mSortTypeTv = mActivity.findViewById(R.id.sort_type_tv);
        // Pull-to-refresh stays off. Load-more is switched on or off by the update methods,
        // depending on whether a page had results.
        mHotelLv.setPullRefreshEnable(false);
        mHotelListDatas = new ArrayList<>();
        // When the "flag" extra is 1, the hint becomes the "name" extra followed by "附近的酒店", and
        // the adapter gets false as its last argument. Otherwise it gets true.
        if (mActivity.getIntent().getIntExtra("flag", 0) == 1) {
            //附近的酒店
            mSearchEt.setHint(mActivity.getIntent().getStringExtra("name") + "附近的酒店");
            mHotelAdapter = new HotelAdapter(mActivity, mHotelListDatas, 0, false);
        } else {
            mHotelAdapter = new HotelAdapter(mActivity, mHotelListDatas, 0, true);
        }
        mHotelLv.setAdapter(mHotelAdapter);
        initLoadingDialog(true, mActivity);

    }


    @Override
    public void initBaseContentView() {


    }



    /**
     * Maps a grade code to its label, for example 24 to "四星级/高档". Any code not listed returns "".
     */
    private String replace(int code) {
        String inre = "";
        switch (code) {
            case 26:
                inre = "三星级/舒适";
                break;
            case 24:
                inre = "四星级/高档";
                break;
            case 23:
                inre = "五星级/豪华";
                break;
            case 27:
                inre = "二星级/经济";
                break;
            case 34:
                inre = "快捷连锁";
                break;
        }

        return inre;
    }

    /**
     * Replaces the whole list. An empty result shows the empty view and disables load-more; a
     * non-empty one hides the empty view and enables it.
     */
    public void updateRefresh(ArrayList<HotelListData> data) {
        mHotelListDatas.clear();
        if (data.size() > 0) {
            mEmtryTv.setVisibility(View.GONE);
            mHotelLv.setPullLoadEnable(true);

        } else {
            mEmtryTv.setVisibility(View.VISIBLE);
            mHotelLv.setPullLoadEnable(false);

        }
        mHotelListDatas.addAll(data);
        mHotelAdapter.notifyDataSetChanged();
    }

    public void updateLoadMore(ArrayList<HotelListData> data) {
        // An empty page disables further load-more. Whatever arrived is appended after the
        // existing items.
        if (data.size() > 0) {
            mHotelLv.setPullLoadEnable(true);

        } else {
            mHotelLv.setPullLoadEnable(false);

        }
        mHotelListDatas.addAll(data);
        mHotelAdapter.notifyDataSetChanged();
    }

    /**
     * Always restarts at page 1 with 10 items and mode 0.
     */
    public void refresh() {
        pageNum = 1;
        mActivity.getHotelListDatas(pageNum, 10, 0);
    }

    /**
     * Increments the page before requesting it with mode 1, so the first load-more after a refresh
     * asks for page 2.
     */
    public void loadMore() {
        pageNum++;
        mActivity.getHotelListDatas(pageNum, 10, 1);
    }

    public void setSortType(String sortType) {
        mSortTypeTv.setText(sortType);
    }

}
