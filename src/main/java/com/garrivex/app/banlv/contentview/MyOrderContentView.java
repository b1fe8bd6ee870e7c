/*
 * Builds and drives the order-list screen inside a MyOrderActivity: it inflates the layout, binds
 * five status tabs and a paged XListView, and forwards user actions back to the activity. The
 * selected tab lives in the activity's `type` field (0 to 4). Tab clicks, setState, setEmtryTip
 * and every page request all read it, so it must be set before any of them run. Paging goes out
 * through refreshMyOderList or loadMoreOrder to `getMyOrder(page, 10, type)`, and pages come back
 * through upDataMyOrderList, which appends rows and switches load-more and the empty view. The
 * confirm dialogs hand order ids to the activity's refund, delete and cancel calls, while
 * deleteOrder and upDataOrderStatue patch the local rows by position.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyOrderActivity;
import com.garrivex.app.banlv.adapter.CampaignOrderListAdapter;
import com.garrivex.app.banlv.bean.CampaignOrder;
import com.garrivex.app.banlv.bean.OrderConfirmData;
import com.garrivex.app.banlv.ui.xlistview.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyOrderContentView extends BaseContentView {
	
	private View mBackBtn;
	private TextView mTitleTextView;

	private TextView mAllOrderTv;
	private View mAllOrderlineView;

	private TextView mWaitPayTv;
	private View mWaitPaylineView;
	
	private TextView mWaitTravelTv;
	private View mWaitTravellineView;
	
	private TextView mWaitEvaluateTv;
	private View mWaitEvaluatelineView;
	
	private TextView mRefundTv;
	private View mRefundlineView;
	
	private View mEmptyView;
	private ImageView mEmptyImageView;
	private TextView mEmptyTextView;
	private View mHotTipView;
	
	private XListView mMyOrderListView;
	private CampaignOrderListAdapter mMyOrderListAdapter;
	/**
	 * Row list handed to the adapter at construction; every change made to it in this class is
	 * followed by notifyDataSetChanged so the list view redraws.
	 */
	private ArrayList<CampaignOrder> mMyOrderArray;

	/**
	 * One-based page index: reset to 1 on each refresh and raised before each load-more request.
	 */
	private int mMyOrderPageNum = 1;
	/**
	 * Rows asked for per request, and also the threshold upDataMyOrderList uses to decide whether
	 * another page may exist.
	 */
	private final int MYORDERPAGESIZE = 10;
	
	private WeakReference<MyOrderActivity> mWeakReference;
	private MyOrderActivity mActivity;
	
	/**
	 * initBaseContentView must run before setListener, because the listeners attach to views that
	 * are looked up there.
	 */
	public MyOrderContentView(MyOrderActivity activity){
		mWeakReference = new WeakReference<MyOrderActivity>(activity);
		mActivity = mWeakReference.get();
		initBaseContentView();
		setListener();
	}
	
	private void setListener(){
		mMyOrderListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				loadMoreOrder();
			}

		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		// Each tab handler sets `type` first, because setState and refreshMyOderList both read it.
		// setSelectState then clears all five tabs before setState colours the chosen one.
		mAllOrderTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.type = 0;
				setSelectState();
				setState();
				refreshMyOderList();
			}
		});
		mWaitPayTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.type = 1;
				setSelectState();
				setState();
				refreshMyOderList();
			}
		});
		mWaitTravelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.type = 2;
				setSelectState();
				setState();
				refreshMyOderList();
			}
		});
		mWaitEvaluateTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.type = 3;
				setSelectState();
				setState();
				refreshMyOderList();
			}
		});
		mRefundTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.type = 4;
				setSelectState();
				setState();
				refreshMyOderList();
			}
		});
	}
	
	@Override
	public void initBaseContentView() {
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		mActivity.setContentView(R.layout.activity_myorder);
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mTitleTextView = (TextView) mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText("我的订单");
		
		mAllOrderTv =(TextView) mActivity.findViewById(R.id.allorder_tv);
		mAllOrderlineView = mActivity.findViewById(R.id.allorder_line);
		
		mWaitPayTv =(TextView) mActivity.findViewById(R.id.waitpay_tv);
		mWaitPaylineView = mActivity.findViewById(R.id.waitpay_line);
		
		mWaitTravelTv =(TextView) mActivity.findViewById(R.id.waittravel_tv);
		mWaitTravellineView = mActivity.findViewById(R.id.waittravel_line);
		
		mWaitEvaluateTv =(TextView) mActivity.findViewById(R.id.wait_evaluate_tv);
		mWaitEvaluatelineView = mActivity.findViewById(R.id.wait_evaluate_line);
		
		mRefundTv =(TextView) mActivity.findViewById(R.id.refund_tv);
		mRefundlineView = mActivity.findViewById(R.id.refund_line);
		// Colours the tab for the `type` the activity holds at construction; unlike the click
		// handlers, no reset runs before it.
		setState();
		mEmptyView = mActivity.findViewById(R.id.emtry_view);
		mEmptyImageView =  (ImageView) mActivity.findViewById(R.id.emtry_iv);
		mEmptyTextView =  (TextView) mActivity.findViewById(R.id.emtry_tv);
		mHotTipView = mActivity.findViewById(R.id.hot_tip_view);
		initMyOrderList();
		initLoadingDialog(false, mActivity);
	}
	
	private void initMyOrderList(){
		mMyOrderListView = (XListView) mActivity.findViewById(R.id.myorder_listview);
		// Both pull gestures start off. Only upDataMyOrderList turns load-more on, and
		// pull-to-refresh is never re-enabled in this class.
		mMyOrderListView.setPullRefreshEnable(false);
		mMyOrderListView.setPullLoadEnable(false);
		mMyOrderArray = new ArrayList<CampaignOrder>();
		mMyOrderListAdapter = new CampaignOrderListAdapter(mMyOrderArray, mActivity, mActivity);
		mMyOrderListView.setAdapter(mMyOrderListAdapter);
	}
	
	/**
	 * Marks only the tab for the current `type`, colouring its text and underline. A value outside
	 * 0 to 4 marks nothing, and the other tabs keep whatever colours they already had.
	 */
	private void setState(){
		switch (mActivity.type) {
		case 0:
			mAllOrderTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
			mAllOrderlineView.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
			break;
		case 1:
			mWaitPayTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
			mWaitPaylineView.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
			break;
		case 2:
			mWaitTravelTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
			mWaitTravellineView.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
			break;
			
		case 3:
			mWaitEvaluateTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
			mWaitEvaluatelineView.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
			break;
			
		case 4:
			mRefundTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
			mRefundlineView.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
			break;
			

		default:
			break;
		}
	}
	
	/**
	 * Puts all five tabs back to the unselected text colour and a white underline, so that
	 * setState leaves exactly one tab marked.
	 */
	private void setSelectState(){
		mAllOrderTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));
		mAllOrderlineView.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
		
		mWaitPayTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));
		mWaitPaylineView.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
		
		mWaitTravelTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));
		mWaitTravellineView.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
		
		mWaitEvaluateTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));
		mWaitEvaluatelineView.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
		
		mRefundTv.setTextColor(mActivity.getResources().getColor(R.color.black_title));
		mRefundlineView.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
	}
	
	/**
	 * Raises the page before the request, so the first load-more after a refresh asks for page 2,
	 * the next for page 3, and so on.
	 */
	public void loadMoreOrder(){
		mMyOrderPageNum++;
		mActivity.getMyOrder(mMyOrderPageNum, MYORDERPAGESIZE, mActivity.type );
	}
	
	/**
	 * Starts a tab over: page 1, no rows, and load-more off until upDataMyOrderList sees the
	 * response. The adapter is notified of the cleared rows at once.
	 */
	public void refreshMyOderList(){
		mMyOrderPageNum = 1;
		mMyOrderArray.clear();
		mMyOrderListAdapter.notifyDataSetChanged();
		mMyOrderListView.setPullLoadEnable(false);
		mActivity.getMyOrder(mMyOrderPageNum, MYORDERPAGESIZE, mActivity.type);
	}
	
	/**
	 * Takes one page of results, which must not be null. It stops both list animations, appends
	 * the rows, sets load-more from the page size, then shows the empty view and redraws.
	 */
	public void upDataMyOrderList(ArrayList<CampaignOrder> array){
		mMyOrderListView.stopLoadMore();
		mMyOrderListView.stopRefresh();
		if (array.size() > 0 ) {
			mMyOrderArray.addAll(array);
			// Load-more stays enabled only while the latest response holds a full page. For example,
			// a first page of 10 enables it and a first page of 7 disables it. An empty response
			// always disables it.
			if (array.size() >= MYORDERPAGESIZE) {
				mMyOrderListView.setPullLoadEnable(true);
			}else {
				mMyOrderListView.setPullLoadEnable(false);
			}

		}else{
			mMyOrderListView.setPullLoadEnable(false);
		}
		// Tests the accumulated list, not the response. For example, a load-more that returns 0
		// rows after 10 were shown keeps the 10 rows and keeps the empty view hidden.
		if (0 == mMyOrderArray.size() ) {
			mEmptyView.setVisibility(View.VISIBLE);
			setEmtryTip();
		}else {
			mEmptyView.setVisibility(View.GONE);
		}
		if (mMyOrderListAdapter != null) {
			mMyOrderListAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Fills the empty view for the current `type`. Type 2 gets its own icon and text and shows the
	 * hot-tip view; every other listed type hides that view.
	 */
	private void setEmtryTip(){
		switch (mActivity.type) {
		case 0:
			mEmptyImageView.setImageResource(R.drawable.empty_order_icon);
			mEmptyTextView.setText("暂时还没有相关订单");
			mHotTipView.setVisibility(View.GONE);
			break;
		case 1:
			mEmptyImageView.setImageResource(R.drawable.empty_order_icon);
			mEmptyTextView.setText("暂时还没有相关订单");
			mHotTipView.setVisibility(View.GONE);
			break;
		case 2:
			mEmptyImageView.setImageResource(R.drawable.empty_travel_icon);
			mEmptyTextView.setText("暂时还没有相关出行事项");
			mHotTipView.setVisibility(View.VISIBLE);
			// The click listener is set again each time type 2 shows as empty, replacing the
			// earlier one. Tapping it returns result code 1 with an empty Intent and closes the
			// activity.
			mHotTipView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					mActivity.setResult(1, intent);
					mActivity.finish();
				}
			});
			break;
		case 3:
			mEmptyImageView.setImageResource(R.drawable.empty_order_icon);
			mEmptyTextView.setText("暂时还没有相关订单");
			mHotTipView.setVisibility(View.GONE);
			break;
		case 4:
			mEmptyImageView.setImageResource(R.drawable.empty_order_icon);
			mEmptyTextView.setText("暂时还没有相关订单");
			mHotTipView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirming passes orderno to the activity's toRefunedOrder. The cancel listener is empty,
	 * and the standard AlertDialog buttons dismiss the dialog by themselves.
	 */
	public void showRefunedOrderDialog(final String orderno){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(mActivity.getResources().getString(R.string.refuned_explain));
		builder.setTitle("退款提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mActivity.toRefunedOrder(orderno);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { //取消
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	/**
	 * Builds a dialog from view_textview_dialog. `result` and its rulecontent must be non-null.
	 * The "<br>" tags in the rules become line breaks, the rules text scrolls within its TextView,
	 * and both amounts are shown as their string form followed by "元".
	 */
	public void showRefunedOrderDialogByTime(final String orderno, OrderConfirmData result){
		View v = View.inflate(mActivity, R.layout.view_textview_dialog, null);
		TextView textview =(TextView) v.findViewById(R.id.text_view);
		TextView indemnifyamount_tv = (TextView) v.findViewById(R.id.indemnifyamount_tv);
		TextView refundfamount_tv = (TextView) v.findViewById(R.id.refundfamount_tv);
		textview.setMovementMethod(ScrollingMovementMethod.getInstance());
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		String rulecontent = result.rulecontent.replace("<br>", "\n");
		textview.setText(rulecontent);
		indemnifyamount_tv.setText(result.indemnifyamount+"元");
		refundfamount_tv.setText(result.refundfamount+"元");
		builder.setTitle(mActivity.getResources().getString(R.string.refuned_explain_title));
		builder.setView(v);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mActivity.toRefunedOrder(orderno);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { //取消
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();	
	}
	
	
	
	/**
	 * The position indexes straight into mMyOrderArray, so it must be a data index within range or
	 * remove throws IndexOutOfBoundsException.
	 */
	public void deleteOrder(int position){
		mMyOrderArray.remove(position);
		mMyOrderListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Changes the status on the existing row object in place, so the adapter shows it after the
	 * notify call without the list being reloaded.
	 */
	public void upDataOrderStatue(int position, int orderstatus){
		mMyOrderArray.get(position).orderstatus=orderstatus;
		mMyOrderListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Confirming only passes orderid to the activity's toDeleteOrder. The row itself leaves the
	 * list later, through a separate deleteOrder(position) call.
	 */
	public void showDeleteOrderDialog(final int orderid){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("是否删除该订单");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mActivity.toDeleteOrder(orderid);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { //取消
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Confirming passes the id to the activity's toCancelOrder; this class changes no row here.
	 */
	public void showCancelOrderDialog(final int id){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("是否取消该订单");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mActivity.toCancelOrder(id);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { //取消
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
