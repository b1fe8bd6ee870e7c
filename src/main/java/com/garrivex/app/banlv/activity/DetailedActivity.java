/*
 * Shows the user's cash-flow records in a list that three tabs filter: all, income and expenses.
 * Each tab click resets all tab styles, highlights the chosen tab and requests the list again
 * through HttpUtil with a type string ("" for all, "收入" for income, "支出" for expenses). The
 * loading dialog stays up until the result handler runs. The handler parses the JSON into
 * DetailedData objects and refills the one list that the adapter also holds, so that list object
 * must not be reassigned. onCreate builds the handler before the first initData call, so a handler
 * exists before any request is sent.
 */
package com.garrivex.app.banlv.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.DetailedData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.dialog.LoadingDialog;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class DetailedActivity extends BaseActivity{
	private static int PAGENUM = 1;
	private static int PAGESIZE = 10;
	private MyAdapter mAdapter;
	private XListView lv;
	/**
	 * Shared with MyAdapter by reference; updateData refills it in place.
	 */
	private ArrayList<DetailedData> arrayList;

	private View mBackView;

	private View mAllLine, mIncomeLine, mPayLine;
	private TextView mAllTv, mInComeTv, mPayTv;

	private LoadingDialog mLoadingDialog;
	private View mIncome, mPayView;
	private View mAllView;
	private View mEmtry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before handler and listener setup, because it creates the dialog and finds the
		// views they use.
		initContentView();

		initHttpRequestResultHandler();
		setListener();
		initData("");
	}

	private void initData(String type) {

		showDialog("加载中...");
		// Token and device session from the application go with each request; the handler acts
		// only on the "pay_findMemberCash_flow" catalog.
		HttpUtil.getCashflowlistSum(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler, type,
				null);
	}

	private void setListener() {
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mAllView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// setSelectState clears all three tabs first, so only the state passed to setState
				// stays highlighted.
				setSelectState();
				setState(0);
				initData("");
			}
		});

		mIncome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				setSelectState();
				setState(1);

				initData("收入");

			}
		});

		mPayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setSelectState();
				setState(2);

				initData("支出");

			}
		});

	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String catalog, String jsonData,
					String from, Object flagObj) {

				// The dialog is hidden for every catalog before any check, so a failed request
				// does not leave it showing.
				hideDialog();
				if (catalog.equals("pay_findMemberCash_flow")) {

					// An empty body is treated as a network failure: load-more is turned off and
					// the list keeps its previous contents.
					if (!jsonData.equals("")) {
						ArrayList<DetailedData> datas = (ArrayList<DetailedData>) JsonFactory
								.creatArray(jsonData, DetailedData.class);

						updateData(datas);
					} else {
						lv.setPullLoadEnable(false);
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(DetailedActivity.this, "哎呀，网络出问题了..", 0)
								.show();
					}
				}

			}
		};

	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_detailed);

		initLoadingDialog(DetailedActivity.this);

		mBackView = findViewById(R.id.back_btn);
		mEmtry = findViewById(R.id.emtry_view);
		((TextView) findViewById(R.id.title_textview)).setText("明细");

		mAllView = findViewById(R.id.all_view);
		mIncome = findViewById(R.id.income_view);
		mPayView = findViewById(R.id.pay_view);

		mAllTv = findViewById(R.id.all_tv);
		mInComeTv = findViewById(R.id.income_tv);
		mPayTv = findViewById(R.id.pay_tv);

		mAllLine = findViewById(R.id.all_line);
		mIncomeLine = findViewById(R.id.income_line);
		mPayLine = findViewById(R.id.pay_line);

		// Starts with the "all" tab highlighted, matching the initial initData("") request.
		setSelectState();
		setState(0);

		arrayList = new ArrayList<DetailedData>();

		lv = findViewById(R.id.detailed_lv);
		// Pull-to-refresh and load-more are both off, and each response replaces the whole list.
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);

		mAdapter = new MyAdapter(
				DetailedActivity.this,
				arrayList);
		lv.setAdapter(mAdapter);
	}

	/**
	 * Colours only the chosen tab and does not clear the others, so callers run setSelectState
	 * first; values other than 0 to 2 change nothing.
	 */
	private void setState(int state) {
		switch (state) {
		case 0:
			mAllTv.setTextColor(getResources().getColor(
					R.color.order_button_text_color));
			mAllLine.setBackgroundColor(getResources().getColor(
					R.color.order_button_text_color));
			break;
		case 1:
			mInComeTv.setTextColor(getResources().getColor(
					R.color.order_button_text_color));
			mIncomeLine.setBackgroundColor(getResources().getColor(
					R.color.order_button_text_color));
			break;
		case 2:
			mPayTv.setTextColor(getResources().getColor(
					R.color.order_button_text_color));
			mPayLine.setBackgroundColor(getResources().getColor(
					R.color.order_button_text_color));
			break;

		default:
			break;
		}
	}

	private void setSelectState() {
		mAllTv.setTextColor(getResources().getColor(R.color.black_title));
		mAllLine.setBackgroundColor(getResources().getColor(
				R.color.white_ffffff));
		mInComeTv.setTextColor(getResources().getColor(R.color.black_title));
		mIncomeLine.setBackgroundColor(getResources().getColor(
				R.color.white_ffffff));
		mPayTv.setTextColor(getResources().getColor(R.color.black_title));
		mPayLine.setBackgroundColor(getResources().getColor(
				R.color.white_ffffff));

	}

	private void updateData(ArrayList<DetailedData> datas) {

		// Ends any load-more state before the list is replaced.
		lv.stopLoadMore();
		arrayList.clear();
		arrayList.addAll(datas);

		// The empty view shows only when the response parsed to zero records.
		if (arrayList.size() == 0) {
			mEmtry.setVisibility(View.VISIBLE);
		} else {
			mEmtry.setVisibility(View.GONE);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void releaseData() {
		releaseDialog();

	}

	public void initLoadingDialog(Context context) {
		mLoadingDialog = new LoadingDialog(context);
	}

	public void showDialog(String string) {
		// Does nothing once releaseDialog has set the dialog to null.
		if (mLoadingDialog != null) {
			mLoadingDialog.show(string);
		}

	}

	public void hideDialog() {
		if (mLoadingDialog != null) {

			mLoadingDialog.hide();
		}
	}

	public void releaseDialog() {
		// Dismissed and set to null, so later show or hide calls do nothing.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	class MyAdapter extends BaseAdapter {
		private DetailedActivity mActivity;
		private ArrayList<DetailedData> arrayList;

		MyAdapter(DetailedActivity context, ArrayList<DetailedData> arrayList) {
			this.mActivity = context;
			this.arrayList = arrayList;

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
			// Rows read the record straight from the shared list by position.
			final DetailedData detailedData = arrayList.get(position);
			ViewHolder viewHolder;

			// Rows are recycled: a new row caches its TextViews in a ViewHolder tag, and a reused
			// row reads the tag back.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.view_detailed_item,
						null);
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

			// The sign comes from comparing balances: beginning 100, ending 150 and increased 50
			// shows "+50"; beginning 150, ending 100 shows "-50"; equal balances take the "-"
			// branch.
			if (detailedData.beginning < detailedData.ending) {
				viewHolder.detailedSumTv.setText("+" + detailedData.increased);
			}else{
				viewHolder.detailedSumTv.setText("-" + detailedData.increased);
			}

			// Titles longer than 22 characters are cut to their first 22 plus "...", so a
			// 30-character title shows as 25 characters.
			if (detailedData.title.length() > 22) {
				String substring = detailedData.title.substring(0, 22);
				viewHolder.detailedTitleTv.setText(substring + "...");
			} else {
				viewHolder.detailedTitleTv.setText(detailedData.title);
			}
			viewHolder.detailedTimeTv.setText(detailedData.createdate);

			return convertView;
		}

		class ViewHolder {
			TextView detailedTimeTv;
			TextView detailedSumTv;
			TextView detailedTitleTv;
		}

	}

}
