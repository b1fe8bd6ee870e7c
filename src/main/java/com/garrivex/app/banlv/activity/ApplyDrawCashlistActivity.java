/*
 * Shows the member's withdrawal records as a list that grows page by page. onCreate builds the
 * views, installs the result handler and listeners, then asks for the first page. Each load-more
 * raises the shared page counter and asks for the next page. The handler hands each parsed page to
 * updateData, which appends it to the list the adapter also holds and decides whether more pages
 * may exist. Tapping a row opens WithdrawalsResultActivity with that record's id.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.ApplyWithdrawalsData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class ApplyDrawCashlistActivity extends BaseActivity{

	private View mBackView,mEmtry;
	private XListView lv;
	private ArrayList<ApplyWithdrawalsData> arrayList;
	private MyAdapter mAdapter;
	/**
	 * Static, so the counter is shared by every instance of this screen. PAGESIZE is both the
	 * requested page size and the test for whether another page may exist.
	 */
	private static int PAGENUM = 1;
	private static int PAGESIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
		setListener();
		// the page counter is static, so each new screen starts again at the first page
		PAGENUM = 1;
		initData(PAGENUM,PAGESIZE);
	}

	private void initData(int pageNum,int sizeNum) {
		// The request is asynchronous and its reply arrives in mHttpRequestResultHandler. That
		// handler must be built before this runs, which onCreate's call order ensures.
		HttpUtil.getApplyCashflowlistSum(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, pageNum, sizeNum,null);
	}

	private void setListener() {
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh only ends the animation; it sends no request, so rows already
				// loaded stay as they are.
				lv.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				// The counter is advanced before the request, so the first load-more asks for page
				// 2.
				PAGENUM++;
				initData(PAGENUM, PAGESIZE);
			}
		});
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    finish();
			}
		});
	}
	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String type, String result,
					String requesttype, Object attachment) {
			    if (type.equals("pay_findMemberCash_flow")) {
			    	// An empty reply is treated as a failed request. It ends the footer animation,
			    	// turns load-more off and shows a toast, and no rows change.
			    	if (!result.equals("")) {
						ArrayList<ApplyWithdrawalsData> datas = (ArrayList<ApplyWithdrawalsData>) JsonFactory.creatArray(result, ApplyWithdrawalsData.class);
						updateData(datas);
					} else {
						lv.stopLoadMore();
						lv.setPullLoadEnable(false);
						Toast.makeText(ApplyDrawCashlistActivity.this, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
					}
			    	
				}
			}
		};
		
		
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_apply_drawcash);
		mBackView = findViewById(R.id.back_btn);
		mEmtry = findViewById(R.id.emtry_view);
		((TextView)findViewById(R.id.title_textview)).setText("提现记录");
		// The same list instance is given to the adapter, so addAll in updateData followed by
		// notifyDataSetChanged is enough to show new rows.
		arrayList = new ArrayList<ApplyWithdrawalsData>();
		lv = (XListView) findViewById(R.id.detailed_lv);
		// Load-more stays off until a first page shows there may be more.
		lv.setPullLoadEnable(false);
		mAdapter = new MyAdapter(this, arrayList);
		lv.setAdapter(mAdapter);
		
	}

	/**
	 * With PAGESIZE 10, a page of 10 rows turns load-more on and a page of 7 turns it off. An
	 * empty page only shows a toast and leaves load-more as it was.
	 */
	private void updateData(ArrayList<ApplyWithdrawalsData> arrayList2) {
		lv.stopLoadMore();
		if (arrayList2.size()>0) {
		    arrayList.addAll(arrayList2);	
			if (arrayList2.size()<PAGESIZE) {
				lv.setPullLoadEnable(false);	
			}else {
				lv.setPullLoadEnable(true);	
			}
			mAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(ApplyDrawCashlistActivity.this, "已无更多数据", Toast.LENGTH_SHORT).show();
		}
		// The empty view is decided by the accumulated list, not by the latest page, so an empty
		// later page keeps the earlier rows visible.
		if (arrayList.size()==0) {
			mEmtry.setVisibility(View.VISIBLE);
		} else {
			mEmtry.setVisibility(View.GONE);
		}
	}

	@Override
	public void releaseData() {		
	}
	
	
	class MyAdapter extends BaseAdapter {

		private ApplyDrawCashlistActivity mActivity;
		private ArrayList<ApplyWithdrawalsData> arrayList;

		public MyAdapter(ApplyDrawCashlistActivity context,
				ArrayList<ApplyWithdrawalsData> arrayList2) {
			this.mActivity = context;
			this.arrayList = arrayList2;
		}

		@Override
		public int getCount() {
			return arrayList.size();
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
			final ApplyWithdrawalsData detailedData = arrayList.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.view_detailed_item, null);
				viewHolder.itemView = convertView.findViewById(R.id.item_view);
				viewHolder.detailedSumTv = (TextView) convertView
						.findViewById(R.id.detailed_sum_tv);
				viewHolder.detailedTimeTv = (TextView) convertView
						.findViewById(R.id.detailed_time_tv);
				viewHolder.detailedTitleTv = (TextView) convertView
						.findViewById(R.id.detailed_title_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The amount is always shown with a leading minus sign, since each row is money
			// leaving the account.
			viewHolder.detailedSumTv.setText("-" + detailedData.money);
			// The listener is set on every bind, so a recycled row opens the record it now shows,
			// not the one it was first built for.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,WithdrawalsResultActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("id", detailedData.id);
					mActivity.startActivity(intent);
				}
			});
			// The label is cleared first so that a recycled row keeps no old status. Any
			// combination not matched below, such as status 1 with transferstatus 2, leaves it
			// blank.
			viewHolder.detailedTitleTv.setText("");
			// Status 0 shows the in-progress label and status 4 the failed label. For status 1 the
			// label comes from transferstatus: 0 means in progress, 1 success, 4 failed.
			if (detailedData.status==0) {
				viewHolder.detailedTitleTv.setText("正在提现");
			} else if (detailedData.status==1){
				if (detailedData.transferstatus==0) {
					viewHolder.detailedTitleTv.setText("正在提现");
				} else if (detailedData.transferstatus==1) {
					viewHolder.detailedTitleTv.setText("提现成功");
				} else if (detailedData.transferstatus==4) {
					viewHolder.detailedTitleTv.setText("提现失败");
				}
			} else if (detailedData.status==4){
				viewHolder.detailedTitleTv.setText("提现失败");
			}
			viewHolder.detailedTimeTv.setText(detailedData.createdate);
			return convertView;
		}

		class ViewHolder {
			TextView detailedTitleTv, detailedSumTv, detailedTimeTv;
			View itemView;
		}
	}

}
