/*
 * Shows friends' footprints in a two-column grid with pull-to-refresh and load-more, and shows an
 * empty view and a recommendation list when there are none. onRefresh checks connectivity and
 * either requests page 1 or reloads the last page-1 body cached under "normal". Both request kinds
 * return through one shared mHttpRequestResultHandler, which branches on the result type and on
 * the 0/1 refresh or load-more flag. The current page number, the first-footprint snapshot fields
 * and mTravelListArray are shared between the handler and the list helpers. EventBus events can
 * trigger a refresh or remove one item.
 */
package com.garrivex.app.banlv.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.HomeActivity;
import com.garrivex.app.banlv.adapter.RecommendAdapter;
import com.garrivex.app.banlv.adapter.TravelsAdapter;
import com.garrivex.app.banlv.bean.FollowsBean;
import com.garrivex.app.banlv.bean.TravelsInfo;
import com.garrivex.app.banlv.bean.eventbus.RefreshListEvent;
import com.garrivex.app.banlv.bean.eventbus.RefreshMasterEvent;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.xrecyclerview.XRecyclerView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*好友足迹列表的展现*/
public class FriendFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    //足迹的列表
    private XRecyclerView mRecyclerView;
    /**
     * Bound to mTravelListArray, so every change to that list below is followed by a notify call
     * on this adapter.
     */
    private TravelsAdapter mTravelListAdapter;
    private ArrayList<TravelsInfo> mTravelListArray;
    //当前加载的页码
    private int mFriendPageNum = 1;
    //第一条足迹的id
    private int mNormalId;
    //缓存第一条足迹的内容，用来判断内容是否有变化
    private String mTags,mCover,mTitle;

    private String mAccesstype;

    /**
     * Cast from mContext in initView, and fetched again through getActivity by the request and
     * cache helpers when it is still null.
     */
    private HomeActivity mActivity;

    //空数据时显示的布局
    private View mEmtryView;
    //推荐的列表
    private ListView mRecommedLv;

    @Override
    protected int getLayout() {
        // The shared response handler is built here before the layout id is returned, so
        // mHttpRequestResultHandler is set once layout setup has run.
        initHttpRequestResultHandler();
        return R.layout.fragment_friend;
    }

    @Override
    protected void initView(View rootView) {

        // The host must be a HomeActivity; refreshTip, isTokenExpire and mApplication are all
        // reached through this cast.
        mActivity = (HomeActivity) mContext;
        //足迹
        mRecyclerView = rootView.findViewById(R.id.friend_travel_list);
        //空页面
        mEmtryView = rootView.findViewById(R.id.emtry_view);
        //推荐
        mRecommedLv = rootView.findViewById(R.id.recommend_lv);

        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);

        //设置下拉刷新监听
        mRecyclerView.setLoadingListener(this);

        mTravelListArray = new ArrayList<TravelsInfo>();

        // The same list instance is kept for the fragment's life; refreshes clear and refill it
        // rather than replacing it.
        mTravelListAdapter = new TravelsAdapter(mTravelListArray, mActivity, false);
        mRecyclerView.setAdapter(mTravelListAdapter);
    }

    /** 方法描述：初始化网络请求返回数据的处理
     */
    @Override
    protected void initHttpRequestResultHandler() {
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
                // The loading dialog is dismissed first, whichever request finished and whether it
                // succeeded or not.
                hideDialog();

                // An empty resultBody marks a failed request, and throwable then carries the
                // reason text.
                if (resultType.equals("get_foot_print_list")) {
                    if (!resultBody.equals("")) {
                        //把json还原成类对象
                        ArrayList<TravelsInfo> arr = JsonFactory.creatArray(resultBody, TravelsInfo.class);

                        //下拉刷新
                        if ((int)object == 0) {
                            // A refresh counts as "no new data" only when both the first id
                            // matches mNormalId and the whole body equals the cached "normal"
                            // body. For example, if the first id is 42 in both and the bodies
                            // match, only the tip is shown and the spinner is stopped.
                            if (arr.size() > 0) {
                                // Holds the raw body saved by the last refresh that had new data.
                                String normal = SharePreferenceUtil.getString(mActivity,"normal");
                                if (arr.get(0).id == mNormalId && normal.equals(resultBody)) {
                                    mActivity.refreshTip("暂无新足迹");
                                    mRecyclerView.refreshComplete();
                                    if (arr.get(0).cover.equals(mCover) && arr.get(0).title.equals(mTitle) && arr.get(0).tags.equals(mTags)) {
                                        //和上次的数据完全一样
                                    } else {
                                        //内容不一样,更新缓存,更新界面
                                        mNormalId = arr.get(0).id;
                                        // Only the first item is swapped in place here; the rest
                                        // of the list is left as it was.
                                        mCover = arr.get(0).cover;
                                        mTitle = arr.get(0).title;
                                        mTags = arr.get(0).tags;
                                        mTravelListArray.remove(0);
                                        mTravelListArray.add(0, arr.get(0));
                                        mTravelListAdapter.notifyItemChanged(1);
                                    }
                                } else {
                                    //有新数据，保存缓存并刷新列表
                                    SharePreferenceUtil.saveString(mActivity,"normal",resultBody);
                                    // The new body has just been cached, and the first item's id,
                                    // cover, title and tags are recorded so the next refresh can
                                    // be compared against them. The whole list is then replaced.
                                    mNormalId = arr.get(0).id;
                                    mCover = arr.get(0).cover;
                                    mTitle = arr.get(0).title;
                                    mTags = arr.get(0).tags;
                                    mActivity.refreshTip("好友足迹已更新");
                                    updataTravelArray(arr);
                                }
                            } else {
                                //获取到空数据
                                mNormalId = 0;
                                // Resetting the id to 0 makes the next non-empty refresh count as
                                // new. updataTravelArray shows the empty view and fetches
                                // recommendations.
                                updataTravelArray(arr);
                            }
                        } else if ((int)object == 1) {
                            //上拉加载
                            updataLoadMoreTravelArray(arr);
                        }
                    } else {
                        // 为空，判断是token的问题还是网络的问题
                        if (throwable.contains("无法确定用户身份")) {
                            //Token过期的处理
                            mActivity.isTokenExpire();
                        } else {
                            // This is reached only when the failure text is not the identity
                            // error. A failed refresh just stops the spinner, while a failed
                            // load-more also rolls the page number back.
                            if ((int) object == 0) {
                                stopRefreshMasterTravelListView();
                                Toast.makeText(mActivity, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                            } else if ((int) object == 1) {
                                setFailArray();
                                Toast.makeText(mActivity, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else if (resultType.equals("get_recommed_list")) {
                    if (!resultBody.equals("")) {
                        // Each successful response builds a new RecommendAdapter with the current
                        // member id and replaces the previous adapter.
                        ArrayList<FollowsBean> mFollowsBeanList
                                = JsonFactory.creatArray(resultBody, FollowsBean.class);
                        // 设置数据对应的适配器
                        RecommendAdapter recommendAdapter = new RecommendAdapter(mActivity, mFollowsBeanList
                                , 1, mActivity.mApplication.getUserInfoManger().getMemberid());
                        mRecommedLv.setAdapter(recommendAdapter);
                    }
                }
            }
        };
    }

    @Override
    protected void lazyFetchData() {
        // The dialog shown here is dismissed by hideDialog at the top of the response handler.
        showDialog("加载中...");
        onRefresh();
    }

    /**
     * The position comes straight from the event and indexes mTravelListArray. When the adapter
     * reports no items, the empty view is shown and load-more is turned off.
     */
    public void deteleEvent(int position) {
        mTravelListArray.remove(position);
        mTravelListAdapter.notifyDataSetChanged();
        if (mTravelListAdapter.getItemCount() == 0) {
            mEmtryView.setVisibility(View.VISIBLE);
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    /**
     * A refresh always asks for page 1 with flag 0. mFriendPageNum is reset to 1 only when the
     * response arrives, in updataTravelArray.
     */
    public void refreshMasterListView() {
        //下拉刷新
        getTravelList(1,0);
    }
    /**
     * The page is incremented before the request is sent. For example, if page 3 fails,
     * setFailArray brings it back to 2, so the next pull asks for 3 again.
     */
    public void loadMoreMasterListView(){
        //上拉加载
        mFriendPageNum += 1;
        getTravelList(mFriendPageNum,1);
    }

    public void stopRefreshMasterTravelListView() {
        mRecyclerView.refreshComplete();
    }

    /**
     * Undoes the increment made by loadMoreMasterListView, so a failed page is retried rather than
     * skipped.
     */
    public void setFailArray() {
        mFriendPageNum -= 1;//防止加载页数错误
        mRecyclerView.loadMoreComplete();
    }

    //更新Travellist数组
    //下啦刷新
    public void updataTravelArray(ArrayList<TravelsInfo> array) {
        // the list now holds page 1 only
        mFriendPageNum = 1;
        mTravelListArray.clear();
        mRecyclerView.refreshComplete();
        // Load-more is enabled only for a full first page of more than 9 items. For example, 10
        // items enable it and 9 items disable it.
        if (array.size() > 0) {
            mEmtryView.setVisibility(View.GONE);
            mTravelListArray.addAll(array);
            if (array.size() > 9) {
                mRecyclerView.setLoadingMoreEnabled(true);
            } else {
                mRecyclerView.setLoadingMoreEnabled(false);
            }
        }else {
            //没有足迹时显示推荐列表
            mEmtryView.setVisibility(View.VISIBLE);
            getRecommedList();
        }

        mTravelListAdapter.notifyDataSetChanged();
    }
    //上啦加载
    public void updataLoadMoreTravelArray(ArrayList<TravelsInfo> array) {
        // A page of fewer than 10 items is treated as the last one. An empty page also ends
        // paging, without adding anything.
        if (array.size() > 0) {
            if (array.size() < 10) {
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
     * Zeroing mNormalId makes the next refresh result count as new. The null check covers calls
     * made before initView has created the list.
     */
    public void clearData() {
        mNormalId = 0;
        if (mTravelListArray != null) {
            mTravelListArray.clear();
            mTravelListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * type is 0 for refresh and 1 for load-more, matching the values the handler checks on its
     * object argument. With no activity, the cached list is shown instead of sending a request.
     */
    public void getTravelList(int mTravelPageNum, int type) {
        if (mActivity == null) {
            mActivity = (HomeActivity) getActivity();
        }

        if (mActivity != null) {
            HttpUtil.getTravelList(mActivity, mActivity.mApplication.getTokenid()
                    , mActivity.mApplication.getDeviceSession(), mHttpRequestResultHandler, mTravelPageNum, type);
        } else {
            //加载缓存的数据
            initNormalList();
        }
    }

    /**
     * mActivity must already be set; this is called from updataTravelArray once a response or the
     * cache has produced an empty list.
     */
    private void getRecommedList() {
        HttpUtil.getRecommedList(mActivity.mApplication.getTokenid(), mActivity.mApplication.getDeviceSession()
                , mHttpRequestResultHandler, 20, null);
    }

    /**
     * Reads the cache whenever an activity is available. If none can be found, this does
     * nothing. An empty cached array makes get(0) throw.
     */
    public void initNormalList() {
        if (mActivity == null) {
            mActivity = (HomeActivity) getActivity();
        }
        if (mActivity != null) {
            // The "normal" key is written by the refresh handler, which stores the raw page-1
            // response body there.
            String resultBody = SharePreferenceUtil.getString(mActivity,"normal");
            if (!resultBody.equals("")) {
                ArrayList<TravelsInfo> dataArray = JsonFactory.creatArray(resultBody, TravelsInfo.class);
                // Seeding mNormalId from the cache lets the next online refresh detect whether
                // anything changed.
                mNormalId = dataArray.get(0).id;
                updataTravelArray(dataArray);
            }
        }

    }

    /**
     * Runs on the main thread because it ends in list and view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshListEvent event) {
        refreshMasterListView();
    }

    /**
     * Only type 1 events for non-master footprints remove an item here; MasterFragment handles the
     * master ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshMasterEvent event) {
        if (event.type == 1) {
            if(!event.isMasterTravel) {
                int position = event.position;
                deteleEvent(position);
            }
        }
    }

    @Override
    public void onRefresh() {
        // mActivity must already be set by initView, since it is used here without a null check.
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netIntfo = cm.getActiveNetworkInfo();
        // A null active network means there is no connection, so the spinner is stopped,
        // pull-to-refresh stays enabled and the cached page is shown.
        if (netIntfo == null) {
            mRecyclerView.refreshComplete();
            mRecyclerView.setPullRefreshEnabled(true);

            //无网络时加载缓存
            initNormalList();
            Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            refreshMasterListView();
        }
    }

    @Override
    public void onLoadMore() {
        loadMoreMasterListView();
    }
}
