/*
 * Builds the insurance list screen inside the given activity: it inflates the layout, wires a back
 * button and three tab labels, and shows each insurance item as a banner in a pull-to-refresh
 * list. The activity hands fetched items to setDatas, which sorts them into three buckets by
 * insurance type and shows the first bucket. Tab clicks copy another bucket into the displayed
 * list and notify the adapter. Because the adapter holds that same list instance, refilling it in
 * place is enough to change the rows. Tapping a banner opens SignInsuranceActivity with that
 * item's id.
 */
package com.garrivex.app.banlv.contentview;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.InsuranceListActivity;
import com.garrivex.app.banlv.activity.SignInsuranceActivity;
import com.garrivex.app.banlv.bean.InsuranceListData;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InsuranceListContentView extends BaseContentView implements XListView.IXListViewListener{

	private WeakReference<InsuranceListActivity> mWeakReference;
	private InsuranceListActivity mActivity;
	private View mBackView;
	private XListView mLv;
	private MyAdpter myAdpter;
	private TextView mTv1;
	private View mLine1;
	private TextView mTv2;
	private View mLine2;
	private TextView mTv3;
	private View mLine3;
	/**
	 * The list the adapter displays; MyAdpter receives this very instance, so refresh clearing and
	 * refilling it is what changes the visible rows.
	 */
	private ArrayList<InsuranceListData> insuranceListDatas;
	/**
	 * The three buckets are null until setDatas runs and are recreated on each call.
	 */
	private ArrayList<InsuranceListData> insuranceListDatas1;
	private ArrayList<InsuranceListData> insuranceListDatas2;
	private ArrayList<InsuranceListData> insuranceListDatas3;
	public InsuranceListContentView(InsuranceListActivity activity) {
		mWeakReference = new WeakReference<InsuranceListActivity>(activity);
		mActivity =  mWeakReference.get();
		// Views must be looked up before setListener attaches click handlers to them.
		initBaseContentView();
		setListener();
	}
	private void setListener(){
		mBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mTv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets all three tabs to the unselected look, then highlights only this one.
				setSelectState();
				mTv1.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
				mLine1.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
				// Needs setDatas to have run first, since it creates both the buckets and myAdpter
				// that refresh uses.
				refresh(insuranceListDatas1);
			}
		});
		mTv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelectState();
				mTv2.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
				mLine2.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
				refresh(insuranceListDatas2);
			}
		});
		mTv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelectState();
				mTv3.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
				mLine3.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
				refresh(insuranceListDatas3);
			}
		});
	}
	@Override
	public void initBaseContentView() {
		mActivity.setContentView(R.layout.activity_insurance_list);
		mBackView = mActivity.findViewById(R.id.back_btn);
		TextView mTitle = mActivity.findViewById(R.id.title_textview);
		mTitle.setText("保险列表");
		mTv1 = mActivity.findViewById(R.id.tv1);
		mLine1 = mActivity.findViewById(R.id.line1);
		mTv2 = mActivity.findViewById(R.id.tv2);
		mLine2 = mActivity.findViewById(R.id.line2);
		mTv3 = mActivity.findViewById(R.id.tv3);
		mLine3 = mActivity.findViewById(R.id.line3);
		insuranceListDatas = new ArrayList<InsuranceListData>();
		mLv = mActivity.findViewById(R.id.lv);
		mLv.setXListViewListener(this);
		// Loading more on scroll is off, which is why onLoadMore has no body.
		mLv.setPullLoadEnable(false);
		initLoadingDialog(true,mActivity);
	}
	/**
	 * Stops the pull-down header, marks tab one as selected, splits the items into buckets and
	 * binds a new adapter showing bucket one.
	 */
	public void setDatas(ArrayList<InsuranceListData> list){
		mLv.stopRefresh();
		setSelectState();
		mTv1.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
		mLine1.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
		insuranceListDatas1 = new ArrayList<InsuranceListData>();
		insuranceListDatas2 = new ArrayList<InsuranceListData>();
		insuranceListDatas3 = new ArrayList<InsuranceListData>();
		// Only the two exact type strings are matched; for example, items typed domestic, outbound
		// and any other text go to buckets 1, 2 and 3, so every unknown type lands in the third
		// tab.
		for(int i=0;i<list.size();i++){
			if(list.get(i).insurancetype.equals("国内旅游保险")){
				insuranceListDatas1.add(list.get(i));
			}else if(list.get(i).insurancetype.equals("出境旅游保险")){
				insuranceListDatas2.add(list.get(i));
			}else{
				insuranceListDatas3.add(list.get(i));
			}
		}
		// Tab one is highlighted above, so its bucket is the one shown first.
		insuranceListDatas.addAll(insuranceListDatas1);
		myAdpter = new MyAdpter(insuranceListDatas);
		mLv.setAdapter(myAdpter);
	}
	private void refresh(ArrayList<InsuranceListData> list){
		// Clearing before adding keeps the displayed list equal to exactly one bucket.
		insuranceListDatas.clear();
		insuranceListDatas.addAll(list);
		myAdpter.notifyDataSetChanged();
	}
	private void setSelectState(){
		mTv1.setTextColor(mActivity.getResources().getColor(R.color.black_title));
		mLine1.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
		mTv2.setTextColor(mActivity.getResources().getColor(R.color.black_title));
		mLine2.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
		mTv3.setTextColor(mActivity.getResources().getColor(R.color.black_title));
		mLine3.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
	}
	@Override
	public void onRefresh() {
		// A pull-down asks the activity to fetch again only when nothing is shown; otherwise it
		// just hides the refresh header.
		if(insuranceListDatas.size() == 0){
			mActivity.getInsuranceList();
		}else{
			mLv.stopRefresh();
		}
	}
	@Override
	public void onLoadMore() {
	}
	private class MyAdpter extends BaseAdapter{
		/**
		 * Shared with the outer displayed list rather than copied.
		 */
		ArrayList<InsuranceListData> insuranceListDatas;
		MyAdpter(ArrayList<InsuranceListData> data){
			insuranceListDatas = data;
		}

		@Override
		public int getCount() {
			return insuranceListDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InsuranceListData insuranceListData = insuranceListDatas.get(position);
			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is offered; recycled rows reuse the
			// ImageView cached in their tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.view_list_insurance_item, null);
				viewHolder.insuranceIv = convertView.findViewById(R.id.insurance_banner_iv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			ImageLoader.getInstance().displayImage(insuranceListData.banner, viewHolder.insuranceIv);
			// Set again on every bind, so a recycled row opens the item now at this position, not
			// the one it first showed.
			viewHolder.insuranceIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openActitivty(insuranceListData.id);
				}
			});
			return convertView;
		}
		
		private void openActitivty(int insuranceid) {
			Intent i = new Intent(mActivity, SignInsuranceActivity.class);
			// The chosen item's id travels to the next screen under the key insuranceid.
			i.putExtra("insuranceid", insuranceid);
			mActivity.startActivity(i);
		}
		
		class ViewHolder{
			ImageView insuranceIv;
		}
	}
}
