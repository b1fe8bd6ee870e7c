/*
 * Shows one order's details, loaded by the order id in the launching intent, and runs the payment,
 * cancel, delete, refund and stock or booking checks for that order. Every server call goes
 * through HttpUtil with the single mHttpRequestResultHandler, which hides the progress dialog and
 * branches on the result type string. Several checks chain into a pay-status query, which either
 * reports success or requests a WeChat or Alipay order, depending on the pay type picked in the
 * content view. Alipay outcomes come back as package-limited broadcasts, which this activity's own
 * receiver turns into the pay result screen or a cancel toast. mPayOrderInfo is set by the first
 * load and read by later calls, so those calls need that load to have succeeded.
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
import com.garrivex.app.banlv.bean.BookStatusData;
import com.garrivex.app.banlv.bean.OrderConfirmData;
import com.garrivex.app.banlv.bean.OrderHandlerResult;
import com.garrivex.app.banlv.bean.OrderPayResult;
import com.garrivex.app.banlv.bean.PayOrderInfo;
import com.garrivex.app.banlv.bean.SaleStatus;
import com.garrivex.app.banlv.bean.eventbus.OrderStatusEvent;
import com.garrivex.app.banlv.contentview.OrderInfoContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.aliutil.pay.AliPayUtil;
import com.telvirix.aliutil.pay.PayResult;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.MathUtil;
import com.telvirix.wechatutil.BaseUtil;
import com.telvirix.wechatutil.pay.WeChatPayUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrderInfoActivity extends BaseActivity {

    /**
     * Order number saved by toRefunedOrderByTime, so that the later "refundorder_bytime" reply can
     * hand it to the refund dialog.
     */
    private String mOrderNo;

    /**
     * payByType compares these values with mContentView.getPayType(); for any other value
     * payByType sends nothing and the dialog is never shown.
     */
    public final int PAY_TYPE_WECHAT = 0;
    public final int PAY_TYPE_ALI = 1;

    private OrderInfoContentView mContentView;

    /**
     * Set only from a non-empty "get_order_info" reply and null until then. The pay, refund, link
     * and stock-check paths dereference it without a check.
     */
    private PayOrderInfo mPayOrderInfo;

    private BroadcastReceiver mPayResultBroadcastReceiver;
    private IntentFilter mPayResultIntentFilter;

    //是否注册了支付结果广播接收器
    private boolean isReceiverRegisted = false;

    /**
     * Receives the Alipay SDK's result message on the main thread and maps it to one of the two
     * pay broadcasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mAliPayHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initBroadcastReceiver();
        initHttpRequestResultHandler();
        getOrderInfo();
        initAliPayHandler();
    }

    @Override
    protected void onDestroy() {
        this.removeReceiver();
        super.onDestroy();
    }

    private void initAliPayHandler() {
        mAliPayHandler = new Handler() {
            @SuppressWarnings("unused")
            @Override
            public void handleMessage(Message msg) {
                // Unchecked cast: msg.obj is taken to be the SDK's result map of strings.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 9000 表示支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    sendFinishPayBroadcast();
                } else {
                    sendCancelPayBroadcast();
                }
            }
        };
    }

    private void sendFinishPayBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.garrivex.app.banlv_finish_pay");
        // setPackage limits delivery to receivers in this app's own package, such as the one
        // registered in initBroadcastReceiver.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void sendCancelPayBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.garrivex.app.banlv_cancel_pay");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void initBroadcastReceiver() {
        this.mPayResultBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The filter admits only these two actions, so getAction() is not null here.
                if (intent.getAction().equals("com.garrivex.app.banlv_finish_pay")) {
                    startPayResultActivity();
                    // Closes this screen after opening the result screen. finish also unregisters
                    // the receiver, so no later pay broadcast reaches it.
                    finish();
                } else if (intent.getAction().equals("com.garrivex.app.banlv_cancel_pay")) {
                    Toast.makeText(mApplication, "取消支付", Toast.LENGTH_SHORT).show();
                }
            }
        };

        this.mPayResultIntentFilter = new IntentFilter();
        this.mPayResultIntentFilter.addAction("com.garrivex.app.banlv_finish_pay");
        this.mPayResultIntentFilter.addAction("com.garrivex.app.banlv_cancel_pay");
        // Registered in onCreate, so pay broadcasts are handled for as long as the activity lives
        // until finish or onDestroy removes the receiver.
        registerAppReceiver(this.mPayResultBroadcastReceiver, this.mPayResultIntentFilter);
        this.isReceiverRegisted = true;
    }

    private void startPayResultActivity() {
        Intent intent = new Intent(this, PayResultActivity.class);
        // Reads the loaded order, so a finish broadcast that arrives before the order has loaded
        // would hit a null mPayOrderInfo.
        intent.putExtra("orderno", mPayOrderInfo.orderno);
        intent.putExtra("orderid", mPayOrderInfo.id);
        startActivity(intent);
    }

    private void removeReceiver() {
        if (this.isReceiverRegisted) {
            try {
                this.unregisterReceiver(this.mPayResultBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.isReceiverRegisted = false;
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Unregisters as soon as finishing starts, not only in onDestroy, so that no pay broadcast
        // is handled during teardown.
        this.removeReceiver();
    }

    public void getOrderInfo() {
        this.mContentView.showDialog("获取订单信息");
        // The order id defaults to 0 when the intent carries none.
        HttpUtil.getOrderInfo(mApplication.getTokenid(), mApplication.getDeviceSession(), this.mHttpRequestResultHandler, this.getIntent().getIntExtra("orderid", 0), null);
    }

    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {

            @Override
            public void handlerResult(String resultType, String resuleBody, String throwable, Object obj) {
                // The dialog is hidden before the branching, so every reply type closes whichever
                // dialog the request opened.
                mContentView.hideDialog();
                if (resultType.equals("get_order_info")) {
                    // An empty body is this handler's failure signal for every reply type. Here it
                    // switches the screen to the load-failure view.
                    if (!resuleBody.equals("")) {
                        mPayOrderInfo = (PayOrderInfo) JsonFactory.creatObject(resuleBody, PayOrderInfo.class);
                        mContentView.showOrderInfoContentView();
                        mContentView.setPayOrderInfo(mPayOrderInfo);
                    } else {
                        mContentView.showLoadingFailView();
                    }
                } else if (resultType.equals("get_pay_result")) {
                    if (!resuleBody.equals("")) {
                        OrderPayResult payResult = (OrderPayResult) JsonFactory.creatObject(resuleBody, OrderPayResult.class);
                        // A paystatus of 1 means the order is already paid, so it goes straight to
                        // the success path. Any other value starts a new payment with the chosen
                        // type, so paying is only requested after this check.
                        if (payResult.paystatus == 1) {
                            sendFinishPayBroadcast();
                        } else {
                            payByType();
                        }

                    } else {
                        Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("get_ali_pay_order")) {
                    if (!resuleBody.equals("")) {
                        ALiPayBean aLiPayBean = (ALiPayBean) JsonFactory.creatObject(resuleBody, ALiPayBean.class);
                        // Only the signurl field is passed on, to the Alipay SDK, which reports
                        // back through mAliPayHandler.
                        payByAli(aLiPayBean.signurl);
                    } else {
                        Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("get_wechat_pay_order")) {
                    if (!resuleBody.equals("")) {
                        // For WeChat the whole reply body is handed to the SDK unparsed.
                        payByWechat(resuleBody);
                    } else {
                        Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("delete_order")) {
                    if (!resuleBody.equals("")) {
                        OrderHandlerResult orderHandlerResult = (OrderHandlerResult) JsonFactory.creatObject(resuleBody, OrderHandlerResult.class);
                        Intent intent = new Intent();
                        // Returns the list position this screen was opened with (default 0)
                        // together with RESULT_OK, then closes.
                        intent.putExtra("position", getIntent().getIntExtra("position", 0));
                        setResult(RESULT_OK, intent);
                        Toast.makeText(mApplication, orderHandlerResult.message, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mApplication, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("refundorder")) {
                    if (!resuleBody.equals("")) {
                        OrderHandlerResult orderHandlerResult = (OrderHandlerResult) JsonFactory.creatObject(resuleBody, OrderHandlerResult.class);
                        PayOrderInfo payOrderInfo = getPayOrderInfo();
                        // Updates the cached order's status in place and redraws it, then posts
                        // the new status with the list position on EventBus for other subscribers.
                        payOrderInfo.orderstatus = orderHandlerResult.orderstatus;
                        mContentView.setStatues(payOrderInfo);
                        EventBus.getDefault().post(new OrderStatusEvent(getIntent().getIntExtra("position", 0), orderHandlerResult.orderstatus));
                        Toast.makeText(mApplication, orderHandlerResult.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mApplication, "退款失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("refundorder_bytime")) {
                    if (!resuleBody.equals("")) {
                        OrderConfirmData confirmData = (OrderConfirmData) JsonFactory.creatObject(resuleBody, OrderConfirmData.class);
                        // Uses the order number kept by toRefunedOrderByTime, not a value from the
                        // reply.
                        mContentView.showRefunedOrderDialogByTime(mOrderNo, confirmData);
                    } else {
                        Toast.makeText(mApplication, "退款失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("cancel_order")) {
                    if (!resuleBody.equals("")) {
                        OrderHandlerResult orderHandlerResult = (OrderHandlerResult) JsonFactory.creatObject(resuleBody, OrderHandlerResult.class);
                        Intent intent = new Intent();
                        // Sends a plain action broadcast before the EventBus post. After that
                        // comes the same in-place status update and redraw as the refund branch.
                        intent.setAction("com.garrivex.app.banlv_to_use_discout");
                        sendBroadcast(intent);
                        EventBus.getDefault().post(new OrderStatusEvent(getIntent().getIntExtra("position", 0), orderHandlerResult.orderstatus));
                        PayOrderInfo payOrderInfo = getPayOrderInfo();
                        payOrderInfo.orderstatus = orderHandlerResult.orderstatus;
                        mContentView.setStatues(payOrderInfo);
                        Toast.makeText(mApplication, orderHandlerResult.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mApplication, "取消失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("check_book_stutes")) {
                    if (!resuleBody.equals("")) {
                        BookStatusData dataStatus = (BookStatusData) JsonFactory.creatObject(resuleBody, BookStatusData.class);
                        // canBooking 1 moves on to the pay-status query. Any other value means no
                        // room is free, so the user is told to pick another date or hotel.
                        if (dataStatus.canBooking == 1) {
                            getOrderPayStatue();
                        } else {
                            Toast.makeText(mApplication, "当前酒店预约已满,请更换日期或查看其它酒店", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mApplication, "网络出错啦...", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("check_order_stutes")) {

                    if (!resuleBody.equals("")) {
                        // Any non-empty body counts as a pass. On failure the toast shows the
                        // throwable text instead of a fixed message.
                        getOrderPayStatue();
                    } else {
                        Toast.makeText(mApplication, (String) throwable, Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("check_sale_stutes")) {
                    if (!resuleBody.equals("")) {
                        SaleStatus status = (SaleStatus) JsonFactory.creatObject(resuleBody, SaleStatus.class);
                        // Stock arrives as a string. Empty or "0" means sold out; otherwise it is
                        // compared with the ordered quantity. For example, num "3" with quantity 2
                        // goes on to the pay-status query, while num "3" with quantity 4 gives the
                        // over-stock toast.
                        if (status.num.equals("") || status.num.equals("0")) {
                            Toast.makeText(mApplication, "当前抢购产品已售完,请查看其它产品", Toast.LENGTH_SHORT).show();
                        } else {
                            int num = Integer.valueOf(status.num);
                            if (num >= mPayOrderInfo.quantity) {
                                getOrderPayStatue();
                            } else {
                                Toast.makeText(mApplication, "当前抢购产品数量超过库存,请查看其它产品", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        // On failure, obj carries a status code as an Integer. Code 405 is
                        // reported as sold out, and any other code as a network error.
                        if ((Integer) obj == 405) {
                            Toast.makeText(mApplication, "当前抢购产品已售完,请查看其它产品", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mApplication, "网络出错啦...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes from gotoEvaluate. A result code of 1 with data copies the new
        // comment status (default 0) into the cached order and redraws it.
        if (requestCode == 100 && resultCode == 1 && data != null) {
            PayOrderInfo payOrderInfo = getPayOrderInfo();
            payOrderInfo.commentstatus = data.getIntExtra("commentstatus", 0);
            mContentView.setStatues(payOrderInfo);
        }
    }

    public PayOrderInfo getPayOrderInfo() {
        return this.mPayOrderInfo;
    }

    private void payByAli(String signUrl) {
        AliPayUtil.pay(signUrl, this, this.mAliPayHandler);
    }

    private void payByWechat(String signUrl) {
        // Without an installed WeChat app the pay request is dropped after the toast, and the
        // fetched pay data is not kept.
        if (!BaseUtil.isWeixinAvilible(mApplication)) {
            Toast.makeText(mApplication, "请安装微信", Toast.LENGTH_SHORT).show();
        } else {
            WeChatPayUtil.pay(this, signUrl);
        }
    }

    @Override
    protected void initContentView() {
        this.mContentView = new OrderInfoContentView(this);
    }

    @Override
    public void releaseData() {

    }

    private void payByType() {
        // Each type shows its own dialog and asks the server for the signed order of that channel.
        // The reply returns as "get_wechat_pay_order" or "get_ali_pay_order".
        if (this.mContentView.getPayType() == PAY_TYPE_WECHAT) {
            mContentView.showDialog("获取支付信息");
            HttpUtil.getWeChatOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), this.mHttpRequestResultHandler, mPayOrderInfo.orderno, null);
        } else if (this.mContentView.getPayType() == PAY_TYPE_ALI) {
            mContentView.showDialog("获取支付信息");
            HttpUtil.getAliOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), this.mHttpRequestResultHandler, mPayOrderInfo.orderno, null);
        }
    }

    /**
     * Shared final step of the checks. Its "get_pay_result" reply decides between the success
     * broadcast and payByType.
     */
    public void getOrderPayStatue() {
        this.mContentView.showDialog("检测支付状态");
        HttpUtil.getPayResult(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mPayOrderInfo.orderno, null);
    }

    public void openInsuranceDetailsWebViewActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "出行保险");
        // The link is built from the loaded order's insurance id and product id.
        intent.putExtra("url", "https://h5.travelapp.example/activity/insurance.html?id=" + mPayOrderInfo.insuranceid + "&activityid=" + mPayOrderInfo.productid);
        startActivity(intent);
    }

    public void showActivityWeb(String titleStr, int flag) {
        Intent intent = new Intent(this, CampaignActivity.class);
        // The order's product id goes in as the campaign id, next to the caller's title and flag.
        intent.putExtra("campaignid", mPayOrderInfo.productid);
        intent.putExtra("title", titleStr);
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    public void showCusActivityWeb() {
        Intent intent = new Intent(this, CampaignActivity.class);
        intent.putExtra("title", "活动详情");
        intent.putExtra("campaignid", mPayOrderInfo.productid);
        // Same screen as showActivityWeb, but with a fixed title and a typeid extra of 104 instead
        // of a flag.
        intent.putExtra("typeid", 104);
        startActivity(intent);
    }

    public void showTicketWeb(String urlStr, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", urlStr);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void gotoEvaluate(int orderId) {
        Intent gotoEvaluate = new Intent(OrderInfoActivity.this, EvaluateOrderActivity.class);
        gotoEvaluate.putExtra("orderId", orderId);
        // Request code 100 is the one onActivityResult checks for to pick up the new comment
        // status.
        startActivityForResult(gotoEvaluate, 100);
    }

    public void gotoMyEvaluate(int orderId) {
        Intent gotoMyEvaluate = new Intent(OrderInfoActivity.this, EvaluateOrderInfoActivity.class);
        gotoMyEvaluate.putExtra("orderId", orderId);
        OrderInfoActivity.this.startActivity(gotoMyEvaluate);
    }

    public void cancelOrder(int id) {
        mContentView.showDialog("取消中");
        // The reply arrives as "cancel_order" and updates the cached status, the list via
        // EventBus, and the screen.
        HttpUtil.cancelOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), this.mHttpRequestResultHandler, id, null);
    }

    public void deleteOrder(int id) {
        mContentView.showDialog("删除中");
        // The reply arrives as "delete_order", which returns the list position to the caller and
        // closes this screen.
        HttpUtil.deleteOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), this.mHttpRequestResultHandler, id, null);
    }

    public void toRefunedOrder(String orderno) {
        mContentView.showDialog("退款中");
        HttpUtil.refunedOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), this.mHttpRequestResultHandler, orderno, null);
    }

    public void toRefunedOrderByTime(String orderno) {
        // Saved before the request so the reply branch can show the refund dialog for this order.
        mOrderNo = orderno;
        mContentView.showDialog("退款中");
        HttpUtil.refunedOrderByTime(mApplication.getTokenid(), mApplication.getDeviceSession(), this.mHttpRequestResultHandler, orderno, null);
    }

    public void checkOrderStatue(int productid, int quantity, String paydate) {
        mContentView.showDialog("查询中...");
        // paydate is passed for two neighbouring arguments of the query.
        HttpUtil.getCheckTikectStatue(mApplication.getDeviceSession(), this.mHttpRequestResultHandler, productid, quantity, paydate, paydate, null);
    }

    public void getCheckStatue(int productid, int quantity, String paydate, String orderno) {
        mContentView.showDialog("查询中...");
        HttpUtil.getCheckStatue(mApplication.getDeviceSession(), this.mHttpRequestResultHandler, productid, quantity, paydate, orderno, "", "", "", null);
    }

    public void checkBookStutes(int productid, String arrivalDate, String departureDate, int quantity, String outprice, int type) {
        mContentView.showDialog("查询中...");
        // outprice must be a numeric string, because Double.valueOf throws on anything else. It is
        // combined with type by MathUtil.doubleAndDouble, and the result is sent as text.
        HttpUtil.cheakQBookStutes(mApplication.getDeviceSession(), this.mHttpRequestResultHandler, productid + "", arrivalDate, departureDate, quantity, MathUtil.doubleAndDouble(Double.valueOf(outprice).doubleValue(), type) + "", null);
    }

    public void checkSaleStutes(int productId) {
        mContentView.showDialog("查询中...");
        // The stock reply comes back under "check_sale_stutes", where it is compared with the
        // loaded order's quantity.
        HttpUtil.cheakSaleStutes(mApplication.getDeviceSession(), this.mHttpRequestResultHandler, productId, null);
    }


    public void showInsuranceActivity(int id) {
        Intent intent = new Intent(this, SignInsuranceActivity.class);
        intent.putExtra("insuranceid", id);
        startActivity(intent);
    }


}
