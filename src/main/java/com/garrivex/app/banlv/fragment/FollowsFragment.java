/*
 * Shows a paged list of either the members someone follows or that member's fans, chosen by flag,
 * with load-more and an empty-state message. onViewCreated asks for page 1 and onLoadMore asks for
 * the next one. Both kinds of request share one handler, which acts only on replies tagged
 * "get_follows_list". updateRefresh appends each successful page, so the list only grows while the
 * fragment lives. mPageNum counts the last page requested and is lowered again after a failed
 * reply.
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
import com.garrivex.app.banlv.activity.FollowsListActivity;
import com.garrivex.app.banlv.adapter.FollowListAdapter;
import com.garrivex.app.banlv.bean.FollowsBean;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class FollowsFragment extends Fragment implements XListView.IXListViewListener{
    private FollowsListActivity mActivity;
    private XListView mFollowLv;
    private FollowListAdapter mFollowListAdapter;
    private ArrayList<FollowsBean> mFollowList;
    private HttpRequestResultHandler mHttpRequestResultHandler;

    private View mBackView;
    private TextView mTitleTv;
    private int flag;//0:关注列表  1：粉丝列表
    /**
     * Member whose follows or fans are listed. It must be non-null, since onCreateView calls
     * equals on it.
     */
    private String id;
    private View mEmtryView;
    private ImageView mEmtryIv;
    private TextView mEmtryTv;
    /**
     * Last page requested. onViewCreated sets it to 1.
     */
    private int mPageNum;
    /**
     * Stores id and flag on the fields and also in the arguments Bundle, so onCreate can restore
     * them after the framework recreates the fragment.
     */
    public static FollowsFragment getInstance(String id,int flag) {
        FollowsFragment sf = new FollowsFragment();
        sf.id = id;
        sf.flag =flag;
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putInt("flag", flag);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be FollowsListActivity, whose application supplies the token, session and
        // current member id.
        mActivity = (FollowsListActivity)getActivity();
        if (getArguments() != null) {
            id = getArguments().getString("id", id);
            flag = getArguments().getInt("flag", flag);
        }
        initHttpRequestResultHandler();
    }

    private void initHttpRequestResultHandler() {
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
                if (resultType.equals("get_follows_list")) {
                    if (!resultBody.equals("")) {
                        ArrayList<FollowsBean> followsBeenlist = (ArrayList) JsonFactory.creatArray(resultBody, FollowsBean.class);
                        updateRefresh(followsBeenlist);
                    }else{
                        // Lowers the counter only above 1, so it never drops below the first page.
                        // Example: a failed page 3 sets it to 2, and the next load-more asks for
                        // page 3 again.
                        if (mPageNum > 1) {
                            mPageNum--;
                        }
                        // ends the loading state so the same page can be asked for again
                        mFollowLv.stopLoadMore();
                        Toast.makeText(mActivity, "哎呀，网络出问题了..",
                                Toast.LENGTH_SHORT).show();
                    }
                }else if (resultType.equals("get_follows_list")) {
                    if (!resultBody.equals("")) {
                        ArrayList<FollowsBean> followsBeenlist = (ArrayList) JsonFactory.creatArray(resultBody, FollowsBean.class);
                        updateRefresh(followsBeenlist);
                    }else{
                        Toast.makeText(mActivity, "哎呀，网络出问题了..",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private void updateRefresh(ArrayList<FollowsBean> followsBeenlist) {
        // Appends rather than replaces, so mFollowList holds every page loaded so far.
        mFollowList.addAll(followsBeenlist);
        // Load-more turns on only for exactly 10 items, the page size of every request. A page of
        // 9 or 0 ends paging.
        if (followsBeenlist.size()==10){
            mFollowLv.setPullLoadEnable(true);
        }else{
            mFollowLv.setPullLoadEnable(false);
        }
        mFollowListAdapter.notifyDataSetChanged();
        // The empty view follows the whole list, so it shows only when nothing has loaded at all.
        if (mFollowList.size()==0){
            mEmtryView.setVisibility(View.VISIBLE);
        }else {
            mEmtryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPageNum = 1;
        // flag 0 asks for follows, and any other value asks for fans.
        if (flag ==0){
        refreshFollowsList(id,1,10);
        }else{
             refreshFansList(id,1,10);
        }
    }

    /**
     * 关注列表请求
     * @param id
     */
    private void refreshFollowsList(String id ,int pageNum ,int pageSize) {
        HttpUtil.getFollowsList(mActivity.mApplication.getTokenid(),
                mActivity.mApplication.getDeviceSession(),mHttpRequestResultHandler,id,pageNum,pageSize,null);
    }

    /**
     * 粉丝列表请求
     * @param id
     */
    private void refreshFansList(String id,int pageNum ,int pageSize) {
        HttpUtil.getFansList(mActivity.mApplication.getTokenid(),
                mActivity.mApplication.getDeviceSession(),mHttpRequestResultHandler,id,pageNum,pageSize,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_follows, container, false);
        mFollowLv = v.findViewById(R.id.follow_lv);
        mEmtryView = v.findViewById(R.id.emtry_view);
        mEmtryTv = v.findViewById(R.id.emtry_tv);
        mEmtryIv = v.findViewById(R.id.emtry_iv);
        // The empty-state text differs between the current member's own lists and another
        // member's, decided by comparing id with the logged-in member id.
        if (flag==0){
            mEmtryIv.setImageResource(R.drawable.empty_like_icon);
            if (id.equals(mActivity.mApplication.getUserInfoManger().getMemberid()) ){
                mEmtryTv.setText("  你还没有关注, 赶快添加一些吧");
            }else{
                mEmtryTv.setText("TA还没有关注");
            }
        }else{
            mEmtryIv.setImageResource(R.drawable.empty_follows_icon);
            if (id .equals(mActivity.mApplication.getUserInfoManger().getMemberid() )){
                mEmtryTv.setText("  你还没有粉丝, 赶快发布一篇足迹吧");

            }else{
                mEmtryTv.setText("  TA还没有粉丝");

            }
        }
        // Pull-to-refresh is off, and load-more waits for a full first page.
        mFollowLv.setPullRefreshEnable(false);
        mFollowLv.setPullLoadEnable(false);
        mFollowLv.setXListViewListener(this);
        mFollowList = new ArrayList<>();
        // The adapter keeps this list instance, so mFollowList must not be reassigned.
        mFollowListAdapter = new FollowListAdapter(mActivity,mFollowList);
        mFollowLv.setAdapter(mFollowListAdapter);
        return v;
    }

    /**
     * Left empty because pull-to-refresh is disabled in onCreateView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Raised before the request. The handler lowers it again if the reply is empty.
        mPageNum++;
        if (flag==0){
            refreshFollowsList(id,mPageNum,10);
        }else{
            refreshFansList(id,mPageNum,10);
        }
    }
}
