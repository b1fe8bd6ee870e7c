/*
 * Builds the "my insurance" policy screen. It sets the layout, back button, title and empty view,
 * and adds a list header whose button opens InsuranceListActivity. The constructor runs
 * initBaseContentView before setListener, because the listener is attached to the list view found
 * there. Results arrive in pages: load-more raises the page counter and asks the activity for 10
 * items. The activity hands each result to setDatas, which appends it and updates pull-load,
 * pull-refresh and the empty view.
 */
package com.garrivex.app.banlv.contentview;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.InsuranceListActivity;
import com.garrivex.app.banlv.activity.MyInsuranceActivity;
import com.garrivex.app.banlv.adapter.InsuranceListAdapter;
import com.garrivex.app.banlv.bean.InsuranceData;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.ui.xlistview.XListView.IXListViewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyInsuranceContentView extends BaseContentView{

	private XListView mInsuranceListView;
	private ArrayList<InsuranceData> mInsuranceArray;
	private InsuranceListAdapter mInsuranceListAdapter;
	private TextView mTitleTv;
	private View mBackView;
	private View mEmptyView;
	
	private MyInsuranceActivity mActivity;
	private WeakReference<MyInsuranceActivity> mWeakReference;
	
	/**
	 * Page number of the most recent request. It starts at 1, only loadMoreInsuance raises it, and
	 * nothing here resets it.
	 */
	private int mCampaignPageNum =1;
	
	public MyInsuranceContentView(MyInsuranceActivity activity) {
		mWeakReference =new WeakReference<MyInsuranceActivity>(activity);
		mActivity =mWeakReference.get();
		initBaseContentView();
		setListener();
	}
	
	private void setListener(){
		mInsuranceListView.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				mInsuranceListView.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
				loadMoreInsuance();
			}
		});
	}
	
	/**
	 * For example, a counter at 1 becomes 2, and page 2 is requested with a page size of 10.
	 */
	private void loadMoreInsuance(){
		mCampaignPageNum++;
		mActivity.getMyInsurance(mCampaignPageNum, 10);
	}
	
	@Override
	public void initBaseContentView() {
		mActivity.setContentView(R.layout.activity_myinsurance);
		mBackView =mActivity.findViewById(R.id.back_btn);
		mBackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				releaseDialog();
				mActivity.finish();
			}
		});
		mTitleTv =mActivity.findViewById(R.id.title_textview);
		mTitleTv.setText("我的保单");
		
		mEmptyView =mActivity.findViewById(R.id.emtry_view);
		
		initLoadingDialog(false, mActivity);
		initListView();
		initHeadView();
	}
	
	private void initHeadView(){
		View view =View.inflate(mActivity, R.layout.view_insurance_head, null);
		Button insuranceBtn =view.findViewById(R.id.buy_insurance_btn);
		insuranceBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i =new Intent(mActivity,InsuranceListActivity.class);
				mActivity.startActivity(i);
			}
		});
		mInsuranceListView.addHeaderView(view);
	}
	
	private void initListView(){
		mInsuranceListView =mActivity.findViewById(R.id.myinsurance_listview);
		// Load-more stays off until setDatas has gathered at least 10 items.
		mInsuranceListView.setPullLoadEnable(false);
		
		mInsuranceArray =new ArrayList<InsuranceData>();
		mInsuranceListAdapter =new InsuranceListAdapter(mInsuranceArray, mActivity);
		mInsuranceListView.setAdapter(mInsuranceListAdapter);
	}
	
	/**
	 * Stops the load-more footer first, whatever the result. Pull-load is enabled from the running
	 * total, not the page size: a first page of 7 leaves it off, and a first page of 10 turns it
	 * on. An empty result always turns it off. The empty view shows, and refresh is disabled, only
	 * while nothing has been gathered at all.
	 */
	public void setDatas(ArrayList<InsuranceData> insuranceDatas){
		mInsuranceListView.stopLoadMore();
		if(insuranceDatas.size()>0){
			mInsuranceArray.addAll(insuranceDatas);
			if(mInsuranceArray.size() >=10){
				mInsuranceListView.setPullLoadEnable(true);
			}else{
				mInsuranceListView.setPullLoadEnable(false);
			}
		}else{
			mInsuranceListView.setPullLoadEnable(false);
		}
		if(mInsuranceArray.size() ==0){
			mInsuranceListView.setPullRefreshEnable(false);
			mEmptyView.setVisibility(View.VISIBLE);
		}else{
			mInsuranceListView.setPullRefreshEnable(true);
			mEmptyView.setVisibility(View.GONE);
		}
		if(mInsuranceListAdapter != null){
			mInsuranceListAdapter.notifyDataSetChanged();
		}
	}

}
