/*
 * Lists travel campaigns for one type id and city, filtered by a search key, with load-more paging
 * and an empty-state view. Callers set the key or city and call refreshCampaignListViewByKey,
 * which clears the list and requests page 1. onLoadMore raises mCampaignPageNum and requests the
 * next page. Every successful reply, first page or not, is appended by
 * updataLoadMoreCampaignArray, so clearing before the first request is what keeps old and new
 * results apart. The city "全国" is sent as an empty string, and getmCity turns it back for callers.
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
import com.garrivex.app.banlv.activity.TravelCampaignListActivity;
import com.garrivex.app.banlv.adapter.ScreenAdapter;
import com.garrivex.app.banlv.bean.CampaignData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class CampaginFragment extends Fragment implements XListView.IXListViewListener {
    private TravelCampaignListActivity mActivity;
    private XListView mCampaginLv;
    private ArrayList<CampaignData> mCampaginArray;
    private ScreenAdapter adapter;
    private HttpRequestResultHandler mHttpRequestResultHandler;
    private int mCampaignPageNum = 1;// 旅行活动列表页（关键词搜索）

    private String mSearchKey;
    private String mCity;
    private int id;
    private View mEmptyView;
    private ImageView mEmptyImageView;
    private TextView mEmptyTextView;

    /**
     * 创建CampaginFragment
     **/
    public static CampaginFragment getInstance(int id,String city) {
        CampaginFragment sf = new CampaginFragment();
        sf.id = id;
        sf.mCity = city;
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("city", city);
        sf.setArguments(args);
        return sf;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be TravelCampaignListActivity, whose application supplies the token and
        // session for requests.
        mActivity = (TravelCampaignListActivity) getActivity();
        if (getArguments() != null) {
            // Reading from the arguments keeps id and city after the framework recreates the
            // fragment.
            id = getArguments().getInt("id", id);
            mCity = getArguments().getString("city", mCity);
        }
        initHttpRequestResultHandler();
    }


    /**
     * 绑定网络回调处理
     */
    private void initHttpRequestResultHandler() {

        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            public void handlerResult(String resultType, String resultBody,
                                      String throwable, Object object) {
                if (resultType.equals("search_campaign")) {

                    if (!resultBody.equals("")) {

                        ArrayList<CampaignData> dataArray = (ArrayList) JsonFactory.creatArray(
                                resultBody, CampaignData.class);

                        // First pages and later pages are both appended here.
                        updataLoadMoreCampaignArray(dataArray);

                    } else {
                        // Undoes the raise made by onLoadMore, so the failed page is requested
                        // again next time.
                        mCampaignPageNum--;
                        Toast.makeText(mActivity, "哎呀，网络出问题了..",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs with an empty search key.
        mSearchKey = "";
        refreshCampaignListViewByKey();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the article list layout and its list id.
        View v = inflater.inflate(R.layout.fragment_article, container, false);
        mCampaginLv = v.findViewById(R.id.article_lv);

        mEmptyView = v.findViewById(R.id.emtry_view);
        mEmptyImageView = v.findViewById(R.id.emtry_iv);
        mEmptyTextView = v.findViewById(R.id.emtry_tv);

        mCampaginLv.setXListViewListener(this);
        mCampaginLv.setPullLoadEnable(false);
        // Pull-to-refresh is off, so reloading happens only through refreshCampaignListViewByKey.
        mCampaginLv.setPullRefreshEnable(false);
        mCampaginArray = new ArrayList<>();
        adapter = new ScreenAdapter(mCampaginArray, 0, mActivity);
        mCampaginLv.setAdapter(adapter);
        return v;
    }

    /**
     * 加载更多活动
     *
     * @param dataArray
     */
    public void updataLoadMoreCampaignArray(ArrayList<CampaignData> dataArray) {
        if (dataArray.size() < 10) {
            // 没有更多了
            mCampaginLv.setPullLoadEnable(false);
        } else {
            // 允许加载
            mCampaginLv.setPullLoadEnable(true);

        }
        mCampaginArray.addAll(dataArray);
        // The empty view depends on the whole list, not on this page. An empty first page shows
        // it, while an empty later page leaves earlier items visible.
        if (mCampaginArray.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            setEmtryTip();
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshCampaignListViewByKey() {
        // Clearing and notifying before the request removes old results at once, because the reply
        // is appended rather than swapped in.
        mCampaginArray.clear();
        adapter.notifyDataSetChanged();
        mCampaginLv.setPullLoadEnable(false);
        mCampaignPageNum = 1;
        // mCity must be non-null here. The empty string is stored back into mCity, and getmCity
        // later reverses it.
        if (mCity.equals("全国"))
            mCity = "";
        getScreenTypeList(id, mSearchKey, mCity, mCampaignPageNum, 10);
    }

    /**
     * 关键词查询 加载更多
     */
    public void loadMoreCampaignListViewByKey() {
        if (mCity.equals("全国"))
            mCity = "";
        // Uses the page number that onLoadMore has already raised, and keeps the existing items.
        getScreenTypeList(id, mSearchKey, mCity, mCampaignPageNum, 10);
    }

    private void setEmtryTip() {
            mEmptyImageView.setImageResource(R.drawable.empty_campaign_icon);
            mEmptyTextView.setText("暂时还没有相关活动");
    }

    public void getScreenTypeList(int typeId,String key, String city,  int pagenum, int pagesize) {
        // typeId is sent as a decimal string.
        HttpUtil.getScreenTypeCampaign(mActivity.mApplication.getTokenid(), mActivity.mApplication.getDeviceSession(), mHttpRequestResultHandler, pagenum, pagesize, key,
                city, typeId+"",null);
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getmSearchKey(){
        return mSearchKey;}

    public String getmCity() {
        // Turns the empty city used for requests back into "全国" and stores it, so mCity switches
        // between the two forms.
        if (mCity.equals(""))
            mCity = "全国";
        return mCity;
    }

    /**
     * Left empty because pull-to-refresh is disabled in onCreateView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        mCampaignPageNum++;
        loadMoreCampaignListViewByKey();

    }
}
