/*
 * Builds the traveller-management screen inside a MyTogetherActivity: it sets a back button and
 * title and shows a list whose header row calls the activity's creatCampaignMember when tapped.
 * setDatas replaces the whole list with each call, with no paging, and shows the empty view when
 * the new data is empty.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyTogetherActivity;
import com.garrivex.app.banlv.adapter.TravelsPersonListAdapter;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.ui.xlistview.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyTogetherContentView extends BaseContentView {
	private View mBackView, mListHeadView, mEmtryView;
	private TextView mTitleTv;

	private XListView mTravelsMemberListView;
	private ArrayList<CampaignMember> mTravelsMemberArray;
	private TravelsPersonListAdapter mTravelsMemberListAdapter;
	
	private WeakReference<MyTogetherActivity> mWeakReference;
	private MyTogetherActivity mActivity;
	public MyTogetherContentView(MyTogetherActivity activity){
		mWeakReference = new WeakReference<MyTogetherActivity>(activity);
		mActivity = mWeakReference.get();
		initBaseContentView();
		setListener();
	}
	
	/**
	 * Both list gestures are disabled in initListView. The onRefresh callback only stops the
	 * refresh animation and onLoadMore does nothing.
	 */
	private void setListener(){
		mTravelsMemberListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				mTravelsMemberListView.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		
		// mListHeadView exists only after initBaseContentView has run initListView, which is why
		// the constructor calls setListener second.
		mListHeadView.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					mActivity.creatCampaignMember();
				}
		});
	}
	
	@Override
	public void initBaseContentView() {
		mActivity.setContentView(R.layout.activity_mytogether);
		mBackView = mActivity.findViewById(R.id.back_btn);
		mBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mTitleTv = mActivity.findViewById(R.id.title_textview);
		mTitleTv.setText("出行人管理");
		mEmtryView = mActivity.findViewById(R.id.emtry_view);
		initLoadingDialog(false, mActivity);
		initListView();
	}
	
	private void initListView(){
		mTravelsMemberListView = mActivity.findViewById(R.id.mytravels_member_listview);
		mTravelsMemberListView.setPullLoadEnable(false);
		mTravelsMemberListView.setPullRefreshEnable(false);
		mTravelsMemberArray = new ArrayList<CampaignMember>();
		mTravelsMemberListAdapter = new TravelsPersonListAdapter(mTravelsMemberArray, mActivity);
		mTravelsMemberListView.setAdapter(mTravelsMemberListAdapter);
		initHeadView();
	}
	
	private void initHeadView(){
		mListHeadView = View.inflate(mActivity, R.layout.view_creat_campaign_member, null);
		mTravelsMemberListView.addHeaderView(mListHeadView);
	}
	
	/**
	 * Clears old rows and hides the empty view before checking, so a second call fully replaces
	 * the first. The argument must be non-null, and an empty list shows the empty view with no
	 * rows.
	 */
	public void setDatas(ArrayList<CampaignMember> travelsMemberDatas){
		mTravelsMemberListView.stopLoadMore();
		mTravelsMemberArray.clear();
		mEmtryView.setVisibility(View.GONE);
		if (travelsMemberDatas.size() > 0) {
			mTravelsMemberArray.addAll(travelsMemberDatas); 
		}else {
			mEmtryView.setVisibility(View.VISIBLE);
		}
		mTravelsMemberListAdapter.notifyDataSetChanged();
	}
}
