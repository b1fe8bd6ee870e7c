/*
 * Confirms a travel order and takes payment through WeChat or Alipay. onCreate reads OrderInfo
 * from the intent extra "data" and registers a receiver for the finish and cancel pay broadcasts.
 * It then builds the handlers and the view, and asks the server for the cash balance and the
 * usable coupons. The first toPay call creates the order and stores the returned PayOrder. Later
 * calls only poll the payment status, which either finishes or fetches signed payment data for the
 * selected channel again. Every payment outcome is turned into one of the two broadcasts. The
 * receiver either opens PayResultActivity or closes the screen with a toast.
 */
package com.garrivex.app.banlv.activity;

import android.annotation.SuppressLint;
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
import com.garrivex.app.banlv.bean.CouponData;
import com.garrivex.app.banlv.bean.OrderInfo;
import com.garrivex.app.banlv.bean.OrderPayResult;
import com.garrivex.app.banlv.bean.PayOrder;
import com.garrivex.app.banlv.contentview.CreatOrderContentView;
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

public class CreatOrderActivity extends BaseActivity
{

	/**
	 * Request code for the coupon screen. onActivityResult only accepts results that carry this
	 * code together with RESULT_OK.
	 */
	private final int				RESQUEST				= 100;
	/**
	 * Compared with mContentView.getPayType() in payByType. A pay type matching neither constant
	 * makes payByType send nothing.
	 */
	public final int				PAY_TYPE_WECHAT			= 0;
	public final int				PAY_TYPE_ALI			= 1;
	private CreatOrderContentView	mContentView;
	private BroadcastReceiver		mPayResultBroadcastReceiver;
	private IntentFilter			mPayResultIntentFilter;
	/**
	 * finish and onDestroy both call removeReceiver, and this flag keeps unregistering to a single
	 * attempt.
	 */
	private boolean					isReceiverRegisted		= false;

	private OrderInfo				mOrderInfo;
	/**
	 * Null until "creat_campaign_order" succeeds. Once set, toPay polls the status instead of
	 * creating a second order, and the result screen reads orderno and orderid from it.
	 */
	private PayOrder				mPayOrder;
	/**
	 * Coupon list position, -1 until a coupon is chosen. It is passed back to MyCouponActivity
	 * whenever that screen is reopened.
	 */
	private int						position				= -1;

	/**
	 * Set in toPay before the order request is sent, and read when that request succeeds.
	 */
	private String					mCredit, mWithdrawal;

