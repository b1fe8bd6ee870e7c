/*
 * Builds and drives the order-detail screen for OrderInfoActivity: the constructor inflates the
 * layout, looks up its views, wires listeners and checks the pay-type radio button saved in the
 * user info manager. The activity hands a PayOrderInfo to setPayOrderInfo, which fills the header
 * fields, lets setStatues choose the status icon, text and action buttons from orderstatus, and
 * appends a detail card and traveler list chosen by ordertype. Action buttons and confirmation
 * dialogs call back into the activity to pay, cancel, delete, refund or rate the order. The
 * price-detail link builds its breakdown panel on the first click and only re-shows it afterwards,
 * tracked by flag. showOrderInfoContentView and showLoadingFailView switch between the content and
 * the retry view.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.BaiduMapActivity;
import com.garrivex.app.banlv.activity.OrderInfoActivity;
import com.garrivex.app.banlv.activity.WebViewActivity;
import com.garrivex.app.banlv.bean.OrderConfirmData;
import com.garrivex.app.banlv.bean.PayOrderInfo;
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.IntentUtil;
import com.telvirix.toolset.util.MathUtil;

import java.lang.ref.WeakReference;

/**
 * Holds no order data of its own: every value shown is read from the PayOrderInfo passed in, and
 * every network or navigation step is delegated to the OrderInfoActivity it was built for.
 */
public class OrderInfoContentView  extends BaseContentView{
	/**
	 * mActivity is read from this reference once in the constructor, and all later code uses
	 * mActivity directly.
	 */
	private WeakReference<OrderInfoActivity> mWeakReference;
	private OrderInfoActivity mActivity;

	private TextView mPriceDetailViewTv;
	private TextView mPayAmountTextView;
	private TextView mOderTextView;
	private TextView mAddressTv;
	private TextView mOrderTimeTv;
	private ImageView mOrderStatueImageView;
	private TextView mOrderStatueTextView;
	private View mAddressView;
	private LinearLayout mDetailViewGroup;
	private ViewGroup mCampaignMemberGroupView;

	private View mOrderInfoContentView;
	private View mLoadingFailView;

	private View mBackBtn;

	private View mWechaPayView;
	private View mAliPayView;
	private RadioButton mAliPaySeclecterView;
	private RadioButton mWechaPaySeclecterView;
	private View mPayWayView;
	private LinearLayout mPriceDetailViewGroup;

	private LinearLayout mStateButtonViewGroup;
	/**
	 * Becomes true once any price-detail panel has been inflated into mPriceDetailViewGroup, so
	 * later clicks on the price-detail link only make the group visible again instead of adding a
	 * second panel.
	 */
	private boolean flag;
	/**
	 * Hotel reservation phone number, set by initHotelView and read both when the phone dialog is
	 * built and when one of its items is tapped.
	 */
	private String phoneNum;
	/**
	 * Built lazily on the first tap of the hotel phone view and reused on later taps.
	 */
	private AlertDialog phoneDialog;



	/**
	 * The order matters: initBaseContentView must run first because setListener attaches listeners
	 * to the views it looks up, and setDefualtPayType runs last so that checking a button already
	 * goes through the listeners that store the pay type and uncheck the other button.
	 */
	public OrderInfoContentView(OrderInfoActivity activity) {
		mWeakReference = new WeakReference<OrderInfoActivity>(activity);
		mActivity = mWeakReference.get();
		initBaseContentView();
		setListener();
		setDefualtPayType();
	}

	/**
	 * Pay type 0 from the user info manager selects mWechaPaySeclecterView; any other value
	 * selects mAliPaySeclecterView.
	 */
	private void setDefualtPayType() {
		if(mActivity.mApplication.getUserInfoManger().getPayType() == 0)
			mWechaPaySeclecterView.setChecked(true);
		else
			mAliPaySeclecterView.setChecked(true);
	}

