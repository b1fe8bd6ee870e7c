/*
 * Runs the ticket purchase screen. It loads the ticket named by the intent's "id" extra and then
 * the member's cash figures, and lets the user pick a show session, a coupon and companions. It
 * then creates an order and requests a WeChat or Alipay payment for it. Every HttpUtil request
 * here passes the same mHttpRequestResultHandler, which dispatches on the reply's type string and
 * often starts the next request. Payment outcomes become one of two app broadcasts, which this
 * activity's own receiver turns into opening PayResultActivity or closing. mPayOrder is the shared
 * order state: once it is set, toPay checks the payment status instead of creating another order.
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
import com.garrivex.app.banlv.bean.SessionInfo;
import com.garrivex.app.banlv.bean.TicketInfo;
import com.garrivex.app.banlv.contentview.SignTicketContentView;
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

public class SignTicketActivity extends BaseActivity {

    private SignTicketContentView mContentView;
    /**
     * Coupon list position returned by MyCouponActivity and passed back each time the list is
     * reopened.
     */
    private int position;
    /**
     * Coupon amount from the coupon screen; 0 means no coupon, and getDiscount turns that into an
     * empty string for requests.
     */
    public double discount;
    /**
     * Coupon id from the coupon screen; 0 means none, and getCouponId sends it as an empty string.
     */
    private int couponId;
    /**
     * Null until a creat_campaign_order reply is parsed; payByType, getOrderPayStatue and
     * startPayResultActivity all read orderno from it.
     */
    private PayOrder mPayOrder;
    /**
     * Request code for the coupon screen; the companion picker uses the literal 200 instead.
     */
    private final int RESQUEST = 100;
    private BroadcastReceiver mPayResultBroadcastReceiver;
    private IntentFilter mPayResultIntentFilter;
    /**
     * Credit and withdrawal strings saved by toPay, read again when the order reply arrives to
     * decide whether a discount broadcast is sent.
     */
    private String mCredit;
    private String mWithdrawal;
    /**
     * Receives the Alipay result map that AliPayUtil.pay delivers and turns it into a finish or
     * cancel broadcast.
     */
    private Handler mAliPayHandler;

    /**
     * Compared against mContentView.getPayType() in payByType; any other value requests no
     * payment.
     */
    public final int PAY_TYPE_WECHAT = 0;
    public final int PAY_TYPE_ALI = 1;
    /**
     * Chosen show session; while null, order and check requests send empty strings for the show id
     * and times.
     */
    public SessionInfo mSessionInfo;
    private AboutInfo aboutPayInfo;
    /**
     * Lets removeReceiver run its unregister only once, since both finish and onDestroy call it.
     */
    private boolean isReceiverRegisted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result handler must exist before getTicketData sends its first request, and the
        // content view before showDialog is used.
        initHttpRequestResultHandler();
        initBroadcastReceiver();
        initHttpRequestResultHandler();
        initContentView();
        initAliPayHandler();
        // Falls back to 0 when the launching intent carries no "id" extra; later requests read the
        // same extra again.
        int ticketID = getIntent().getIntExtra("id",0);
        getTicketData(ticketID);

    }

    public void getTicketData(int ticketID) {
        // The get_ticket_info branch does not hide this dialog; the pay_findMemberCash branch
        // does.
        mContentView.showDialog("加载中...");
        HttpUtil.getTicketOrderInfo(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler,ticketID,null);
    }

    @Override
    protected void initContentView() {
        mContentView = new SignTicketContentView(this);

    }

    private void initBroadcastReceiver() {
        // Both actions close the activity; only the finish action first opens PayResultActivity,
        // which needs mPayOrder to be set.
        mPayResultBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.garrivex.app.banlv_finish_pay")) {
                    startPayResultActivity();
                    finish();
                } else if (intent.getAction().equals("com.garrivex.app.banlv_cancel_pay")) {
                    Toast.makeText(mApplication, "取消支付", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
        mPayResultIntentFilter = new IntentFilter();
        mPayResultIntentFilter.addAction("com.garrivex.app.banlv_finish_pay");
        mPayResultIntentFilter.addAction("com.garrivex.app.banlv_cancel_pay");
        registerAppReceiver(mPayResultBroadcastReceiver, mPayResultIntentFilter);
        // Set right after registering so removeReceiver knows there is something to unregister.
        isReceiverRegisted = true;
    }

    private void removeReceiver() {
        if (isReceiverRegisted) {
            try {
                // Any exception from unregistering is printed and swallowed, and the finally block
                // clears the flag whether it throws or not.
                unregisterReceiver(mPayResultBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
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
        // finish and onDestroy both call this; the flag makes the second call do nothing.
        removeReceiver();
    }

    private void initAliPayHandler() {
        mAliPayHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The message object is cast unchecked to a String map, the form AliPayUtil is
                // expected to deliver.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only the exact status string "9000" counts as paid; any other status, null
                // included, sends the cancel broadcast, and TextUtils.equals tolerates null.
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
        // Each branch treats an empty body as failure and shows a toast or fail view; most
        // branches hide the loading dialog first.
        mHttpRequestResultHandler = new HttpRequestResultHandler(){
            @Override
            public void handlerResult(String type, String body, String errMsg, Object extInfo) {
                if (type.equals("creat_campaign_order")) {
                    mContentView.hideDialog();
                    if (!body.equals("")) {
                        // If a credit, withdrawal or coupon discount was used, a to_use_discout
                        // broadcast goes out before the order is even parsed.
                        if (!mCredit.equals("")||!mWithdrawal.equals("")||!getDiscount().equals("")) {
                            Intent intent = new Intent();
                            intent.setAction("com.garrivex.app.banlv_to_use_discout");
                            sendBroadcast(intent);
                        }
                        mPayOrder = (PayOrder) JsonFactory.creatObject(body, PayOrder.class);
                        // An orderstatus of 1 skips the payment request and goes straight to the
                        // finish broadcast.
                        if (mPayOrder.orderstatus == 1) {
                            sendFinishPayBroadcast();//该单已支付
                            return;
                        }
                        payByType();
                    }else {
                        Toast.makeText(mApplication,errMsg,1).show();
                    }
                }else if (type.equals("get_ali_pay_order")) {
                    mContentView.hideDialog();
                    if (!body.equals("")) {
                        ALiPayBean AliPayBean = (ALiPayBean) JsonFactory.creatObject(body, ALiPayBean.class);
                        // Passes only the signed URL to AliPayUtil; its result comes back through
                        // mAliPayHandler.
                        payByAli(AliPayBean.signurl);
                    }else {
                        Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                }else if (type.equals("get_wechat_pay_order")) {
                    mContentView.hideDialog();
                    if (!body.equals("")) {
                        // The raw reply body is handed to WeChatPayUtil unparsed.
                        payByWechat(body);
                    }else {
                        Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                }else if (type.equals("get_pay_result")) {
                    mContentView.hideDialog();
                    if (!body.equals("")) {
                        OrderPayResult resutl = (OrderPayResult) JsonFactory.creatObject(body, OrderPayResult.class);
                        // A paystatus of 1 finishes; any other status requests a fresh payment for
                        // the same mPayOrder.
                        if (resutl.paystatus == 1) {
                            sendFinishPayBroadcast();
                        }else {
                            payByType();
                        }
                    }else {
                        Toast.makeText(mApplication, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                }else if (type.equals("pay_findMemberCash")) {
                    mContentView.hideDialog();
                    if (!body.equals("")) {
                        mContentView.setNormalView();
                        AboutInfo aboutInfo = (AboutInfo) JsonFactory.creatObject(body, AboutInfo.class);
                        // The normal view is shown before the cash figures are applied, so the
                        // hide calls in setAboutPayInfo act on it.
                        setAboutPayInfo(aboutInfo);
                    }
                }else if (type.equals("get_ticket_info")) {
                    if (!body.equals("")) {
                        TicketInfo info = (TicketInfo) JsonFactory.creatObject(body, TicketInfo.class);
                        mContentView.updateData(info);

                        // The cash sum is fetched only after ticket data has loaded, so the
                        // pay_findMemberCash reply always follows a successful ticket load.
                        HttpUtil.getCashSum(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, null);

                    }else {
                        // On failure the fail view replaces the screen; the loading dialog is not
                        // hidden in this branch.
                        mContentView.setFailView();
                        Toast.makeText(mApplication,"网络异常，请重试",0).show();
                    }
                }else if (type.equals("check_order_stutes")) {
                    mContentView.hideDialog();
                    if (!body.equals("")) {
                        mContentView.topay();
                    }else {
                        Toast.makeText(mApplication, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }else if (type.equals("get_session_info")) {
                    mContentView.hideDialog();
                    if (!body.equals("")) {
                        // The parsed session list goes straight to the content view's picker
                        // dialog.
                        ArrayList<SessionInfo> infos = (ArrayList<SessionInfo>) JsonFactory.creatArray(body, SessionInfo.class);
                        mContentView.showSessionDialog(infos);
                    }else {
                        Toast.makeText(mApplication, "请求失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }


    private void setAboutPayInfo(AboutInfo aboutInfo) {
        // A zero income hides the cash option and a zero creditbalance hides the credit option;
        // the info is stored either way.
        if (aboutInfo.income == 0) {
            mContentView.hideCash();
        }
        if (aboutInfo.creditbalance == 0) {
            mContentView.hideCredit();
        }
        aboutPayInfo = aboutInfo;
    }

    public AboutInfo getAboutPayInfo() {
        // Before a pay_findMemberCash reply arrives, callers get an all-zero AboutInfo instead of
        // null.
        if (aboutPayInfo == null) {
            aboutPayInfo = new AboutInfo(0, 0, 0, 0, 0);
        }
        return aboutPayInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESQUEST) {
            if (resultCode == RESULT_OK) {
                // Missing extras default to 0, which getDiscount and getCouponId send as empty
                // strings.
                setPosition(data.getIntExtra("position",0));
                discount = data.getDoubleExtra("amount",0);
                couponId = data.getIntExtra("couponID",0);
                mContentView.setAmount(discount);
            }
        }else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // Tickets needing an ID card or real name take the traveler update; all others
                // take the simpler one.
                ArrayList<CampaignMember> member = (ArrayList<CampaignMember>) data.getSerializableExtra("data");

                if (mContentView.getmInfo().needidcard||mContentView.getmInfo().needrealname) {
                    mContentView.upTravelerData(member);
                }else {
                    mContentView.upNoTravelerData(member);
                }
            }
        }
    }

    private void setPosition(int position) {
        this.position = position;
    }

    private void payByAli(String mSignurl) {
        AliPayUtil.pay(mSignurl, this, mAliPayHandler);
    }

    private void payByWechat(String stringOrderInfo) {
        if (!BaseUtil.isWeixinAvilible(mApplication)) {
            Toast.makeText(mApplication, "请安装微信", 0).show();
        }else {
            WeChatPayUtil.pay(this,stringOrderInfo);
        }
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }

    /**
     * The first call creates the order; once mPayOrder is set, later calls only query its payment
     * status.
     */
    public void toPay(String credit,String withdrawal, String payAmount,String date, String phone, String name) {
        if (mPayOrder == null) {
            mContentView.showDialog("创建订单中");
            mCredit = credit;
            mWithdrawal = withdrawal;
            TicketInfo info = mContentView.getmInfo();
            // The order amount combines sellprice with the content view's amout through
            // MathUtil.doubleAndDouble, the same way startCouponActivity computes its amount.
            double orderamount = MathUtil.doubleAndDouble(info.sellprice,mContentView.amout);
            if(mSessionInfo!=null){
                // Tickets needing ID card or real name send getOrderTravelsId; otherwise name and
                // phone go in their own slots. The same date fills two parameters.
                if(mContentView.getmInfo().needidcard||mContentView.getmInfo().needrealname){
                    HttpUtil.creatOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler,
                            getIntent().getIntExtra("id",0), orderamount,mContentView.amout,credit,getDiscount(),payAmount,getCouponId(), mContentView.getOrderTravelsId()
                            ,"","","",withdrawal,"","","","","","",date,date,
                            "PNTICKET","","","","","","","","","",mSessionInfo.ShowId, mSessionInfo.ShowBeginTime,
                            mSessionInfo.ShowEndTime, null);
                }else{
                    HttpUtil.creatOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler,
                            getIntent().getIntExtra("id",0), orderamount,mContentView.amout,credit,getDiscount(),payAmount,getCouponId(), "","","","",withdrawal,
                            "","","","","","",date,date,
                            "PNTICKET","","","","","","",name,phone,"",mSessionInfo.ShowId,
                            mSessionInfo.ShowBeginTime,mSessionInfo.ShowEndTime, null);
                }
            }else{
                // Without a session, the three show parameters are sent as empty strings.
                if(mContentView.getmInfo().needidcard||mContentView.getmInfo().needrealname){
                    HttpUtil.creatOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler,
                            getIntent().getIntExtra("id",0), orderamount,mContentView.amout,credit,getDiscount(),payAmount,getCouponId(), mContentView.getOrderTravelsId()
                            ,"","","",withdrawal,"","","","","","",date,date,
                            "PNTICKET","","","","","","","","","","","","", null);
                }else{
                    HttpUtil.creatOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler,
                            getIntent().getIntExtra("id",0), orderamount,mContentView.amout,credit,getDiscount(),payAmount,getCouponId(), "","","","",withdrawal,
                            "","","","","","",date,date,
                            "PNTICKET","","","","","","",name,phone,"","","","", null);
                }
            }
        }else {
            getOrderPayStatue();
        }
    }

    /**
     * A non-empty check_order_stutes reply leads the handler to call topay on the content view.
     */
    public void checkOrderStatue(String date) {
        mContentView.showDialog("");
        String message = mContentView.getCheckJson();
        if(mSessionInfo!=null) HttpUtil.getCheckStatue(mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("id", 0),mContentView.amout,date,message,mSessionInfo.ShowId,mSessionInfo.ShowBeginTime,mSessionInfo.ShowEndTime,null);
        else HttpUtil.getCheckStatue(mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("id", 0),mContentView.amout,date,message,"","","",null);
    }

    private void getOrderPayStatue() {
        mContentView.showDialog("检测支付状态");
        // Needs mPayOrder to be set; toPay calls this only in that case.
        HttpUtil.getPayResult(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mPayOrder.orderno, null);
    }

    private void payByType() {
        // A pay type other than the two constants shows no dialog and sends no request.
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
        // Reads mPayOrder, so this runs only after an order reply has been parsed.
        intent.putExtra("orderno",mPayOrder.orderno);
        intent.putExtra("orderid",mPayOrder.orderid);
        startActivity(intent);
    }

    private void sendFinishPayBroadcast() {
        // Picked up by this activity's own receiver while it is registered, which then opens the
        // result screen and finishes.
        Intent intent = new Intent();
        intent.setAction("com.garrivex.app.banlv_finish_pay");
        sendBroadcast(intent);
    }

    private void sendCancelPayBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.garrivex.app.banlv_cancel_pay");
        sendBroadcast(intent);
    }

    public void startCouponActivity() {
        Intent intent = new Intent(this,MyCouponActivity.class);
        // Sends the last chosen position back so the coupon list can keep its selection; the
        // amount matches the order amount in toPay.
        intent.putExtra("position",position);
        intent.putExtra("type",0);
        intent.putExtra("title","我的优惠券");
        intent.putExtra("productid",getIntent().getIntExtra("id",0));
        intent.putExtra("producttype","PNTICKET");
        intent.putExtra("amount",MathUtil.doubleAndDouble(mContentView.getmInfo().sellprice,mContentView.amout));
        startActivityForResult(intent, RESQUEST);
    }

    public void addCampaignMember() {
        // Real-name tickets open the picker with flag 2 and the amout count as entourage; others
        // use flag 1 without a count.
        if (mContentView.getmInfo().needrealname) {
            Intent i = new Intent(this,AddCampaignMemberActivity.class);
            i.putExtra("flag",2);
            i.putExtra("isHasPassword",1);
            i.putExtra("entourage",mContentView.amout);
            startActivityForResult(i,200);
        }else {
            Intent i = new Intent(this,AddCampaignMemberActivity.class);
            i.putExtra("flag",1);
            i.putExtra("isHasPassword",1);
            startActivityForResult(i,200);
        }
    }

    public String getDiscount() {
        // A discount of 0 gives an empty string, and a discount of 5.0 gives "5.0".
        return discount==0?"":discount+"";
    }

    public String getCouponId() {
        return couponId==0?"":couponId+"";
    }

    /**
     * Each empty input is treated as 0.0; a non-numeric string makes Double.valueOf throw
     * NumberFormatException. The credit goes through doubleDivDouble with 100, and then the
     * withdrawal and that result are taken from the amount.
     */
    public String getPayAmount(double amount,String credit,String withdrawal) {
        Double dw = 0.0;
        if(!withdrawal.equals("")){
            dw = Double.valueOf(withdrawal);
        }
        Double dc = 0.0;
        if(!credit.equals("")){
            dc = Double.valueOf(credit);
        }
        double cost = MathUtil.doubleDivDouble(dc,100);
        double w = MathUtil.doubleASubDouble(amount,dw);
        double payAmount = MathUtil.doubleASubDouble(w,cost);
        // The result is turned into text by string concatenation, so 75.0 becomes "75.0".
        return payAmount+"";
    }

    public void getSessionInfo(int hotelID, String mDate) {
        mContentView.showDialog("获取场次中...");
        HttpUtil.getSessionInfo(mApplication.getTokenid(),mApplication.getDeviceSession(), mHttpRequestResultHandler, hotelID,mDate, null);
    }

    /**
     * Expects a non-null session, because its begin time is read at once for display.
     */
    public void setSessionInfo(SessionInfo mSessionInfo) {
        this.mSessionInfo = mSessionInfo;
        mContentView.setSessionInfo(mSessionInfo.ShowBeginTime);
    }
}
