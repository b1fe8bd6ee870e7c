/*
 * Shows the master footprint list in a two-column grid with pull-to-refresh and load-more.
 * onRefresh checks connectivity and either requests page 1 or reloads the body cached under
 * "master". Responses arrive at one handler, which branches on a refresh or load-more flag. The
 * handler shares the page number, the first-item id and mTravelListArray with the update helpers.
 * EventBus events trigger a refresh or remove an item. Page sizes come from ConstantManger.PAGSIZE
 * rather than a fixed number.
 */
package com.garrivex.app.banlv.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.HomeActivity;
import com.garrivex.app.banlv.adapter.TravelsAdapter;
import com.garrivex.app.banlv.bean.TravelsInfo;
import com.garrivex.app.banlv.bean.eventbus.RefreshListEvent;
import com.garrivex.app.banlv.bean.eventbus.RefreshMasterEvent;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.ConstantManger;
import com.garrivex.app.banlv.ui.xrecyclerview.XRecyclerView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*达人足迹列表的展现*/
public class MasterFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    //足迹的列表
    private XRecyclerView mRecyclerView;
    /**
     * Bound to mTravelListArray; each change to that list is followed by a notify call here.
     */
    private TravelsAdapter mTravelListAdapter;
    private ArrayList<TravelsInfo>mTravelListArray;
    //当前加载的页码
    private int mMasterPageNum = 1;
    //第一条足迹的id
    private int mMasterId;

    private HomeActivity mActivity;

    @Override
    protected int getLayout() {
        // The response handler is created during layout setup, so it is set once this has run.
        initHttpRequestResultHandler();
        return R.layout.fragment_master;
    }

    @Override
    protected void initView(View rootView) {

        mActivity = (HomeActivity) mContext;
        //足迹
        mRecyclerView = rootView.findViewById(R.id.master_travel_list);

        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);

        //设置下拉刷新监听
        mRecyclerView.setLoadingListener(this);

        mTravelListArray = new ArrayList<TravelsInfo>();

        // The list instance is created once and then cleared and refilled; it is never replaced.
        mTravelListAdapter = new TravelsAdapter(mTravelListArray, mActivity, true);
        mRecyclerView.setAdapter(mTravelListAdapter);
    }

    /** 方法描述：初始化网络请求返回数据的处理
     */
    @Override
    protected void initHttpRequestResultHandler() {
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
                // The loading dialog is closed for every response before the result type is
                // checked.
                hideDialog();
                if (resultType.equals("get_home_masterlist")) {
                    if (!resultBody.equals("")) {
                        //把json还原成类对象
                        ArrayList<TravelsInfo> dataArray
                                = JsonFactory.creatArray(resultBody, TravelsInfo.class);
                        //下拉刷新
                        if ((int)object == ConstantManger.REFRESH) {
                            if (dataArray.size() > 0) {
                                // Only the first item's id is compared. Equal ids leave the
                                // current list untouched and only stop the spinner.
                                if (dataArray.get(0).id == mMasterId) {
                                    mActivity.refreshTip("暂无新足迹");
                                    mRecyclerView.refreshComplete();
                                } else {
                                    mMasterId = dataArray.get(0).id;
                                    mActivity.refreshTip("达人足迹已更新");
                                    updataMasterArray(dataArray);
                                }
                            } else {
                                //获取到空数据
                                mMasterId = 0;
                                // The id is reset to 0 so the next non-empty refresh counts as
                                // new, and the list is cleared.
                                updataMasterArray(dataArray);
                            }
                        } else if ((int)object == ConstantManger.LOADINGMORE) {
                            //上拉加载
                            updataLoadMoreMasterArray(dataArray);
                        }
                    } else {
                        // 为空，网络的问题
                       if ((int) object == 0) {
                           // On failure, a refresh only stops the spinner, while a load-more also
                           // rolls back the page counter.
                           stopRefreshMasterTravelListView();
                           Toast.makeText(mActivity, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                       } else if ((int) object == 1) {
                           setFailArray();
                           Toast.makeText(mActivity, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                       }
                    }

                }
            }
        };
    }

    @Override
    protected void lazyFetchData() {
        showDialog("加载中...");
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // mActivity must already have been set by initView before this runs.
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netIntfo = cm.getActiveNetworkInfo();
        // With no active network, the spinner is stopped and the cached list is shown instead.
        if (netIntfo == null) {
            mRecyclerView.refreshComplete();
            mRecyclerView.setPullRefreshEnabled(true);

            //无网络时加载缓存
            initMasterList();
            Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            refreshMasterListView();
        }
    }
    @Override
    public void onLoadMore() {
        loadMoreMasterListView();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshListEvent event) {
        refreshMasterListView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshMasterEvent event) {
        // Only type 1 events marked as master footprints remove an item here.
        if (event.type == 1) {
            if(event.isMasterTravel) {
                int position = event.position;
                deteleEvent(position);
            }
        }
    }

    /**
     * Item-level notifications let the grid animate the removal. For example, removing position 2
     * from 5 items leaves 4, and positions 2 to 3 (a count of 4 − 2 = 2) are rebound.
     */
    public void deteleEvent(int position) {
        mTravelListArray.remove(position);
        mTravelListAdapter.notifyItemRemoved(position);
        mTravelListAdapter.notifyItemRangeChanged(position, mTravelListArray.size() - position);
    }

    public void initMasterList() {

        // An empty cached string skips loading; otherwise the first cached id seeds mMasterId for
        // the next comparison.
        String resultBody = SharePreferenceUtil.getString(mActivity,"master");
        if (!resultBody.equals("")) {
            ArrayList<TravelsInfo> dataArray = JsonFactory.creatArray(resultBody, TravelsInfo.class);
            mMasterId = dataArray.get(0).id;
            updataMasterArray(dataArray);
        }
    }
    public void stopRefreshMasterTravelListView() {
        mRecyclerView.refreshComplete();
    }

    /**
     * Undoes the increment from loadMoreMasterListView so the failed page is asked for again.
     */
    public void setFailArray() {
        mMasterPageNum -= 1;//防止加载页数错误
        mRecyclerView.loadMoreComplete();
    }

    /**
     * A refresh always requests page 1 with the REFRESH flag; the counter is reset when the
     * response arrives.
     */
    public void refreshMasterListView() {
        //下拉刷新
        getMasterPage(1, ConstantManger.PAGSIZE,ConstantManger.REFRESH);
    }
    /**
     * The counter moves forward before the request, and setFailArray moves it back if the request
     * fails.
     */
    public void loadMoreMasterListView(){
        //上拉加载
        mMasterPageNum += 1;
        getMasterPage(mMasterPageNum,ConstantManger.PAGSIZE,ConstantManger.LOADINGMORE);
    }

    //更新Travellist数组
    public void updataMasterArray(ArrayList<TravelsInfo> array) {
        // the list now holds page 1 only
        mMasterPageNum = 1;
        mTravelListArray.clear();
        mRecyclerView.refreshComplete();
        if (array.size() > 0) {
            mTravelListArray.addAll(array);
            // A first page shorter than PAGSIZE marks the end of the list; a full page enables
            // load-more.
            if (array.size() < ConstantManger.PAGSIZE) {
                mRecyclerView.setNoMore(true);
            } else {
                mRecyclerView.setLoadingMoreEnabled(true);
            }
        }
        mTravelListAdapter.notifyDataSetChanged();
    }

    //上啦加载
    public void updataLoadMoreMasterArray(ArrayList<TravelsInfo> array) {
        // A short or empty page ends paging, while a full page only finishes the current
        // load-more.
        if (array.size() > 0) {
            if (array.size() < ConstantManger.PAGSIZE) {
                mRecyclerView.setNoMore(true);
            } else {
                mRecyclerView.loadMoreComplete();
            }
            mTravelListArray.addAll(array);
            mTravelListAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setNoMore(true);
        }
    }
    /**
     * Only the device session is sent, with no token. mActivity must be non-null after the
     * getActivity fallback, since there is no further check.
     */
    public void getMasterPage(int mCampaignPageNum,int pageSize,int type) {
        if (mActivity == null) {
            mActivity = (HomeActivity) getActivity();
        }
        HttpUtil.getMaster(mActivity,mActivity.mApplication.getDeviceSession(),mCampaignPageNum,pageSize,mHttpRequestResultHandler,type);
    }
}
