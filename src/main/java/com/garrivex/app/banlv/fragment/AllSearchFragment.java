/*
 * Shows one category of a combined search result (activities, hotels, tickets or panic-buying
 * items) in an XListView, with paging through pull-to-load-more. The category index travels
 * through the fragment arguments, decides which list and adapter initAdapter creates, and steers
 * every switch in the class. The first page is handed in through setData, which also stores the
 * city and keyword. onLoadMore then raises the page counter and calls HttpUtil.getSearchAll; the
 * result comes back to the handler built in onCreate and is appended by updataLoadMore. Pull-load
 * is enabled only when the latest batch held exactly ten items, the page size requested.
 */
package com.garrivex.app.banlv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SearchAllActivity;
import com.garrivex.app.banlv.adapter.AllActivityAdpter;
import com.garrivex.app.banlv.adapter.HotelAdapter;
import com.garrivex.app.banlv.adapter.PanicBuyingAdapter;
import com.garrivex.app.banlv.adapter.TicketAdapter;
import com.garrivex.app.banlv.bean.AllsearchData;
import com.garrivex.app.banlv.bean.HotelListData;
import com.garrivex.app.banlv.bean.TicketDatas;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.map.PositionManger;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class AllSearchFragment extends Fragment  implements XListView.IXListViewListener{
    /**
     * Placeholder shown when setData receives an empty list; setEmtryTip sets its image and text.
     */
    private View mEmptyView;
    private ImageView mEmptyImageView;
    private TextView mEmptyTextView;
    /**
     * Host activity, cast in onCreate. It also supplies the device session and the context for the
     * adapters and toasts.
     */
    private SearchAllActivity mActivity;
    /**
     * Last requested page, counted from 1. setData resets it, onLoadMore raises it before each
     * request, and it is lowered again when that request returns an empty body.
     */
    private int mCampaignPageNum = 1;
    private XListView mLv;
    /**
     * City and keyword are saved by setData and reused unchanged for every later page request.
     */
    private String mCity;
    // 0: activity, 1: hotel, 2: ticket, 3: panic buying
    private int mType;
    private String mKey;
    /**
     * Receives search responses. It is created once in onCreate and passed to each
     * HttpUtil.getSearchAll call.
     */
    private HttpRequestResultHandler mHttpRequestResultHandler;
    /**
     * initAdapter creates only the list and adapter that match mType; the other three stay null.
     */
    private ArrayList<AllsearchData.ActivityJsonArrayBean> mActivityArray;
    private AllActivityAdpter mAllActivityAdpter;
    private ArrayList<HotelListData> mHotelArray;
    private HotelAdapter mHotelAdapter;
    private ArrayList<TicketDatas> mSceneryArray;
    private TicketAdapter mTicketAdapter;
    private ArrayList<AllsearchData.PanicBuyingJsonArrayBean> mPanicBuyingArray;
    private PanicBuyingAdapter mPanicBuyingAdapter;

    public AllSearchFragment() {
        super();

    }

    /**
     * Pull refresh is switched off in onCreateView, and this method does nothing.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * The page number is raised before the request so the next page is asked for; after setData,
     * for example, the counter goes from 1 to 2. If mType is outside 0 to 3, type stays empty and
     * the request is still sent.
     */
    @Override
    public void onLoadMore() {
        mCampaignPageNum++;
        String type="";
        switch (mType) {
            case 0:
                type="ACTIVITY";
                break;
            case 1:
                type="PNHOTEL";
                break;
            case 2:
                type="PNTICKET";
                break;
            case 3:
                type="PANICBUYING";
                break;
            default:

                break;
        }
            loadMoreListViewByKey(type, mKey, mCity, mCampaignPageNum);

    }


    /**
     * Stores the type both in the field and in the arguments Bundle. When the system recreates the
     * fragment, the field starts fresh, but the arguments come back and onCreate reads the type
     * from them.
     */
    public static AllSearchFragment getInstance(int type) {
        AllSearchFragment sf = new AllSearchFragment();
        sf.mType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the current field value when the key is absent.
            mType = getArguments().getInt("type", mType);
        }
        initHttpRequestResultHandler();
        // The host must be a SearchAllActivity; otherwise this cast throws ClassCastException.
        mActivity= (SearchAllActivity) getActivity();

    }


    private void initHttpRequestResultHandler() {
        mHttpRequestResultHandler = new HttpRequestResultHandler() {

            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
                // Responses tagged with any result type other than search_all are ignored.
                if (resultType.equals("search_all")) {
                    // An empty body counts as a failed request: the page counter steps back so the
                    // next load-more asks for the same page again, and a network error toast is
                    // shown. A non-empty body is parsed and appended to the list, never replacing
                    // it.
                    if(!resultBody.equals("")) {
                    AllsearchData allsearchData = (AllsearchData) JsonFactory
                            .creatObject(resultBody, AllsearchData.class);
                    updataLoadMore(allsearchData);

                   } else {

                        mCampaignPageNum--;
                        Toast.makeText(mActivity, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_article, container, false);
        mLv = v.findViewById(R.id.article_lv);
        mEmptyView = v.findViewById(R.id.emtry_view);
        mEmptyImageView = v.findViewById(R.id.emtry_iv);
        mEmptyTextView = v.findViewById(R.id.emtry_tv);
        // Both pull gestures start disabled; setData turns load-more on only after a full first
        // page arrives.
        mLv.setXListViewListener(this);
            mLv.setPullLoadEnable(false);
        mLv.setPullRefreshEnable(false);
        // Must run before setData or updataLoadMore, because both use the list and adapter built
        // here.
        initAdapter();
        return v;
    }

    private void initAdapter() {
        // Each adapter receives the ArrayList that setData and updataLoadMore later clear and
        // fill, followed by notifyDataSetChanged.
        switch (mType) {
            case 0:
                mActivityArray = new ArrayList<>();
                mAllActivityAdpter = new AllActivityAdpter(mActivityArray, mActivity);
                mLv.setAdapter(mAllActivityAdpter);
                break;
            case 1:
                mHotelArray = new ArrayList<>();
                mHotelAdapter =new HotelAdapter(mActivity,mHotelArray,1,true);
                mLv.setAdapter(mHotelAdapter);

                break;
            case 2:
                mSceneryArray = new ArrayList<>();
                mTicketAdapter = new TicketAdapter(mSceneryArray, mActivity ,1);
                mLv.setAdapter(mTicketAdapter);
                break;
            case 3:
                mPanicBuyingArray = new ArrayList<>();
                mPanicBuyingAdapter = new PanicBuyingAdapter(mPanicBuyingArray, mActivity);
                mLv.setAdapter(mPanicBuyingAdapter);
                break;

            default:
                break;
        }
    }


    /**
     * Replaces the shown list with a fresh first page. The city and key are saved for later pages,
     * the counter returns to 1, and the matching list is cleared before it is refilled. An empty
     * batch shows the empty view with a category tip. A batch of exactly 10 enables load-more,
     * while a batch of 7, for example, disables it, since a page shorter than the requested 10 is
     * the last. Each branch reads only its own category's array from allsearchData; the other
     * arrays are not read.
     */
    public void setData(AllsearchData allsearchData, String city, String searchKey) {
        this.mCity=city;
        this.mKey=searchKey;
        mCampaignPageNum = 1;
        switch (mType) {
            case 0:
                mActivityArray.clear();
                if (allsearchData.activityJsonArray.size()==0) {
                    mLv.setPullLoadEnable(false);
                    mEmptyView.setVisibility(View.VISIBLE);
                    setEmtryTip("暂时还没有相关活动");
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    if (allsearchData.activityJsonArray.size() == 10) {
                        mLv.setPullLoadEnable(true);
                    } else {
                        mLv.setPullLoadEnable(false);
                    }
                    mActivityArray.addAll(allsearchData.activityJsonArray);
                }
                mAllActivityAdpter.notifyDataSetChanged();
                break;
            case 1:
                mHotelArray.clear();
                if (allsearchData.hotelJsonArray.size()==0) {
                    mLv.setPullLoadEnable(false);
                    mEmptyView.setVisibility(View.VISIBLE);
                    setEmtryTip("暂时还没有相关酒店");
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    if (allsearchData.hotelJsonArray.size() == 10) {
                        mLv.setPullLoadEnable(true);
                    } else {
                        mLv.setPullLoadEnable(false);
                    }
                    mHotelArray.addAll(allsearchData.hotelJsonArray);
                }
                mHotelAdapter.notifyDataSetChanged();
                break;
            case 2:
                mSceneryArray.clear();
                if (allsearchData.sceneryJsonArray.size() ==0) {
                    mLv.setPullLoadEnable(false);
                    mEmptyView.setVisibility(View.VISIBLE);
                    setEmtryTip("暂时还没有相关门票");
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    if (allsearchData.sceneryJsonArray.size() == 10) {
                        mLv.setPullLoadEnable(true);
                    } else {
                        mLv.setPullLoadEnable(false);
                    }
                    mSceneryArray.addAll(allsearchData.sceneryJsonArray);
                }
                mTicketAdapter.notifyDataSetChanged();
                break;
            case 3:
                mPanicBuyingArray.clear();
                if (allsearchData.panicBuyingJsonArray.size() ==0) {
                    mLv.setPullLoadEnable(false);
                    mEmptyView.setVisibility(View.VISIBLE);
                    setEmtryTip("暂时还没有相关抢购");
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    if (allsearchData.panicBuyingJsonArray.size() == 10) {
                        mLv.setPullLoadEnable(true);
                    } else {
                        mLv.setPullLoadEnable(false);
                    }
                    mPanicBuyingArray.addAll(allsearchData.panicBuyingJsonArray);
                }
                mPanicBuyingAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }


    /**
     * Appends a further page without clearing. The same size rule applies: 10 new items keep
     * load-more on, and fewer turn it off. An empty page only disables load-more and leaves the
     * empty view as it is, since the earlier items are still shown.
     */
    public void updataLoadMore(AllsearchData allsearchData) {
        switch (mType) {
            case 0:
                if (allsearchData.activityJsonArray.size() == 0) {
                    mLv.setPullLoadEnable(false);
                } else {
                    if (allsearchData.activityJsonArray.size() == 10) {
                        mLv.setPullLoadEnable(true);
                    } else {
                        mLv.setPullLoadEnable(false);
                    }
                    mActivityArray.addAll(allsearchData.activityJsonArray);
                }
                mAllActivityAdpter.notifyDataSetChanged();
                break;
            case 1:
                if (allsearchData.hotelJsonArray.size() == 0) {
                    mLv.setPullLoadEnable(false);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    if (allsearchData.hotelJsonArray.size() == 10) {
                        mLv.setPullLoadEnable(true);
                    } else {
                        mLv.setPullLoadEnable(false);
                    }
                    mHotelArray.addAll(allsearchData.hotelJsonArray);
                }
                mHotelAdapter.notifyDataSetChanged();
                break;
            case 2:
                if (allsearchData.sceneryJsonArray.size() ==0) {
                    mLv.setPullLoadEnable(false);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    if (allsearchData.sceneryJsonArray.size() == 10) {
                        mLv.setPullLoadEnable(true);
                    } else {
                        mLv.setPullLoadEnable(false);
                    }
                    mSceneryArray.addAll(allsearchData.sceneryJsonArray);
                }
                mTicketAdapter.notifyDataSetChanged();
                break;
            case 3:
                if (allsearchData.panicBuyingJsonArray.size() ==0) {
                    mLv.setPullLoadEnable(false);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    if (allsearchData.panicBuyingJsonArray.size() == 10) {
                        mLv.setPullLoadEnable(true);
                    } else {
                        mLv.setPullLoadEnable(false);
                    }
                    mPanicBuyingArray.addAll(allsearchData.panicBuyingJsonArray);
                }
                mPanicBuyingAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

    /**
     * Picks the empty-state image by category; the caller supplies the text.
     */
    private void setEmtryTip(String tip) {
        switch (mType) {
            case 0:
                mEmptyImageView.setImageResource(R.drawable.empty_campaign_icon);
                break;
            case 1:
                mEmptyImageView.setImageResource(R.drawable.empty_hotel_icon);
                break;
            case 2:
                mEmptyImageView.setImageResource(R.drawable.empty_ticket_icon);
                break;
            case 3:
                mEmptyImageView.setImageResource(R.drawable.empty_sale_icon);
                break;
            default:

                break;
        }
        mEmptyTextView.setText(tip);
    }
    /**
     * Reads the last known position from PositionManger and sends an empty string for any
     * coordinate equal to zero or Double.MIN_VALUE. For example, 0.0 becomes "" while 31.2 is sent
     * as "31.2". The page size of 10 passed here is the number that setData and updataLoadMore
     * compare against to decide whether more pages exist.
     */
    public void loadMoreListViewByKey(String type, String key, String city,int pagenum) {
        //获取位置（纬度）
        double lastLatitude = PositionManger.getLastLatitude();
        //获取位置（经度）
        double lastLongitude = PositionManger.getLastLongitude();
        String lat=lastLatitude+"";
        String log=lastLongitude+"";
        if(lastLatitude==Double.MIN_VALUE||lastLatitude==0){
            lat="";
        }
        if(lastLongitude==Double.MIN_VALUE||lastLongitude==0){
            log="";
        }
        // The handler passed here is the one whose search_all branch appends the returned page
        // through updataLoadMore.
        HttpUtil.getSearchAll(mActivity.mApplication.getDeviceSession(), mHttpRequestResultHandler, pagenum, 10, key,city,type,lat,log,null);
    }

}
