/*
 * Shows the list of groups, with a footer that counts them and a tips view when there are none.
 * updataGroupArray replaces the contents of mGroupArray in place. The adapter is created on the
 * first update and holds that same list. Later updates only notify the adapter and then set the
 * list, footer and tips visibility from the new size. The back, create and search buttons hand
 * control to the activity.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.GroupListActivity;
import com.garrivex.app.banlv.adapter.GroupListAdapter;
import com.garrivex.app.banlv.bean.GroupListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 群列表界面
 * */
public class GroupListContentView extends BaseContentView {

    private WeakReference<GroupListActivity> mWeakReference;
    private GroupListActivity mActivity;

    private ListView mGroupList;
    private ArrayList<GroupListItem> mGroupArray;
    private GroupListAdapter mGroupListAdapter;
    private TextView mTitleTextView;
    private View mNoGroupTipsView;//没有圈子的提示view
    private View mBackBtn;//返回按钮
    private TextView mGroupListFootView;//列表底部view
    private View mCreateGroupView;//创建圈子按钮
    private View mSearchView;//搜索圈子按钮

    public GroupListContentView(GroupListActivity activity){
        mWeakReference = new WeakReference<GroupListActivity>(activity);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    /**
     * 设置事件监听
     * */
    private void setListener(){

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mCreateGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.createGroup();
            }
        });
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.toSearch();
            }
        });
    }

    /**
     * 初始化组件view
     * */
    private void initView(){
        mActivity.setContentView(R.layout.activity_group_list);
        initBaseContentView();
        mGroupList = mActivity.findViewById(R.id.group_list);
        mGroupArray = new ArrayList<>();
        mNoGroupTipsView = mActivity.findViewById(R.id.no_group_tips_view);
        mTitleTextView = mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText("圈子列表");
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        // The footer is inflated once and kept, so it can be attached a single time and relabelled
        // on each update.
        mGroupListFootView = (TextView)View.inflate(mActivity,R.layout.view_grouplist_foot,null);
        mCreateGroupView = mActivity.findViewById(R.id.create_group_view);
        mSearchView = mActivity.findViewById(R.id.search_view);
        initLoadingDialog(false,mActivity);
    }

    /**
     * 更新群聊数组
     * */
    public void updataGroupArray(ArrayList<GroupListItem> glArray){
        // The list is cleared and refilled rather than replaced, because the adapter keeps a
        // reference to this exact object.
        mGroupArray.clear();
        mGroupArray.addAll(glArray);
        updataGroupList();
    }

    /**
     * 更新列表及数量
     * */
    private void updataGroupList(){
        // The adapter and footer are set up only on the first update. Later updates just notify
        // the adapter, so the footer is never added twice.
        if(mGroupListAdapter == null){
            mGroupListAdapter = new GroupListAdapter(mActivity,mGroupArray);
            mGroupList.setAdapter(mGroupListAdapter);
            mGroupList.addFooterView(mGroupListFootView);
        }else{
            mGroupListAdapter.notifyDataSetChanged();
        }
        // The footer text is set only for a non-empty list. For example, 3 groups give "3个圈子",
        // while an empty list hides the ListView and leaves the old footer text in place.
        if(mGroupArray.size() > 0){
            mGroupList.setVisibility(View.VISIBLE);
            mGroupListFootView.setText(mGroupArray.size() + "个圈子");
        }else{
            mGroupList.setVisibility(View.GONE);
        }
        setNoGroupTips();
    }

    /**
     * 设置没有群聊提示view
     * */
    private void setNoGroupTips(){
        // This is the reverse of the ListView visibility above: the tips view shows exactly when
        // the list has no groups.
        if(mGroupArray.size() == 0){
            mNoGroupTipsView.setVisibility(View.VISIBLE);
        }else{
            mNoGroupTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化BaseContentView，需在setContentView之后执行
     */
    @Override
    public void initBaseContentView(){
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }
}