	/**
	 * Null until "pay_findMemberCash" returns. getAboutPayInfo substitutes zeros until then.
	 */
	private AboutInfo				aboutPayInfo;
	/**
	 * A zero discount or couponId means no coupon. getDiscount and getCouponId send it as an empty
	 * string.
	 */
	public double					discount				= 0;
	private int						couponId				= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The order info must load first because getPayInfo reads it. The handler must exist
		// before getPayInfo because both requests carry it.
		initOrderInfo();
		initBroadcastReceiver();
		initHttpRequestResultHandler();
		initContentView();
		initAliPayHandler();
		getPayInfo();
	}

	private void initBroadcastReceiver()
	{
		mPayResultBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// A finish broadcast opens the result screen using mPayOrder and closes this
				// screen. A cancel broadcast only shows a toast and closes.
				if (intent.getAction().equals("com.garrivex.app.banlv_finish_pay"))
				{
					startPayResultActivity();
					finish();
				}
				else if (intent.getAction().equals(
						"com.garrivex.app.banlv_cancel_pay"))
				{
					Toast.makeText(mApplication, "取消支付", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}
		};
		mPayResultIntentFilter = new IntentFilter();
		mPayResultIntentFilter.addAction("com.garrivex.app.banlv_finish_pay");
		mPayResultIntentFilter.addAction("com.garrivex.app.banlv_cancel_pay");
		registerAppReceiver(mPayResultBroadcastReceiver, mPayResultIntentFilter);
		isReceiverRegisted = true;
	}

	private void removeReceiver()
	{
		if (isReceiverRegisted)
		{
			// An unregister failure is only printed. The finally block still clears the flag, so
			// no second attempt follows.
			try
			{
				unregisterReceiver(mPayResultBroadcastReceiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				isReceiverRegisted = false;
			}
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		removeReceiver();
	}

	@Override
	protected void onDestroy()
	{
		removeReceiver();
		super.onDestroy();
	}

	private void initAliPayHandler()
	{
		// Receives the result map that AliPayUtil.pay posts. Both outcomes go through the same
		// broadcasts as the other payment paths.
		mAliPayHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				PayResult mPayResult = new PayResult(
						(Map<String, String>) msg.obj);
				mPayResult.getResult();
				// "9000" is the Alipay success status
				if (TextUtils.equals(mPayResult.getResultStatus(), "9000"))
				{
					sendFinishPayBroadcast();
				}
				else
				{
					sendCancelPayBroadcast();
				}
			}
		};
	}

	@SuppressLint("HandlerLeak")
	private Handler	mAliPayHandler;

	@Override
	protected void initHttpRequestResultHandler()
	{
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler()
		{
			@Override
			public void handlerResult(
					String resultType, String resultBody, String throwable,
					Object arg)
			{
				// Runs for every result type, so each response clears whichever progress dialog
				// was shown.
				mContentView.hideDialog();
				if (resultType.equals("creat_campaign_order"))
				{
					if (!resultBody.equals(""))
					{
						// If credit, withdrawal or a coupon discount was used, the
						// "to_use_discout" broadcast is sent before the order is parsed.
						if (!mCredit.equals("")
								|| !mWithdrawal.equals("")
								|| !getDiscount().equals(""))
						{
							Intent intent = new Intent();
							intent.setAction("com.garrivex.app.banlv_to_use_discout");
							sendBroadcast(intent);
						}
						mPayOrder = (PayOrder) JsonFactory.creatObject(resultBody,
								PayOrder.class);
						// An orderstatus of 1 skips payment entirely and goes straight to the
						// finish broadcast.
						if (mPayOrder.orderstatus == 1)
						{
							sendFinishPayBroadcast();
							return;
						}
						payByType();
					}
					else
					{
						Toast.makeText(mApplication, throwable,
								Toast.LENGTH_LONG).show();
					}
				}
				else if (resultType.equals("get_ali_pay_order"))
				{
					if (!resultBody.equals(""))
					{
						ALiPayBean data = (ALiPayBean) JsonFactory.creatObject(resultBody,
								ALiPayBean.class);
						// Only the signurl field of the response is handed to the Alipay SDK.
						payByAli(data.signurl);
					}
					else
					{
						Toast.makeText(mApplication, "网络异常，请重试",
								Toast.LENGTH_SHORT).show();
					}
				}
				else if (resultType.equals("get_wechat_pay_order"))
				{
					if (!resultBody.equals(""))
					{
						// For WeChat the raw response body is passed on unchanged as the payment
						// info.
						payByWechat(resultBody);
					}
					else
					{
						Toast.makeText(mApplication, "网络异常，请重试",
								Toast.LENGTH_SHORT).show();
					}
				}
				else if (resultType.equals("get_pay_result"))
				{
					if (!resultBody.equals(""))
					{
						OrderPayResult data = (OrderPayResult) JsonFactory.creatObject(
								resultBody, OrderPayResult.class);
						// Any paystatus other than 1 requests fresh payment data for the currently
						// selected channel. The user can therefore retry, or switch channel, on
						// the same order.
						if (data.paystatus == 1)
						{
							sendFinishPayBroadcast();
							return;
						}
						payByType();
					}
					else
					{
						Toast.makeText(mApplication, "网络异常，请重试",
								Toast.LENGTH_SHORT).show();
					}
				}
				else if (resultType.equals("pay_findMemberCash"))
				{
					if (!resultBody.equals(""))
					{
						AboutInfo info = (AboutInfo) JsonFactory.creatObject(resultBody,
								AboutInfo.class);
						setAboutPayInfo(info);
					}
				}
				else if (resultType.equals("get_my_insurance"))
				{
					// "[]" means zero coupons, and any other non-empty body is parsed as a coupon
					// list. An empty body means the request failed.
					if (resultBody.equals("[]"))
					{
						mContentView.setCouponNum(0);
					}
					else if (!resultBody.equals("")
							&& !resultBody.equals("[]"))
					{
						ArrayList<CouponData> data = (ArrayList) JsonFactory.creatArray(
								resultBody, CouponData.class);
						mContentView.setCouponNum(data.size());
					}
					else
					{
						Toast.makeText(mApplication, "哎呀,网络出错了",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	private void setAboutPayInfo(AboutInfo aboutPayInfo)
	{
		// Each option is hidden independently, so a user with no income and no credit balance sees
		// neither.
		if (aboutPayInfo.income == 0)
		{
			mContentView.hideCash();
		}
		if (aboutPayInfo.creditbalance == 0)
		{
			mContentView.hideCredit();
		}
		this.aboutPayInfo = aboutPayInfo;
	}

	public AboutInfo getAboutPayInfo()
	{
		// Until the balance request returns, callers get an all-zero AboutInfo rather than null.
		if (aboutPayInfo == null)
		{
			aboutPayInfo = new AboutInfo(0, 0, 0, 0, 0);
		}
		return aboutPayInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESQUEST && resultCode == RESULT_OK)
		{
			// Stores the chosen coupon's position, amount and id. The amount then goes to the view
			// so the shown total reflects the discount.
			setPosition(data.getIntExtra("position", 0));
			discount = data.getDoubleExtra("amount", 0);
			couponId = data.getIntExtra("couponID", 0);
			mContentView.setAmount(discount);
		}
	}

	private void setPosition(int p)
	{
		position = p;
	}

	private void payByAli(String orderInfo)
	{
		AliPayUtil.pay(orderInfo, this, mAliPayHandler);
	}

	private void payByWechat(String info)
	{
		if (BaseUtil.isWeixinAvilible(mApplication))
		{
			WeChatPayUtil.pay(this, info);
		}
		else
		{
			Toast.makeText(mApplication, "请安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	private void initOrderInfo()
	{
		mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("data");
	}

	public OrderInfo getOrderInfo()
	{
		return mOrderInfo;
	}

	@Override
	protected void initContentView()
	{
		mContentView = new CreatOrderContentView(this);
	}

	public void openInsuranceDetailsWebViewActivity()
	{
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", "出行保险");
		// For example, an insurance price id of 5 and an activity id of 12 give
		// "...insurance.html?id=5&activityid=12".
		String url = "https://h5.travelapp.example/activity/insurance.html" + "?id="
				+ String.valueOf(mOrderInfo.getInsurancepriceid()) + "&activityid="
				+ String.valueOf(mOrderInfo.getActivityId());
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void releaseData()
	{
		mContentView.releaseDialog();
	}

	/**
	 * The coupon query sends the pay amount minus MathUtil.doubleAndDouble of insurance price and
	 * quantity. startCouponActivity sends the same value as "amount".
	 */
	private void getPayInfo()
	{
		// 获取班旅币现金数
		HttpUtil.getCashSum(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler,
				null);
		// 查询该活动对应的可用优惠券
		HttpUtil.getUsedforCouponActivity(
				mApplication.getTokenid(),
				mApplication.getDeviceSession(),
				mHttpRequestResultHandler,
				getOrderInfo().getActivityId(),
				getOrderInfo().getType(),
				MathUtil.doubleASubDouble(
						getOrderInfo().getPayAmount(),
						MathUtil.doubleAndDouble(getOrderInfo()
								.getInsuranceprice(), getOrderInfo()
								.getQuantity())), null);
	}

	// To Pay
	public void toPay(String credit, String withdrawal, String payAmount)
	{
		if (mPayOrder == null)
		{
			// 提交创建订单
			mContentView.showDialog("创建订单中");
			mCredit = credit;
			mWithdrawal = withdrawal;
			String des = "";
			// Only a flag extra of 3 adds the "des" text. Every other flag sends an empty
			// description.
			if (getIntent().getIntExtra("flag", 0) == 3)
			{
				des = getIntent().getStringExtra("des");
			}

			// The price is the order amount plus the sale fee. payAmount is sent exactly as the
			// caller passes it.
			HttpUtil.creatOrder(
					mApplication.getTokenid(),
					mApplication.getDeviceSession(),
					mHttpRequestResultHandler,
					// activityId
					mOrderInfo.getActivityId(),
					// 价格
					MathUtil.doubleAddDouble(mOrderInfo.getAmount(), mOrderInfo.getSaleFee()),
					mOrderInfo.getQuantity(),
					// 抵扣班旅币
					credit,
					// 优惠券金额 discount
					getDiscount(),
					// paySum
					payAmount, 
					// 优惠券id
					getCouponId(), mOrderInfo.getOrderTravelsId(),
					// 投保人信息
					mOrderInfo.policyholdername,
					mOrderInfo.policyholderpersonalid,
					mOrderInfo.policyholderemail,
					// withdrawal
					withdrawal,
					// 投保人证件类型和生日
					mOrderInfo.policyholdercardtype,
					mOrderInfo.policyholderbirthday,
					mOrderInfo.policyholdersex,
					// 备注
					mOrderInfo.getNote(),
					mOrderInfo.getFirstName(),
					mOrderInfo.getLastName(),
					mOrderInfo.getStartDate(),
					mOrderInfo.getEndDate(),
					mOrderInfo.getType(),
					des,
					// 获取活动的promotionid
					mOrderInfo.getPromotionid(),
					// 收件人所在的省市区,详细地址,出行人信息,联系方式
					mOrderInfo.getProvince(), mOrderInfo.getCity(),
					mOrderInfo.getDistrict(), mOrderInfo.getAddress(),
					mOrderInfo.getOrdertravelernames(),
					mOrderInfo.getLinkphone(), "", "", "", "", null);
		}
		else
		{
			getOrderPayStatue();
		}
	}

	private void getOrderPayStatue()
	{
		mContentView.showDialog("检测支付状态");
		HttpUtil.getPayResult(
				mApplication.getTokenid(),
				mApplication.getDeviceSession(),
				mHttpRequestResultHandler, mPayOrder.orderno, null);
	}

	// To Pay
	private void payByType()
	{
		// Both branches first show the dialog that the handler later hides, then request signed
		// payment data for the existing orderno.
		if (mContentView.getPayType() == PAY_TYPE_WECHAT)
		{
			// 调取获得微信订单接口
			mContentView.showDialog("获取支付信息");
			HttpUtil.getWeChatOrder(
					mApplication.getTokenid(),
					mApplication.getDeviceSession(),
					mHttpRequestResultHandler, mPayOrder.orderno, null);
		}
		else if (mContentView.getPayType() == PAY_TYPE_ALI)
		{
			// 调取获得阿里支付订单接口
			mContentView.showDialog("获取支付信息");
			HttpUtil.getAliOrder(
					mApplication.getTokenid(),
					mApplication.getDeviceSession(),
					mHttpRequestResultHandler, mPayOrder.orderno, null);
		}
	}

	private void startPayResultActivity()
	{
		Intent intent = new Intent(this, PayResultActivity.class);
		intent.putExtra("orderno", mPayOrder.orderno);
		intent.putExtra("orderid", mPayOrder.orderid);
		startActivity(intent);
	}

	private void sendFinishPayBroadcast()
	{
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_finish_pay");
		// setPackage limits delivery to this app's own package, so the receiver registered here
		// can pick the broadcast up.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void sendCancelPayBroadcast()
	{
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_cancel_pay");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	public void startCouponActivity()
	{
		Intent intent = new Intent(this, MyCouponActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("type", 0);
		intent.putExtra("title", "我的优惠券");
		intent.putExtra("productid", getOrderInfo().getActivityId());
		intent.putExtra("producttype", getOrderInfo().getType());
		intent.putExtra(
				"amount",
				MathUtil.doubleASubDouble(
						getOrderInfo().getPayAmount(),
						MathUtil.doubleAndDouble(getOrderInfo()
								.getInsuranceprice(), getOrderInfo()
								.getQuantity())));
		// The result returns through onActivityResult under RESQUEST and updates discount,
		// couponId and position.
		startActivityForResult(intent, RESQUEST);
	}

	public String getDiscount()
	{
		// For example, a discount of 20 becomes "20.0" and a discount of 0 becomes "".
		return discount == 0 ? "" : discount + "";
	}

	public String getCouponId()
	{
		return couponId == 0 ? "" : couponId + "";
	}

	/**
	 * Credit is divided by 100 before use. The coupon discount, withdrawal and credit amount are
	 * then subtracted from the order's pay amount in turn. For example: pay amount 300, discount
	 * 20, withdrawal "50", credit "1000". That gives 1000/100 = 10, then 300 - 20 - 50 - 10 = 220,
	 * returned as "220.0". Empty strings count as 0.
	 */
	public String getPayAmount(String credit, String withdrawal)
	{
		Double c = withdrawal.equals("") ? 0 : Double.valueOf(withdrawal);
		Double p = credit.equals("") ? 0 : Double.valueOf(credit);
		double creditAmount = MathUtil.doubleDivDouble(p, 100);
		double payAmount = MathUtil.doubleASubDouble(mOrderInfo.getPayAmount(),
				discount);
		payAmount = MathUtil.doubleASubDouble(payAmount, c);
		payAmount = MathUtil.doubleASubDouble(payAmount, creditAmount);
		return payAmount + "";
	}
}
