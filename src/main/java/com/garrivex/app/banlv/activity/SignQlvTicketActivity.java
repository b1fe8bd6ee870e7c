/*
 * Runs the ticket purchase screen. It loads the ticket info for the id in the launching intent,
 * then the cash sums that decide whether the cash and credit options stay visible, and opens other
 * screens to pick a coupon and companions. Every network reply reaches one handler that branches
 * on the result type and starts the next step: creating an order leads to fetching a WeChat or
 * Alipay pay order. Once an order exists, a later toPay re-checks its pay status instead of
 * creating another. Payment outcomes become finish or cancel broadcasts, and one receiver opens
 * the result screen or closes the activity.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.ALiPayBean;
import com.garrivex.app.banlv.bean.AboutInfo;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.bean.OrderPayResult;
import com.garrivex.app.banlv.bean.PayOrder;
import com.garrivex.app.banlv.bean.QLVTicketData;
import com.garrivex.app.banlv.bean.SessionInfo;
import com.garrivex.app.banlv.contentview.SignQlvTicketContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.aliutil.pay.AliPayUtil;
import com.telvirix.aliutil.pay.PayResult;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.MathUtil;
import com.telvirix.wechatutil.BaseUtil;
import com.telvirix.wechatutil.pay.WeChatPayUtil;

import java.util.ArrayList;
import java.util.Map;

public class SignQlvTicketActivity extends BaseActivity {

	private SignQlvTicketContentView mContentView;
	/**
	 * Request code for the coupon screen; kept apart from REQUESTCODE_ADDSIGNCAMPAIGNMEMBER (200)
	 * so onActivityResult can route results.
	 */
	private final int RESQUEST = 100;
	/**
	 * The coupon position chosen last time; it is sent back to the coupon screen so that screen
	 * receives the earlier choice.
	 */
	private int position;
	/**
	 * Coupon amount from the coupon screen; 0 means no coupon, and getDiscount turns it into an
	 * empty string.
	 */
	public double discount;
	private int couponId;
	public final int PAY_TYPE_WECHAT = 0;
	public final int PAY_TYPE_ALI = 1;
	private Handler mAliPayHandler;
	/**
	 * Null until the create-order reply is parsed; toPay uses it to choose between creating an
	 * order and checking its pay status.
	 */
	private PayOrder mPayOrder;
	private BroadcastReceiver mPayResultBroadcastReceiver;
	private IntentFilter mPayResultIntentFilter;
	/**
	 * Set only after registration and cleared in removeReceiver, so a second removeReceiver call
	 * does nothing.
	 */
	private boolean isReceiverRegisted;
	/**
	 * Set in toPay before the order request so the create-order reply can check whether credit or
	 * withdrawal was used.
	 */
	private String mCredit;
	private String mWithdrawal;
	private static final int REQUESTCODE_ADDSIGNCAMPAIGNMEMBER = 200;
	public SessionInfo mSessionInfo;
	private AboutInfo aboutPayInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHttpRequestResultHandler();
		initBroadcastReceiver();
		initHttpRequestResultHandler();
		initContentView();
		initAliPayHandler();
		// The ticket request goes last because its reply goes to mHttpRequestResultHandler and its
		// dialog needs mContentView.
		getTicketData(getIntent().getIntExtra("id", 0));
	}

	public void getTicketData(int id){
		mContentView.showDialog("加载中...");
		HttpUtil.getQlvTicketOrderInfo(mApplication.getTokenid(),mApplication.getDeviceSession(), mHttpRequestResultHandler, id, null);
	}

	@Override
	protected void initContentView() {
		mContentView = new SignQlvTicketContentView(this);
	}

	private void initBroadcastReceiver() {
		mPayResultBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, final Intent intent) {
				// A finish opens the result screen with the stored order's number and id before
				// closing this activity; a cancel shows a toast and closes it.
				if (intent.getAction().equals("com.garrivex.app.banlv_finish_pay")) {
					startPayResultActivity();
					SignQlvTicketActivity.this.finish();
				}else if (intent.getAction().equals("com.garrivex.app.banlv_cancel_pay")) {
					Toast.makeText(SignQlvTicketActivity.this.mApplication, "取消支付", Toast.LENGTH_SHORT).show();
					SignQlvTicketActivity.this.finish();
				}
			}
		};
		mPayResultIntentFilter = new IntentFilter();
		mPayResultIntentFilter.addAction("com.garrivex.app.banlv_finish_pay");
		mPayResultIntentFilter.addAction("com.garrivex.app.banlv_cancel_pay");
		// Only this app's pay flow sends these: another app must not mark the order paid
		registerAppReceiver(mPayResultBroadcastReceiver, mPayResultIntentFilter);
		isReceiverRegisted = true;
	}

	private void removeReceiver(){
		// Both finish and onDestroy call this; the flag stops a second unregister, and the finally
		// clears it even if unregistering throws.
		if (isReceiverRegisted) {
			try {
				SignQlvTicketActivity.this.unregisterReceiver(mPayResultBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				isReceiverRegisted = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeReceiver();
	}

	@Override
	public void finish() {
		super.finish();
		removeReceiver();
	}

	private void initAliPayHandler() {
		mAliPayHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The message object is cast to a string map for PayResult; status "9000" sends
				// the finish broadcast and anything else the cancel broadcast, so the receiver is
				// where this path ends.
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>)msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				if (TextUtils.equals(resultStatus, "9000")) {
					sendFinishPayBroadcast();
				}else {
					sendCancelPayBroadcast();
				}
			}
		};
	}

	@Override
	protected void initHttpRequestResultHandler() {
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType,
					String resultBody, String throwable, Object obj) {
				// Order created: any credit, withdrawal or coupon use triggers the discount-use
				// broadcast first. An orderstatus of 1 finishes at once without payment, and any
				// other status goes on to fetch a pay order.
				if (resultType.equals("creat_campaign_order")) {
					if (!resultBody.equals("")) {
						mContentView.hideDialog();
						if (!mCredit.equals("") || !mWithdrawal.equals("") || !getDiscount().equals("")) {
							Intent intent = new Intent();
							intent.setAction("com.garrivex.app.banlv_to_use_discout");
							sendBroadcast(intent);
						}
						mPayOrder = (PayOrder) JsonFactory.creatObject(resultBody, PayOrder.class);
						if (mPayOrder.orderstatus == 1) {
							sendFinishPayBroadcast();
						}else {
							payByType();
						}
					}else {
						mContentView.hideDialog();
						Toast.makeText(mApplication, throwable, Toast.LENGTH_LONG).show();
					}
				}else if (resultType.equals("get_ali_pay_order")) {
					mContentView.hideDialog();
					if (!resultBody.equals("")) {
						ALiPayBean bean = (ALiPayBean) JsonFactory.creatObject(resultBody, ALiPayBean.class);
						payByAli(bean.signurl);
					}else {
						Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
					}
				}else if (resultType.equals("get_wechat_pay_order")) {
					mContentView.hideDialog();
					if (!resultBody.equals("")) {
						payByWechat(resultBody);
					}else {
						Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
					}
				}else if (resultType.equals("get_pay_result")) {
					mContentView.hideDialog();
					if (!resultBody.equals("")) {
						OrderPayResult result = (OrderPayResult) JsonFactory.creatObject(resultBody, OrderPayResult.class);
						// A paystatus of 1 finishes; any other status starts payment again for the
						// same order number.
						if (result.paystatus == 1) {
							sendFinishPayBroadcast();
						}else {
							payByType();
						}
					}else {
						Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
					}
				}else if (resultType.equals("pay_findMemberCash")) {
					mContentView.hideDialog();
					if (!resultBody.equals("")) {
						// Here the loading dialog from getTicketData is finally hidden, since the
						// ticket-info branch leaves it up while the cash sum loads.
						mContentView.setNormalView();
						AboutInfo aboutPayInfo = (AboutInfo) JsonFactory.creatObject(resultBody, AboutInfo.class);
						setAboutPayInfo(aboutPayInfo);
					}
				}else if (resultType.equals("get_ticket_info")) {
					if (!resultBody.equals("")) {
						QLVTicketData qlvTicketData = (QLVTicketData) JsonFactory.creatObject(resultBody, QLVTicketData.class);
						mContentView.updateData(qlvTicketData);
						// Chains the cash-sum request, whose reply arrives as
						// "pay_findMemberCash".
						HttpUtil.getCashSum(mApplication.getTokenid(),mApplication.getDeviceSession(), mHttpRequestResultHandler, null);
					}else {
						mContentView.setFailView();
						Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
					}
				}else if (resultType.equals("check_order_stutes")) {
					mContentView.hideDialog();
					if (!resultBody.equals("")) {
						mContentView.topay();
					}else {
						Toast.makeText(mApplication, throwable, Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	private void setAboutPayInfo(AboutInfo aboutPayInfo) {
		// A zero income hides the cash option and a zero credit balance hides the credit option;
		// the two checks are independent.
		if (aboutPayInfo.income == 0) {
			mContentView.hideCash();
		}
		if (aboutPayInfo.creditbalance == 0) {
			mContentView.hideCredit();
		}
		this.aboutPayInfo = aboutPayInfo;
	}

	public AboutInfo getAboutPayInfo() {
		// Before the cash-sum reply arrives this returns an all-zero AboutInfo, so callers never
		// get null.
		if (aboutPayInfo == null) {
			aboutPayInfo = new AboutInfo(0, 0, 0, 0, 0);
		}
		return aboutPayInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A coupon result stores the position, amount and coupon id; a cancelled coupon pick
		// leaves the earlier values in place.
		if (requestCode == RESQUEST) {
			if (resultCode == RESULT_OK) {
				setPosition(data.getIntExtra("position", 0));
				discount = data.getDoubleExtra("amount", 0);
				couponId = data.getIntExtra("couponID", 0);
				mContentView.setAmount(discount);
			}
		}else if(requestCode == REQUESTCODE_ADDSIGNCAMPAIGNMEMBER && resultCode == RESULT_OK){
			@SuppressWarnings("unchecked")
			ArrayList<CampaignMember> campaignMembers = (ArrayList<CampaignMember>) data.getSerializableExtra("data");
			// Tickets whose custfield contains "link_credit_no" hold full traveller records; toPay
			// makes the same check to choose the order form.
			if (mContentView.getmInfo().custfield.contains("link_credit_no")) {
				mContentView.upTravelerData(campaignMembers);
			}else {
				mContentView.upNoTravelerData(campaignMembers);
			}
		}
	}

	private void setPosition(int position) {
		this.position = position;
	}

	private void payByAli(String signurl) {
		AliPayUtil.pay(signurl, this, mAliPayHandler);
	}

	private void payByWechat(String order) {
		// Without WeChat installed only a toast is shown, and no payment starts.
		if (!BaseUtil.isWeixinAvilible(mApplication)) {
			Toast.makeText(mApplication, "请安装微信", Toast.LENGTH_SHORT).show();
		}else {
			WeChatPayUtil.pay(this, order);
		}
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
	}

	public void toPay(String credit, String withdrawal, String payAmount, String date, String phone, String name, String email) {
		// The first call creates the order; once mPayOrder is set, later calls only query its pay
		// status, so a second order is not created.
		if (mPayOrder == null) {
			mContentView.showDialog("创建订单中");
			mCredit = credit;
			mWithdrawal = withdrawal;
			QLVTicketData ticketInfo = mContentView.getmInfo();
			double amout = MathUtil.doubleAndDouble(ticketInfo.sellprice,mContentView.amout);
			// The traveller form sends the view's traveller ids, and the other form sends name,
			// phone and email in their own slots; the date is sent as both start and end.
			if (mContentView.getmInfo().custfield.contains("link_credit_no")) {
				HttpUtil.creatOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("id", 0), amout, mContentView.amout, credit, getDiscount(), payAmount, getCouponId(), mContentView.getOrderTravelsId(), "", "", "", withdrawal, "", "", "", "", "", "",date, date, "QLYTICKET", "", "", "", "", "", "", "", "", "", "", "", "", null);
			}else {
				HttpUtil.creatOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("id", 0), amout, mContentView.amout, credit, getDiscount(), payAmount, getCouponId(), "", "","", "", withdrawal, "", "", "", "", "", "",date, date, "QLYTICKET", "", "", "", "", "", "", name, phone, email, "", "", "", null);
			}
		}else {
			getOrderPayStatue();
		}
	}

	public void checkOrderStatue(final String date) {
		mContentView.showDialog("");
		// The same date is sent as both start and end; a non-empty reply tells the content view to
		// go on to payment.
		HttpUtil.getCheckTikectStatue(mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("id", 0), mContentView.amout, date, date, null);
	}

	private void getOrderPayStatue() {
		mContentView.showDialog("检测支付状态");
		HttpUtil.getPayResult(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mPayOrder.orderno, null);
	}

	private void payByType() {
		// Pay type 0 fetches a WeChat order and 1 an Alipay order; any other value sends nothing
		// and shows no dialog.
		if (mContentView.getPayType() == PAY_TYPE_WECHAT) {
			mContentView.showDialog("获取支付信息");
			HttpUtil.getWeChatOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mPayOrder.orderno, null);
		}else if (mContentView.getPayType() == PAY_TYPE_ALI) {
			mContentView.showDialog("获取支付信息");
			HttpUtil.getAliOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mPayOrder.orderno, null);
		}
	}

	private void startPayResultActivity() {
		Intent intent = new Intent(this, PayResultActivity.class);
		// Reads mPayOrder, so this is only reached after an order reply has been parsed.
		intent.putExtra("orderno", mPayOrder.orderno);
		intent.putExtra("orderid", mPayOrder.orderid);
		startActivity(intent);
	}

	private void sendFinishPayBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_finish_pay");
		sendBroadcast(intent);
	}

	private void sendCancelPayBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_cancel_pay");
		sendBroadcast(intent);
	}

	public void startCouponActivity(){
		Intent intent = new Intent(this, MyCouponActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("type", 0);
		intent.putExtra("title", "我的优惠券");
		intent.putExtra("productid", getIntent().getIntExtra("id", 0));
		intent.putExtra("producttype", "PNTICKET");
		intent.putExtra("amount", MathUtil.doubleAndDouble(mContentView.getmInfo().sellprice,mContentView.amout));
		startActivityForResult(intent, RESQUEST);
	}

	public void addCampaignMember(){
		// A single ticket (issingle 1) opens the member screen with flag 2 and passes the view's
		// amout as entourage; otherwise it uses flag 1 with no entourage.
		if (mContentView.getmInfo().issingle == 1) {
			Intent intent = new Intent(this, AddCampaignMemberActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("isHasPassword", 1);
			intent.putExtra("entourage", mContentView.amout);
			startActivityForResult(intent, REQUESTCODE_ADDSIGNCAMPAIGNMEMBER);
		}else {
			Intent intent = new Intent(this, AddCampaignMemberActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("isHasPassword", 1);
			startActivityForResult(intent, REQUESTCODE_ADDSIGNCAMPAIGNMEMBER);
		}
	}

	public String getDiscount() {
		// For example 12.5 gives "12.5" and 0.0 gives "", so an empty string stands for no coupon
		// in the order request.
		return discount == 0.0 ? "" :(discount+"");
	}

	public String getCouponId() {
		// A coupon id of 0 becomes an empty string, for the same reason as getDiscount.
		return couponId == 0 ? "" :(couponId+"");
	}

	public String getPayAmount(double disCount, String credit, String withdrawal) {
		// Empty strings count as 0, and a non-numeric string makes Double.valueOf throw
		// NumberFormatException.
		Double dWithdrawal = 0.0;
		if (!withdrawal.equals("")) {
			dWithdrawal = Double.valueOf(withdrawal);
		}
		Double dCredit = 0.0;
		if (!credit.equals("")) {
			dCredit = Double.valueOf(credit);
		}
		// credit points are worth 1/100 of the currency unit
		double creditDouble = MathUtil.doubleDivDouble(dCredit,100);
		// The withdrawal is taken off first, then the scaled credit is taken off that result; the
		// sum is returned as a string.
		double withdrawalDouble =  MathUtil.doubleASubDouble(disCount, dWithdrawal);
		double amount = MathUtil.doubleASubDouble(withdrawalDouble, creditDouble);
		return amount+"";
	}

	public void getSessionInfo(int rateid, String sessionDateTime) {
		mContentView.showDialog("获取场次中...");
		HttpUtil.getSessionInfo(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, rateid, sessionDateTime, null);
	}

	public void setSessionInfo(SessionInfo sessionInfo) {
		mSessionInfo = sessionInfo;
		// Stores the session and passes only its ShowBeginTime to the content view.
		mContentView.setSessionInfo(sessionInfo.ShowBeginTime);
	}
}