	private void scrollToBottom(final ScrollView scroll) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				scroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * The two pay radio buttons are kept mutually exclusive by hand: checking one stores its pay
	 * type (0 or 1) and unchecks the other. That uncheck fires the other listener with isChecked
	 * false, which does nothing, so the calls do not loop.
	 */
	private void setListener() {
		mBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();

			}
		});

		mWechaPaySeclecterView.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked) {
					mActivity.mApplication.getUserInfoManger().setPayType(0);
					mAliPaySeclecterView.setChecked(false);
				}

			}
		});

		mAliPaySeclecterView.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked) {
					mActivity.mApplication.getUserInfoManger().setPayType(1);
					mWechaPaySeclecterView.setChecked(false);
				}

			}
		});

		// The surrounding rows only forward taps to their radio button, so the checked-change
		// listeners above do the storing and unchecking.
		mWechaPayView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWechaPaySeclecterView.setChecked(true);

			}
		});

		mAliPayView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAliPaySeclecterView.setChecked(true);

			}

		});

		// Tapping the failure view asks the activity to fetch the order again; the activity is
		// expected to call showOrderInfoContentView or showLoadingFailView with the result.
		mLoadingFailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.getOrderInfo();

			}
		});

		// The price-detail panel is chosen from the order fetched by the activity at click time,
		// so it must have been loaded before the link is tapped.
		mPriceDetailViewTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				PayOrderInfo info = mActivity.getPayOrderInfo();
				// The groups here mirror the dispatch in setPayOrderInfo, except that ACTIVITY and
				// CUSTOMACTIVITY share one activity panel. An ordertype matching none of the
				// branches opens nothing.
				if(info.ordertype.equals("ACTIVITY") || info.ordertype.equals("CUSTOMACTIVITY")) {
					if(flag)
						mPriceDetailViewGroup.setVisibility(View.VISIBLE);
					else
						initActivityPriceDetailView(info);
				} else if(info.ordertype.contains("TICKET") || info.ordertype.equals("TICKET") || info.ordertype.equals("PNTICKET") || info.ordertype.equals("QLYTICKET")) {
					if(flag)
						mPriceDetailViewGroup.setVisibility(View.VISIBLE);
					else
						initTicketPriceDetailView(info);
				} else if(info.ordertype.contains("HOTEL") || info.ordertype.equals("PNHOTEL") || info.ordertype.equals("QLYHOTEL")) {
					if(flag)
						mPriceDetailViewGroup.setVisibility(View.VISIBLE);
					else
						initHotelPriceDetailView(info);
				} else if(info.ordertype.equals("PANICBUYING")) {
					if(flag)
						mPriceDetailViewGroup.setVisibility(View.VISIBLE);
					else
						initSalePriceDetailView(info);
				} else if(info.ordertype.equals("INSURANCE")) {
					if(flag)
						mPriceDetailViewGroup.setVisibility(View.VISIBLE);
					else
						initInsurancePriceDetailView(info);
				}

			}

		});
	}

	/**
	 * Sets the activity's content view and caches the child views this class later fills; all
	 * other methods assume these lookups have run, which the constructor guarantees.
	 */
	@Override
	public void initBaseContentView() {
		mActivity.setContentView(R.layout.activity_orderinfo);
		mPayWayView = mActivity.findViewById(R.id.pay_way_view);
		TextView titleTextView = (TextView) mActivity.findViewById(R.id.title_textview);
		// The screen title text means "order details".
		titleTextView.setText("订单详情");
		mPriceDetailViewTv = (TextView) mActivity.findViewById(R.id.price_detail_tv);
		mPayAmountTextView = (TextView) mActivity.findViewById(R.id.pay_amount_textview);
		mOderTextView = (TextView) mActivity.findViewById(R.id.orderid_textview);
		mAddressView = (View) mActivity.findViewById(R.id.address_view);
		mAddressTv = (TextView) mActivity.findViewById(R.id.address_tv);
		mOrderTimeTv = (TextView) mActivity.findViewById(R.id.ordertime_textview);
		mOrderStatueImageView = (ImageView) mActivity.findViewById(R.id.order_statue_imageview);
		mOrderStatueTextView = (TextView) mActivity.findViewById(R.id.order_statue_textview);
		mDetailViewGroup = (LinearLayout) mActivity.findViewById(R.id.state_detail_viewgroup);
		mCampaignMemberGroupView = (ViewGroup) mActivity.findViewById(R.id.campaign_member_group_view);

		mOrderInfoContentView = mActivity.findViewById(R.id.orderinfo_contentview);
		mLoadingFailView = mActivity.findViewById(R.id.loading_fail_view);
		mBackBtn = mActivity.findViewById(R.id.back_btn);

		mWechaPaySeclecterView = (RadioButton) mActivity.findViewById(R.id.wechat_pay_seclecter_view);
		mAliPaySeclecterView = (RadioButton) mActivity.findViewById(R.id.ali_pay_seclecter_view);
		mAliPayView = mActivity.findViewById(R.id.ali_pay_view);
		mWechaPayView = mActivity.findViewById(R.id.wechat_pay_view);
		mPriceDetailViewGroup = (LinearLayout) mActivity.findViewById(R.id.price_detail_viewgroup);
		mStateButtonViewGroup = (LinearLayout) mActivity.findViewById(R.id.state_button_viewgroup);

		initLoadingDialog(false, mActivity);
	}

	/**
	 * Shows the order content and hides the retry view; showLoadingFailView does the reverse, so
	 * exactly one of the two is visible after either call.
	 */
	public void showOrderInfoContentView(){
		mOrderInfoContentView.setVisibility(View.VISIBLE);
		mLoadingFailView.setVisibility(View.GONE);
	}

	public void showLoadingFailView(){
		mLoadingFailView.setVisibility(View.VISIBLE);
		mOrderInfoContentView.setVisibility(View.GONE);
	}

	/**
	 * Insurance breakdown: total amount, unit price times quantity, the balance deduction and the
	 * amount actually paid. Like the other panels it sets flag and adds its view to
	 * mPriceDetailViewGroup, and its close icon only hides the group, leaving the view in place
	 * for the next click.
	 */
	private void initInsurancePriceDetailView(PayOrderInfo info) {
		mPriceDetailViewGroup.setVisibility(View.VISIBLE);
		flag = true;
		View view = View.inflate(mActivity, R.layout.view_insurance_price_detail, null);
		TextView realPayTv = (TextView) view.findViewById(R.id.realpay_amount_tv);
		TextView payTv = (TextView) view.findViewById(R.id.pay_amount_tv);
		TextView hotelPeriodTv = (TextView) view.findViewById(R.id.hotel_period_tv);
		TextView cashTv = (TextView) view.findViewById(R.id.cash_tv);
		TextView realPayTv1 = (TextView) view.findViewById(R.id.realpay_amount_tv1);
		ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);

		// Fields are concatenated as they stand after a yen sign, so their formatting comes from
		// PayOrderInfo; deductions get a leading "-¥ ".
		realPayTv.setText("¥ " + info.amount);
		hotelPeriodTv.setText(info.productperiod);
		payTv.setText("¥ " + info.productprice + "×" + info.quantity);
		cashTv.setText("-¥ " + info.banlanceamount);
		realPayTv1.setText("¥ " + info.payamount);

		cancelIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPriceDetailViewGroup.setVisibility(View.GONE);

			}
		});
		mPriceDetailViewGroup.addView(view);
	}

	/**
	 * Hotel breakdown with one inflated row per night from orderUseDateDetails, followed by
	 * discount, balance, credits and the paid amount.
	 */
	private void initHotelPriceDetailView(PayOrderInfo info) {
		mPriceDetailViewGroup.setVisibility(View.VISIBLE);
		flag = true;
		View view = View.inflate(mActivity, R.layout.view_hotel_price_detail, null);
		LinearLayout group_view = (LinearLayout) view.findViewById(R.id.group_view);
		TextView realPayTv = (TextView) view.findViewById(R.id.realpay_amount_tv);
		TextView hotelBreakTv = (TextView) view.findViewById(R.id.hotel_break_tv);
		TextView discontTv = (TextView) view.findViewById(R.id.discout_tv);
		TextView cashTv = (TextView) view.findViewById(R.id.cash_tv);
		TextView creditTv = (TextView) view.findViewById(R.id.credit_tv);
		TextView realPayTv1 = (TextView) view.findViewById(R.id.realpay_amount_tv1);
		ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);

		realPayTv.setText("¥ " + info.amount);
		hotelBreakTv.setText(info.breakfastname);

		// Each row shows the night's UseDate and its CheckPrice times the room count; for example
		// two nights booked with quantity 2 add two rows, each ending in "×2间".
		for(int i = 0; i < info.orderUseDateDetails.size(); i++) {
			View priceView = View.inflate(mActivity, R.layout.item_room_price, null);
			TextView hotelPeriodTv = (TextView) priceView.findViewById(R.id.hotel_period_tv);
			TextView payTv = (TextView) priceView.findViewById(R.id.pay_amount_tv);

			hotelPeriodTv.setText(info.orderUseDateDetails.get(i).UseDate);
			payTv.setText("¥ " + info.orderUseDateDetails.get(i).CheckPrice + "×" + info.quantity + "间");
			group_view.addView(priceView);
		}
		discontTv.setText("-¥ " + info.discount);
		cashTv.setText("-¥ " + info.banlanceamount);
		// Credits are divided by 100 before display, so credits of 250 become 2.5 before
		// StringUtil.replaceNum formats them; the same conversion is used in every panel that
		// shows credits.
		creditTv.setText("-¥ " + StringUtil.replaceNum(MathUtil.doubleDivDouble(info.credits, 100)));
		realPayTv1.setText("¥ " + info.payamount);

		cancelIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPriceDetailViewGroup.setVisibility(View.GONE);

			}
		});
		mPriceDetailViewGroup.addView(view);
	}

	/**
	 * Ticket breakdown: unit price times ticket count, discount, promotion amount, balance,
	 * credits and the paid amount.
	 */
	private void initTicketPriceDetailView(PayOrderInfo info) {
		mPriceDetailViewGroup.setVisibility(View.VISIBLE);
		flag = true;
		View view = View.inflate(mActivity, R.layout.view_ticket_price_detail, null);
		TextView realPayTv = (TextView) view.findViewById(R.id.realpay_amount_tv);
		TextView payTv = (TextView) view.findViewById(R.id.pay_amount_tv);
		TextView ticketName = (TextView) view.findViewById(R.id.ticket_name);
		TextView discontTv = (TextView) view.findViewById(R.id.discout_tv);
		TextView saleFeeTv = (TextView) view.findViewById(R.id.salefee_tv);
		TextView cashTv = (TextView) view.findViewById(R.id.cash_tv);
		TextView creditTv = (TextView) view.findViewById(R.id.credit_tv);
		TextView realPayTv1 = (TextView) view.findViewById(R.id.realpay_amount_tv1);
		ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);

		realPayTv.setText("¥ " + info.amount);
		String title = info.title;
		// Titles longer than 20 characters are cut to their first 20 and given "..." so a
		// 25-character title shows as 23 characters; a title of exactly 20 characters is kept
		// whole. A null title would throw here.
		if(title.length() > 20) {
			title = title.substring(0, 20) + "...";
		}
		ticketName.setText(title);
		payTv.setText("¥ " + info.productprice + "×" + info.quantity + "张");
		discontTv.setText("-¥ " + info.discount);
		saleFeeTv.setText("-¥ " + info.promotionamount);
		cashTv.setText("-¥ " + info.banlanceamount);
		creditTv.setText("-¥ " + StringUtil.replaceNum(MathUtil.doubleDivDouble(info.credits, 100)));
		realPayTv1.setText("¥ " + info.payamount);

		cancelIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPriceDetailViewGroup.setVisibility(View.GONE);

			}
		});
		mPriceDetailViewGroup.addView(view);
	}


	/**
	 * Flash-sale breakdown reuses the ticket layout, relabels its type as "抢购", hides the discount
	 * row and counts quantity in "份".
	 */
	private void initSalePriceDetailView(PayOrderInfo info) {
		mPriceDetailViewGroup.setVisibility(View.VISIBLE);
		flag = true;
		View view = View.inflate(mActivity, R.layout.view_ticket_price_detail, null);
		TextView TypeTv= (TextView) view.findViewById(R.id.tv_type);
		TextView realPayTv = (TextView) view.findViewById(R.id.realpay_amount_tv);
		TextView payTv = (TextView) view.findViewById(R.id.pay_amount_tv);
		TextView ticketName = (TextView) view.findViewById(R.id.ticket_name);
		TextView saleTv = (TextView) view.findViewById(R.id.salefee_tv);
		TextView cashTv = (TextView) view.findViewById(R.id.cash_tv);
		TextView creditTv = (TextView) view.findViewById(R.id.credit_tv);
		TextView realPayTv1 = (TextView) view.findViewById(R.id.realpay_amount_tv1);
		View discount_View=view.findViewById(R.id.discout_view);
		// The discount row is hidden because this order type shows its reduction only through
		// promotionamount.
		discount_View.setVisibility(View.GONE);
		ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);

		TypeTv.setText("抢购");
		realPayTv.setText("¥ " + info.amount);
		String title = info.title;
		if(title.length() > 20) {
			title = title.substring(0, 20) + "...";
		}
		ticketName.setText(title);
		payTv.setText("¥ " + info.productprice + "×" + info.quantity + "份");
		saleTv.setText("-¥ " + info.promotionamount);
		cashTv.setText("-¥ " + info.banlanceamount);
		creditTv.setText("-¥ " + StringUtil.replaceNum(MathUtil.doubleDivDouble(info.credits, 100)));
		realPayTv1.setText("¥ " + info.payamount);

		cancelIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPriceDetailViewGroup.setVisibility(View.GONE);

			}
		});
		mPriceDetailViewGroup.addView(view);
	}
	/**
	 * Activity breakdown, used for both ACTIVITY and CUSTOMACTIVITY orders; it also includes an
	 * insurance row and a help icon that asks the activity to open the insurance details page.
	 */
	private void initActivityPriceDetailView(PayOrderInfo info) {
		mPriceDetailViewGroup.setVisibility(View.VISIBLE);
		flag = true;
		View view = View.inflate(mActivity, R.layout.view_activity_price_detail, null);
		TextView realPayTv = (TextView) view.findViewById(R.id.realpay_amount_tv);
		TextView payTv = (TextView) view.findViewById(R.id.pay_amount_tv);
		View insuranceView = (View) view.findViewById(R.id.insurance_view);
		TextView insuranceTv = (TextView) view.findViewById(R.id.insurance_tv);
		TextView discontTv = (TextView) view.findViewById(R.id.discout_tv);
		TextView saleFeeTv = (TextView) view.findViewById(R.id.salefee_tv);
		TextView cashTv = (TextView) view.findViewById(R.id.cash_tv);
		TextView creditTv = (TextView) view.findViewById(R.id.credit_tv);
		TextView realPayTv1 = (TextView) view.findViewById(R.id.realpay_amount_tv1);
		ImageView insureceIv = (ImageView) view.findViewById(R.id.question_iv);
		ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);

		realPayTv.setText("¥ " + info.amount);
		payTv.setText("¥ " + info.productprice + "×" + info.quantity);
		// An empty insuranceprice hides the insurance row; otherwise the row shows the price times
		// the number of travelers, so a price of 5 with three travelers reads "¥ 5×3".
		if(info.insuranceprice.equals("")) {
			insuranceView.setVisibility(View.GONE);
		} else {
			insuranceTv.setText("¥ " + info.insuranceprice + "×" + info.ordertravelerlist.size());
		}
		discontTv.setText("-¥ " + info.discount);
		saleFeeTv.setText("-¥ " + info.promotionamount);
		cashTv.setText("-¥ " + info.banlanceamount);
		creditTv.setText("-¥ " + StringUtil.replaceNum(MathUtil.doubleDivDouble(info.credits, 100)));
		realPayTv1.setText("¥ " + info.payamount);

		insureceIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.openInsuranceDetailsWebViewActivity();

			}
		});

		cancelIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPriceDetailViewGroup.setVisibility(View.GONE);

			}
		});
		mPriceDetailViewGroup.addView(view);
	}

	/**
	 * Fills the screen from one fetched order. The detail card and traveler list are appended to
	 * mDetailViewGroup and mCampaignMemberGroupView without clearing them first, while the status
	 * buttons are rebuilt from scratch by setStatues.
	 */
	public void setPayOrderInfo(PayOrderInfo info){
		// The address row is only made visible when the address is non-null and non-empty;
		// otherwise it keeps the visibility given by the layout.
		if(info.orderAddress.address != null && !info.orderAddress.address.equals("")) {
			mAddressView.setVisibility(View.VISIBLE);
			mAddressTv.setText(info.orderAddress.address);
		}
		// Concatenating with "" turns orderno into text whatever its declared type, so setText
		// never receives it as an int resource id.
		mOderTextView.setText(info.orderno + "");
		mOrderTimeTv.setText(info.createdate + "  " + info.createtime);
		mPayAmountTextView.setText("¥ " + info.payamount);
		// Status is set before the type-specific card is added. In the type dispatch below, ticket
		// matching is tried before hotel matching, so an ordertype containing both words gets the
		// ticket card.
		setStatues(info);

		//判断是活动、酒店、门票还是保险，并给相应页面赋值
		if(info.ordertype.equals("ACTIVITY")) 
			initActivityView(info);
		else if(info.ordertype.equals("CUSTOMACTIVITY"))
			initCustomActivityView(info);
		else if(info.ordertype.contains("TICKET") || info.ordertype.equals("TICKET") || info.ordertype.equals("PNTICKET") || info.ordertype.equals("QLYTICKET"))
			initTicketView(info);
		else if(info.ordertype.contains("HOTEL") || info.ordertype.equals("PNHOTEL") || info.ordertype.equals("QLYHOTEL"))
			initHotelView(info);
		else if(info.ordertype.equals("PANICBUYING"))
			initPanicbuyingView(info);
		else if(info.ordertype.equals("INSURANCE")) 
			initInsuranceView(info);

	}

	//退款中状态按钮操作
	private void initRefunedingButtonState() {
		// Refund-in-progress state: one button whose tap only shows a toast asking the user to
		// wait; no request is made.
		mStateButtonViewGroup.removeAllViews();
		View view = View.inflate(mActivity, R.layout.view_one_button_state, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);

		tv.setText("退款中...");
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mActivity, "正在进行退款操作，请耐心等候", Toast.LENGTH_SHORT).show();

			}
		});
		mStateButtonViewGroup.addView(view);
	}

	/**
	 * Finished state: the left button deletes the order at once, without the confirmation dialog
	 * used elsewhere. The right button reads commentstatus, where 0 means not yet rated and leads
	 * to gotoEvaluate, and any other value leads to gotoMyEvaluate.
	 */
	private void initFinishedButtonState(final int commentstatus, final int id) {
		mStateButtonViewGroup.removeAllViews();
		View view = View.inflate(mActivity, R.layout.view_two_button_state, null);
		TextView tv1 = (TextView) view.findViewById(R.id.tv1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv2);

		tv1.setText("删除订单");
		tv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.deleteOrder(id);

			}
		});

		if(commentstatus == 0) {
			tv2.setText("去评价");
		} else {
			tv2.setText("我的评价");
		}
		tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(commentstatus == 0)
					mActivity.gotoEvaluate(id);
				else
					mActivity.gotoMyEvaluate(id);
			}
		});
		mStateButtonViewGroup.addView(view);
	}

	/**
	 * Used for both refunded (status 2) and cancelled (status 4) orders: a single delete button
	 * that asks for confirmation through showDeleteOrderDialog before calling the activity.
	 */
	private void initRefunedButtonState(final int id) {
		mStateButtonViewGroup.removeAllViews();
		View view = View.inflate(mActivity, R.layout.view_one_button_state, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);

		tv.setText("删除订单");
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteOrderDialog(id);
			}
		});
		mStateButtonViewGroup.addView(view);
	}

	/**
	 * Paid or confirmed state. The refund button is inflated every time but only added when a
	 * listener is attached; when isrefund is false or refundtype is 1 the whole button group is
	 * hidden, and a refundtype other than 0, 1 or 2 leaves the group empty.
	 */
	private void initPayedButtonState(final int refundtype, boolean isrefund, final String orderNo, final String ordertype) {
		mStateButtonViewGroup.removeAllViews();
		View view = View.inflate(mActivity, R.layout.view_one_button_state, null);
		TextView tv1 = (TextView) view.findViewById(R.id.tv);
		tv1.setText("申请退款");

		if(!isrefund) {
			mStateButtonViewGroup.setVisibility(View.GONE);
		} else {
			// refundtype 0 always goes through the generic refund dialog.
			if(refundtype == 0) {
				tv1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showRefunedOrderDialog(orderNo);

					}
				});
				mStateButtonViewGroup.addView(view);
			} else if(refundtype == 1) {
				mStateButtonViewGroup.setVisibility(View.GONE);
			} else if(refundtype == 2) {
				// For refundtype 2, orders whose type contains ACTIVITY or HOTEL go to
				// toRefunedOrderByTime, whose result is shown with showRefunedOrderDialogByTime;
				// other types use the generic refund dialog.
				if(!ordertype.contains("ACTIVITY") && !ordertype.contains("HOTEL")) {
					tv1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showRefunedOrderDialog(orderNo);

						}
					});
				} else {
					tv1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							//退款请求，查询退款结果弹框
							mActivity.toRefunedOrderByTime(orderNo);
						}
					});
				}
				mStateButtonViewGroup.addView(view);
			}
		}
	}

	/**
	 * Unpaid state: a cancel button that asks for confirmation before calling cancelOrder, and a
	 * pay button whose pre-payment check depends on ordertype.
	 */
	private void initNoPayButtonState(final PayOrderInfo info){
		mStateButtonViewGroup.removeAllViews();
		View view = View.inflate(mActivity, R.layout.view_two_button_state, null);
		TextView tv1 = (TextView) view.findViewById(R.id.tv1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv2);

		tv1.setText("取消订单");
		tv2.setText("立即支付");

		tv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showCancelOrderDialog(info.id); 

			}
		});
		// Checks run in this order: activity types, then QLYTICKET, ADTICKET and ZWYTICKET, then
		// PNTICKET and TICKET, then any type containing HOTEL, then PANICBUYING. Any ticket type
		// not named here, as well as INSURANCE, falls through to getOrderPayStatue.
		tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断类型，调用相应的方法
				if(info.ordertype.equals("ACTIVITY") || info.ordertype.equals("CUSTOMACTIVITY")) {
					mActivity.getOrderPayStatue();
				} else if(info.ordertype.equals("QLYTICKET") || info.ordertype.equals("ADTICKET") || info.ordertype.equals("ZWYTICKET")) {
					// The product period is passed through changeDataFormate, so the activity
					// receives the "至"-joined, hyphenated form rather than the raw period text.
					mActivity.checkOrderStatue(info.productid, info.quantity, changeDataFormate(info.productperiod));
				} else if(info.ordertype.equals("PNTICKET") || info.ordertype.equals("TICKET")) {
					// These two ticket types also send the traveler list, serialized to a JSON
					// string by JsonFactory.
					String jsonStr = JsonFactory.creatJsonString(info.ordertravelerlist);
					mActivity.getCheckStatue(info.productid, info.quantity, changeDataFormate(info.productperiod), jsonStr);
				} else if(info.ordertype.contains("HOTEL") || info.ordertype.equals("PNHOTEL")) {
					// The night count is taken as the number of entries in orderUseDateDetails,
					// the same figure the hotel card shows.
					mActivity.checkBookStutes(info.productid, info.startdatetime, info.enddatetime, info.quantity, info.productprice, info.orderUseDateDetails.size());
				} else if(info.ordertype.equals("PANICBUYING")) {
					mActivity.checkSaleStutes(info.productid);
				} else {
					mActivity.getOrderPayStatue();
				}

			}
		});
		mStateButtonViewGroup.addView(view);
	}

	//保险元素添加
	private void initInsuranceView(final PayOrderInfo info){
		// Insurance card: title and coverage period, with a tap on the detail row asking the
		// activity to show the product by productid; the traveler section lists each insured
		// person as realname/personalid.
		View view = View.inflate(mActivity, R.layout.view_insurance_detail, null);
		View openDetailView = (View) view.findViewById(R.id.open_detail_view);
		TextView mCampaignTitleTextView = (TextView) view.findViewById(R.id.campaign_title_textview);
		TextView mCampaignTimeTextView = (TextView) view.findViewById(R.id.insurance_time_tv);
		mCampaignTitleTextView.setText(info.title);
		mCampaignTimeTextView.setText("保障日期:  " + changeDataFormate(info.productperiod));
		openDetailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.showInsuranceActivity(info.productid);

			}
		});
		mDetailViewGroup.addView(view);

		View view1 = View.inflate(mActivity, R.layout.view_travel_activity_traveler, null);
		TextView tv = (TextView) view1.findViewById(R.id.tv);
		tv.setText("被保人");
		LinearLayout viewGroup = (LinearLayout) view1.findViewById(R.id.campaign_member_group_view1);
		for(int i = 0; i < info.ordertravelerlist.size(); i++) {
			View v = View.inflate(mActivity, R.layout.view_normal_campaignmember, null);
			TextView memberinfoview = (TextView) v.findViewById(R.id.member_info_view);
			memberinfoview.setText(info.ordertravelerlist.get(i).realname + "/" + info.ordertravelerlist.get(i).personalid);
			viewGroup.addView(v);
		} 
		mCampaignMemberGroupView.addView(view1);
	}

	//酒店元素添加
	private void initHotelView(final PayOrderInfo info){
		// An empty resphone is replaced by a fixed fallback string, so the phone dialog always has
		// one item; a null resphone would throw on equals.
		phoneNum = info.resphone;
		if(phoneNum.equals(""))
			phoneNum = "020-00000000";
		View view = View.inflate(mActivity, R.layout.view_hotel_detail, null);
		View openDetailView = (View) view.findViewById(R.id.open_detail_view);
		TextView mCampaignTitleTextView = (TextView) view.findViewById(R.id.campaign_title_textview);
		TextView roomNameTv = (TextView) view.findViewById(R.id.room_name_tv);
		TextView roomConfiTv = (TextView) view.findViewById(R.id.room_configuration_tv);
		TextView startDateTv = (TextView) view.findViewById(R.id.start_date_tv);
		TextView endDateTv = (TextView) view.findViewById(R.id.end_date_tv);
		TextView productNumTv = (TextView) view.findViewById(R.id.product_num_tv);
		TextView dateNumTv = (TextView) view.findViewById(R.id.date_num_tv);
		View hotelPhone = (View) view.findViewById(R.id.hotel_phone);
		View hotelMap = (View) view.findViewById(R.id.hotel_map);

		roomNameTv.setText(info.roomname);
		roomConfiTv.setText(info.breakfastname + "   " + info.bedtypename);
		startDateTv.setText(info.startdatetime);
		endDateTv.setText(info.enddatetime);
		productNumTv.setText("共" + info.quantity + "间");
		dateNumTv.setText("" + info.orderUseDateDetails.size() + "晚");

		// The dialog is created on the first tap, after phoneNum was set above, and the same
		// instance is shown on later taps.
		hotelPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(phoneDialog == null)
					initPhoneDialog();
				phoneDialog.show();

			}
		});

		hotelMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hotel coordinates and name come from the order captured when the card was
				// built, not from a later refresh.
				goToMapActivity(info.latitude, info.longtitude, info.resname);

			}
		});

		openDetailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.showTicketWeb(info.producturl, "酒店详情");

			}
		});

		mCampaignTitleTextView.setText(info.title);
		mDetailViewGroup.addView(view);

		View view1 = View.inflate(mActivity, R.layout.view_travel_hotel_traveler, null);
		TextView hotelTv = (TextView) view1.findViewById(R.id.hotel_tv);
		// The contact phone is read from the first traveler, so this card requires
		// ordertravelerlist to hold at least one entry or get(0) throws.
		hotelTv.setText("联系手机     " + info.ordertravelerlist.get(0).phonenum + "");
		LinearLayout viewGroup = (LinearLayout) view1.findViewById(R.id.campaign_member_group_view1);
		for(int i = 0; i < info.ordertravelerlist.size(); i++) {
			View v = View.inflate(mActivity, R.layout.view_normal_campaignmember, null);
			TextView memberinfoview = (TextView) v.findViewById(R.id.member_info_view);
			View lineView = (View) v.findViewById(R.id.line_view);
			memberinfoview.setTextColor(Color.parseColor("#333333"));
			memberinfoview.setText(info.ordertravelerlist.get(i).realname);
			// The divider under the last guest's row is hidden, so dividers appear only between
			// names.
			if(i == info.ordertravelerlist.size() - 1)
				lineView.setVisibility(View.GONE);
			viewGroup.addView(v);
		} 
		mCampaignMemberGroupView.addView(view1);
	}


	/**
	 * The title argument is stored under the "name" extra, while "title" always carries the fixed
	 * hotel-location caption; "flag" is always 1 from here.
	 */
	private void goToMapActivity(double lat, double lon, String title) {
		Intent intent = new Intent(mActivity, BaiduMapActivity.class);
		intent.putExtra("lat", lat);
		intent.putExtra("lon", lon);
		intent.putExtra("title", "酒店位置");
		intent.putExtra("name", title);
		intent.putExtra("locationName", "");
		intent.putExtra("flag", 1);
		mActivity.startActivity(intent);
	}

	/**
	 * Generic refund confirmation: the message comes from the refuned_explain string resource, and
	 * only the positive button triggers the activity's refund request; the negative button does
	 * nothing more than the dialog's default closing.
	 */
	public void showRefunedOrderDialog(final String orderno) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(mActivity.getResources().getString(R.string.refuned_explain));
		builder.setTitle("退款提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()  
		{  
			@Override  
			public void onClick(DialogInterface dialog, int which)  
			{  
				mActivity.toRefunedOrder(orderno);

			}  
		});  

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()  
		{  
			@Override  
			public void onClick(DialogInterface dialog, int which)  
			{  

			}  
		});  

		builder.create().show();  

	}

	/**
	 * Confirmation before deleting; only the positive button reaches mActivity.deleteOrder.
	 */
	public void showDeleteOrderDialog(final int orderid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("是否删除该订单");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()  
		{  
			@Override  
			public void onClick(DialogInterface dialog, int which)  
			{  
				mActivity.deleteOrder(orderid);
			}  
		});  

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()  
		{  
			@Override  
			public void onClick(DialogInterface dialog, int which)  
			{  
				dialog.dismiss();
			}  
		});  

		AlertDialog dialog= builder.create();
		dialog.show();

	} 

	/**
	 * Confirmation before cancelling an unpaid order; only the positive button reaches
	 * mActivity.cancelOrder.
	 */
	public void showCancelOrderDialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("是否取消该订单");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()  
		{  
			@Override  
			public void onClick(DialogInterface dialog, int which)  
			{  
				mActivity.cancelOrder(id);
			}  
		});  

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()  
		{  
			@Override  
			public void onClick(DialogInterface dialog, int which)  
			{  
				dialog.dismiss();
			}  
		});  

		AlertDialog dialog= builder.create();
		dialog.show();

	}

	private void initPhoneDialog() {
		// The single list item is the number as it stood when the dialog was built, while the
		// click handler dials the current phoneNum field.
		final String items[] = {phoneNum};  
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);  
		builder.setTitle("联系电话").setItems( items, new DialogInterface.OnClickListener(){  
			@Override  
			public void onClick(DialogInterface dialog, int which) {
				IntentUtil.phoneCall(mActivity, phoneNum);

			}  
		} ); 
		phoneDialog = builder.create();
	}

	/**
	 * Flash-sale card: period, address and title, with the detail row opening the activity's web
	 * page in mode 2.
	 */
	private void initPanicbuyingView(final PayOrderInfo info) {
		View view = View.inflate(mActivity, R.layout.view_panicbuy_detail, null);
		View openDetailView = (View) view.findViewById(R.id.open_detail_view);
		TextView mCampaignTitleTextView = (TextView) view.findViewById(R.id.campaign_title_textview);
		TextView mCampaignTimeTextView = (TextView) view.findViewById(R.id.campaign_time_textview);
		TextView mCampaignLocTextView = (TextView) view.findViewById(R.id.campaign_loc_textview);

		mCampaignTimeTextView.setText(changeDataFormate(info.productperiod));
		mCampaignLocTextView.setText(info.productaddress);

		openDetailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.showActivityWeb("抢购详情", 2);

			}
		});

		mCampaignTitleTextView.setText(info.title);
		mDetailViewGroup.addView(view);

		View view1 = View.inflate(mActivity, R.layout.view_travel_activity_traveler, null);
		TextView tv = (TextView) view1.findViewById(R.id.tv);
		tv.setText("下单人");
		LinearLayout viewGroup = (LinearLayout) view1.findViewById(R.id.campaign_member_group_view1);
		for(int i = 0; i < info.ordertravelerlist.size(); i++) {
			View v = View.inflate(mActivity, R.layout.view_normal_campaignmember, null);
			TextView memberinfoview = (TextView) v.findViewById(R.id.member_info_view);
			// Each orderer is shown with their personalid when it is non-empty, otherwise with
			// their phone number.
			String num;
			if(!info.ordertravelerlist.get(i).personalid.equals(""))
				num =info.ordertravelerlist.get(i).personalid;
			else
				num = info.ordertravelerlist.get(i).phonenum;
			memberinfoview.setText(info.ordertravelerlist.get(i).realname + "/" + num);
			viewGroup.addView(v);
		} 
		mCampaignMemberGroupView.addView(view1);
	}


	//门票元素添加
	private void initTicketView(final PayOrderInfo info){
		// Ticket card: period, address and optional ticket-collection mode, followed by the list
		// of registrants as realname/phonenum.
		View view = View.inflate(mActivity, R.layout.view_ticket_detail, null);
		View openDetailView = (View) view.findViewById(R.id.open_detail_view);
		TextView mCampaignTitleTextView = (TextView) view.findViewById(R.id.campaign_title_textview);
		TextView mCampaignTimeTextView = (TextView) view.findViewById(R.id.campaign_time_textview);
		TextView mCampaignLocTextView = (TextView) view.findViewById(R.id.campaign_loc_textview);
		TextView mCampaignStartLocTextView = (TextView) view.findViewById(R.id.campaign_startloc_textview);
		View questionView = view.findViewById(R.id.question_view );
		
		mCampaignTimeTextView.setText(changeDataFormate(info.productperiod));
		mCampaignLocTextView.setText(info.productaddress);
		// When getticketmode is null or empty, the question row is hidden and the start-location
		// text is left as in the layout.
		if(info.getticketmode != null && !info.getticketmode.equals("")) {
			mCampaignStartLocTextView.setText(info.getticketmode);
		} else {
			questionView.setVisibility(View.GONE);
		}
		// Plain TICKET orders open the activity's web page in mode 1; every other ticket type
		// opens WebViewActivity with the product logo, title and URL from the order.
		openDetailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断是哪个门票进入相应详情
				if(info.ordertype.equals("TICKET"))
					mActivity.showActivityWeb("门票详情", 1);
				else {
					Intent intent = new Intent(mActivity, WebViewActivity.class);
					intent.putExtra("title", "乐游门票");
					intent.putExtra("logo", info.productlogo);
					intent.putExtra("summary", info.title);
					intent.putExtra("url", info.producturl);
					mActivity.startActivity(intent);
				}
			}
		});

		mCampaignTitleTextView.setText(info.title);
		mDetailViewGroup.addView(view);

		View view1 = View.inflate(mActivity, R.layout.view_travel_activity_traveler, null);
		TextView tv = (TextView) view1.findViewById(R.id.tv);
		tv.setText("报名人员");
		LinearLayout viewGroup = (LinearLayout) view1.findViewById(R.id.campaign_member_group_view1);
		for(int i = 0; i < info.ordertravelerlist.size(); i++) {
			View v = View.inflate(mActivity, R.layout.view_normal_campaignmember, null);
			TextView memberinfoview = (TextView) v.findViewById(R.id.member_info_view);
			memberinfoview.setText(info.ordertravelerlist.get(i).realname + "/" + info.ordertravelerlist.get(i).phonenum);
			viewGroup.addView(v);
		} 
		mCampaignMemberGroupView.addView(view1);
	}

	//活动元素添加 
	private void initActivityView(final PayOrderInfo info){
		// Activity card: period, address, departure point, an optional insurance note and a
		// registrant list shown as realname/personalid; the detail row opens the activity's web
		// page in mode 0.
		View view = View.inflate(mActivity, R.layout.view_activity_detail, null);
		View openDetailView = (View) view.findViewById(R.id.open_detail_view);
		TextView mCampaignTitleTextView = (TextView) view.findViewById(R.id.campaign_title_textview);
		TextView mCampaignTimeTextView = (TextView) view.findViewById(R.id.campaign_time_textview);
		TextView mCampaignLocTextView = (TextView) view.findViewById(R.id.campaign_loc_textview);
		TextView mCampaignStartLocTextView = (TextView) view.findViewById(R.id.campaign_startloc_textview);
		TextView mCampaignInsuranceTextview = (TextView) view.findViewById(R.id.campaign_insurance_textview);
		View mInsuranceTipView = view.findViewById(R.id.insurance_tip_view);
		mCampaignTimeTextView.setText(changeDataFormate(info.productperiod));
		mCampaignLocTextView.setText(info.productaddress);
		mCampaignStartLocTextView.setText(info.setoutaddress);

		openDetailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.showActivityWeb("活动详情", 0);

			}
		});

		mCampaignTitleTextView.setText(info.title);
		// The insurance note is shown only when insuranceprice is non-empty, matching the
		// insurance row in the activity price breakdown.
		if(info.insuranceprice.equals("")) {
			mInsuranceTipView.setVisibility(View.GONE);
		} else {
			mCampaignInsuranceTextview.setText("本活动由“" + info.insurancename + "”提供保障服务");
		}
		mDetailViewGroup.addView(view);

		View view1 = View.inflate(mActivity, R.layout.view_travel_activity_traveler, null);
		TextView tv = (TextView) view1.findViewById(R.id.tv);
		tv.setText("报名人员");
		LinearLayout viewGroup = (LinearLayout) view1.findViewById(R.id.campaign_member_group_view1);
		for(int i = 0; i < info.ordertravelerlist.size(); i++) {
			View v = View.inflate(mActivity, R.layout.view_normal_campaignmember, null);
			TextView memberinfoview = (TextView) v.findViewById(R.id.member_info_view);
			memberinfoview.setText(info.ordertravelerlist.get(i).realname + "/" + info.ordertravelerlist.get(i).personalid);
			viewGroup.addView(v);
		} 
		mCampaignMemberGroupView.addView(view1);
	}

	/**
	 * Custom-activity card; unlike the standard activity card it has no departure or insurance
	 * rows, hides the location row when productaddress is empty, and lists registrants as
	 * realname/phonenum.
	 */
	private void initCustomActivityView(final PayOrderInfo info) {
		View view = View.inflate(mActivity, R.layout.view_custom_activity_detail, null);
		View openDetailView = (View) view.findViewById(R.id.open_detail_view);
		TextView mCampaignTitleTextView = (TextView) view.findViewById(R.id.campaign_title_textview);
		TextView mCampaignTimeTextView = (TextView) view.findViewById(R.id.campaign_time_textview);
		TextView mCampaignLocTextView = (TextView) view.findViewById(R.id.campaign_loc_textview);
		View campaign_loc_view = view.findViewById(R.id.campaign_loc_view);
		mCampaignTimeTextView.setText(changeDataFormate(info.productperiod));
		if(info.productaddress.equals("")) {
			campaign_loc_view.setVisibility(View.GONE);
		} else {
			mCampaignLocTextView.setText(info.productaddress);
		}
		openDetailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.showCusActivityWeb();

			}
		});

		mCampaignTitleTextView.setText(info.title);
		mDetailViewGroup.addView(view);

		View view1 = View.inflate(mActivity, R.layout.view_travel_activity_traveler, null);
		TextView tv = (TextView) view1.findViewById(R.id.tv);
		tv.setText("报名人员");
		LinearLayout viewGroup = (LinearLayout) view1.findViewById(R.id.campaign_member_group_view1);
		for(int i = 0; i < info.ordertravelerlist.size(); i++) {
			View v = View.inflate(mActivity, R.layout.view_normal_campaignmember, null);
			TextView memberinfoview = (TextView) v.findViewById(R.id.member_info_view);
			memberinfoview.setText(info.ordertravelerlist.get(i).realname + "/" + info.ordertravelerlist.get(i).phonenum);
			viewGroup.addView(v);
		} 
		mCampaignMemberGroupView.addView(view1);
	}

	//获取支付方式(0-微信，1-支付宝)
	public int getPayType(){
		// Reads the radio buttons directly: 0 when mWechaPaySeclecterView is checked, 1 in every
		// other case, including when neither is checked.
		if(mWechaPaySeclecterView.isChecked())
			return 0;
		else
			return 1;
	}

	//转换时间格式
	private String changeDataFormate(String datetime){
		// Hyphen replacement must come first, because the later replacements insert new hyphens
		// that would otherwise also become " 至 ". For example "A年B月C日-D年E月F日" becomes "A-B-C 至
		// D-E-F".
		return datetime.replace("-", " 至 ")
				.replace("年", "-")
				.replace("月", "-")
				.replace("日", "");
	}

	//设置订单状态
	public void setStatues(PayOrderInfo info){
		// Maps the status code to icon, label and button row: 0 unpaid, 1 paid, 7 confirmed, 2
		// refunded, 3 finished, 4 cancelled, 6 refunding. Only status 0 shows the pay-way section,
		// and any other code leaves the status views and buttons untouched.
		if(info.orderstatus == 0) {
			mPayWayView.setVisibility(View.VISIBLE);
			mOrderStatueImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.wait_payinfo_icon));
			mOrderStatueTextView.setText("待付款");
			initNoPayButtonState(info);
		} else if(info.orderstatus == 1) {
			mOrderStatueImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.order_type_success_icon));
			mPayWayView.setVisibility(View.GONE);
			mOrderStatueTextView.setText(mActivity.getResources().getText(R.string.payed));
			initPayedButtonState(info.refundtype, info.isrefund, info.orderno, info.ordertype);
		} else if(info.orderstatus == 7) {
			mOrderStatueImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.order_type_success_icon));
			mPayWayView.setVisibility(View.GONE);
			mOrderStatueTextView.setText(mActivity.getResources().getText(R.string.comfirmed));
			initPayedButtonState(info.refundtype, info.isrefund, info.orderno, info.ordertype);
		} else if(info.orderstatus == 2) {
			mOrderStatueImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.order_type_fail_icon));
			mPayWayView.setVisibility(View.GONE);
			mOrderStatueTextView.setText(mActivity.getResources().getText(R.string.refuned));
			initRefunedButtonState(info.id);
		} else if(info.orderstatus == 3) {
			mOrderStatueImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.order_type_success_icon));
			mPayWayView.setVisibility(View.GONE);
			mOrderStatueTextView.setText(mActivity.getResources().getText(R.string.finished));
			initFinishedButtonState(info.commentstatus, info.id);
		} else if(info.orderstatus == 4) {
			mOrderStatueImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.order_type_fail_icon));
			mPayWayView.setVisibility(View.GONE);
			mOrderStatueTextView.setText(mActivity.getResources().getText(R.string.canceled));
			initRefunedButtonState(info.id);
		} else if(info.orderstatus == 6) {
			mOrderStatueImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.refunding_icon));
			mPayWayView.setVisibility(View.GONE);
			mOrderStatueTextView.setText(mActivity.getResources().getText(R.string.refuning));
			initRefunedingButtonState();
		}
	}

	/**
	 * Refund dialog used after toRefunedOrderByTime: it shows the rule text with the compensation
	 * and refund amounts in yuan, and confirming sends the same refund request as the generic
	 * dialog.
	 */
	public void showRefunedOrderDialogByTime(final String orderno, OrderConfirmData result) {
		View v = View.inflate(mActivity, R.layout.view_textview_dialog, null);
		TextView textview = (TextView) v.findViewById(R.id.text_view);
		TextView indemnifyamount_tv =  (TextView) v.findViewById(R.id.indemnifyamount_tv);
		TextView refundfamount_tv =  (TextView) v.findViewById(R.id.refundfamount_tv);
		// A scrolling movement method lets long rule text scroll inside its TextView.
		textview.setMovementMethod(ScrollingMovementMethod.getInstance());
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Line breaks in the rule content are sent as "<br>" tags and turned into newlines because
		// the TextView shows plain text.
		String rulecontent = result.rulecontent.replace("<br>", "\n");
		textview.setText(rulecontent);
		indemnifyamount_tv.setText(result.indemnifyamount + "元");
		refundfamount_tv.setText(result.refundfamount + "元");
		builder.setTitle(mActivity.getResources().getString(R.string.refuned_explain_title));
		builder.setView(v);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()  
		{  
			@Override  
			public void onClick(DialogInterface dialog, int which)  
			{  
				mActivity.toRefunedOrder(orderno);

			}  
		});  

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()  
		{  
			@Override  
			public void onClick(DialogInterface dialog, int which)  
			{  
				dialog.dismiss();
			}  
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}
}
