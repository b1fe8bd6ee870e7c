/*
 * Shows the signed-in user's orders and lets them open, evaluate, delete, cancel or refund one,
 * while MyOrderContentView does the drawing and dialogs. Requests go out through HttpUtil, and
 * every reply comes back to the one handler set in initHttpRequestResultHandler, which picks a
 * branch by resultType and updates the view. The list is also refreshed by a pay-finished
 * broadcast, and a single order's status is updated by an EventBus OrderStatusEvent. Child screens
 * report back through onActivityResult, using EVALUATE or ORDERSTATUE as the request code. In
 * onCreate, initContentView must run first, because initMyOrder and every handler branch use
 * mContentView.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CampaignOrder;
import com.garrivex.app.banlv.bean.OrderConfirmData;
import com.garrivex.app.banlv.bean.OrderHandlerResult;
import com.garrivex.app.banlv.bean.eventbus.OrderStatusEvent;
import com.garrivex.app.banlv.blinterface.CampaignOrderInterface;
import com.garrivex.app.banlv.contentview.MyOrderContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderActivity extends BaseActivity implements CampaignOrderInterface {

    private MyOrderContentView mContentView;
    /**
     * Read from the launching intent's "type" extra, with 0 as the default when it is absent.
     */
    public int type;
    /**
     * Request codes that onActivityResult uses to tell the evaluation screen from the order-detail
     * screen.
     */
    private static final int EVALUATE = 100;
    private static final int ORDERSTATUE = 200;

    private IntentFilter mIntentFilter;
    private BroadcastReceiver mBroadcastReceiver;
    private boolean isReceiverRegisted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onMessage only receives events while
        // the activity exists.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", 0);
        initContentView();
        initBroadcastReceiver();
        initHttpRequestResultHandler();
        initMyOrder();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(OrderStatusEvent orderStatusEvent) {
        // ThreadMode.MAIN delivers the event on the UI thread, so the view can be touched
        // directly.
        mContentView.upDataOrderStatue(orderStatusEvent.position,orderStatusEvent.status);
    }

    @Override
    protected void onDestroy() {
        releaseData();
        removeReceiver();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void initBroadcastReceiver()
    {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A pay-finished broadcast reloads the whole list, so orders just paid elsewhere
                // show their new state.
                if (intent.getAction().equals("com.garrivex.app.banlv_finish_pay"))
                {
                    initMyOrder();
                }
            }
        } ;
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.garrivex.app.banlv_finish_pay");
        // Setting isReceiverRegisted lets removeReceiver tell whether there is anything to
        // unregister.
        registerReceiver(mBroadcastReceiver,mIntentFilter);
        isReceiverRegisted = true;
    }
    @Override
    public void finish() {
        // The receiver is removed in finish() and also in onDestroy. removeReceiver does
        // nothing on a second call.
        super.finish();
        removeReceiver();
    }
    private void removeReceiver()
    {
        // An unregister failure is only printed. The flag is cleared either way, so a later call
        // does not try again.
        if(isReceiverRegisted)
        {
            try{
                unregisterReceiver(mBroadcastReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        isReceiverRegisted = false;
    }




    private void initMyOrder()
    {
        mContentView.refreshMyOderList();
    }



    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        // Replaces whatever handler the super call installed. Every HttpUtil call in this class
        // passes mHttpRequestResultHandler, so they all land here.
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody,String throwable ,Object obj) {
                // The progress dialog is hidden before the branch is chosen, so it closes for
                // every result type, including ones no branch handles.
                mContentView.hideDialog();
                if (resultType.equals("get_myorder")) {
                    // An empty body counts as a failed request in every branch. For the order
                    // list, an empty list is still shown so the view leaves its loading state.
                    if(!resultBody.equals(""))
                    {
                        ArrayList<CampaignOrder> array = (ArrayList<CampaignOrder>) JsonFactory.creatArray(resultBody,CampaignOrder.class);
                        mContentView.upDataMyOrderList(array);
                    } else {
                        mContentView.upDataMyOrderList(new ArrayList<CampaignOrder>());
                        Toast.makeText(mApplication,"哎呀，网络出问题了..",Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("delete_order")) {
                    if(!resultBody.equals(""))
                    {
                        OrderHandlerResult result =(OrderHandlerResult)JsonFactory.creatObject(resultBody,OrderHandlerResult.class);
                        // The server's reply carries the orderid, and that id is what gets removed
                        // from the view.
                        mContentView.deleteOrder(result.orderid);
                        Toast.makeText(mApplication,result.message,Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mApplication,"删除失败",Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("refundorder")) {
                    if(!resultBody.equals(""))
                    {
                        OrderHandlerResult result =(OrderHandlerResult)JsonFactory.creatObject(resultBody,OrderHandlerResult.class);
                        // The status comes from the server's reply and is not set locally, so the
                        // view matches what the server recorded.
                        mContentView.upDataOrderStatue(result.orderid,result.orderstatus);
                        Toast.makeText(mApplication,result.message,Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mApplication,"退款失败",Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("cancel_order")) {
                    if(!resultBody.equals(""))
                    {
                        OrderHandlerResult result =(OrderHandlerResult)JsonFactory.creatObject(resultBody,OrderHandlerResult.class);
                        mContentView.upDataOrderStatue(result.orderid,result.orderstatus);
                        Intent intent = new Intent();
                        // After a successful cancel this action is broadcast, so any receiver
                        // registered for it can react.
                        intent.setAction("com.garrivex.app.banlv_to_use_discout");
                        sendBroadcast(intent);
                        Toast.makeText(mApplication,result.message,Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mApplication,"退款失败",Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("refundorder_bytime")) {
                    if(!resultBody.equals(""))
                    {
                        OrderConfirmData result =(OrderConfirmData)JsonFactory.creatObject(resultBody,OrderConfirmData.class);
                        // The order number is not taken from the reply but from mOrderNo, which
                        // showRefunedByTime stores just before sending. This holds only while one
                        // by-time request is in flight at a time.
                        mContentView.showRefunedOrderDialogByTime(mOrderNo,result);
                    } else {
                        Toast.makeText(mApplication,"退款失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is not called, so only these two request codes are handled.
        if(requestCode == EVALUATE)
        {
            // The evaluation screen signals success with result code 1, which shows the loading
            // dialog and reloads the list.
            if(resultCode == 1)
            {
                mContentView.showDialog("加载中");
                mContentView.refreshMyOderList();
            }
        } else if(requestCode == ORDERSTATUE)
        {
            if(data != null)
            {
                // The detail screen hands back the "position" it was started with in
                // showCampaignOrder, and that entry is removed. A missing extra falls back to 0.
                int position = data.getIntExtra("position",0);
                mContentView.deleteOrder(position);
            }
        }
    }
    @Override
    protected void initContentView() {
        mContentView = new MyOrderContentView(this);
    }


    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }

    /**
     * Page number and page size are passed through unchanged, and type picks the endpoint: 0 all
     * orders, 1 getMyWaitPayOrder, 2 getMyWaitTravelOrder, 3 getMyCommentOrder, 4
     * getMyRefundOrder. For any other value the dialog is shown but no request is sent.
     */
    public void getMyOrder(int mMyOrderPageNum,int YORDERPAGESIZE,int type) {
        mContentView.showDialog("加载中");
        switch (type)
        {
            case 0:
                HttpUtil.getMyOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mMyOrderPageNum, YORDERPAGESIZE, null);
                break;
            case 1:
                HttpUtil.getMyWaitPayOrder(mApplication.getTokenid(), mApplication.getDeviceSession(),mHttpRequestResultHandler,mMyOrderPageNum,YORDERPAGESIZE,null);
                break;
            case 2:
                HttpUtil.getMyWaitTravelOrder(mApplication.getTokenid(), mApplication.getDeviceSession(),mHttpRequestResultHandler,mMyOrderPageNum,YORDERPAGESIZE,null);
                break;
            case 3:
                HttpUtil.getMyCommentOrder(mApplication.getTokenid(), mApplication.getDeviceSession(),mHttpRequestResultHandler,mMyOrderPageNum,YORDERPAGESIZE,null);
                break;
            case 4:
                HttpUtil.getMyRefundOrder(mApplication.getTokenid(), mApplication.getDeviceSession(),mHttpRequestResultHandler,mMyOrderPageNum,YORDERPAGESIZE,null);
                break;
        }
    }

    @Override
    public void showRefunedOrder(String orderno)
    {
        mContentView.showRefunedOrderDialog(orderno);
    }
    @Override
    public void showRefunedOrderByTime(String orderno)
    {
        showRefunedByTime(orderno);
    }
    @Override
    public void showCampaignOrder(int order,int position) {
        // Both the order id and the list position go along, so onActivityResult can find the entry
        // again under ORDERSTATUE.
        Intent mIntent = new Intent(this,OrderInfoActivity.class);
        mIntent.putExtra("orderid",order);
        mIntent.putExtra("position",position);
        startActivityForResult(mIntent, ORDERSTATUE);
    }

    @Override
    public void deleteOrder(int order) {
        // Deleting is two steps: this only asks the view for a confirmation dialog, and
        // toDeleteOrder sends the request. Cancel and refund are split the same way.
        mContentView.showDeleteOrderDialog(order);
    }

    public void toDeleteOrder(int order) {
        mContentView.showDialog("删除中");
        HttpUtil.deleteOrder(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,order,null);
    }

    public void  toRefunedOrder(String orderno)
    {
        mContentView.showDialog("退款中");
        // The reply comes back as "refundorder" and updates that order's status.
        HttpUtil.refunedOrder(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,orderno,null);
    }

    /**
     * Holds the order number between the by-time refund request and its "refundorder_bytime"
     * reply.
     */
    private String mOrderNo;
    private void showRefunedByTime(String orderno)
    {
        mOrderNo = orderno;
        mContentView.showDialog("退款中");
        HttpUtil.refunedOrderByTime(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,orderno,null);
    }

    @Override
    public void cancelOrder(int order) {
        mContentView.showCancelOrderDialog(order);

    }

    @Override
    public void gotoEvaluate(int orderId) {
        Intent mIntent = new Intent(this,EvaluateOrderActivity.class);
        mIntent.putExtra("orderId",orderId);
        startActivityForResult(mIntent,EVALUATE);
    }

    @Override
    public void gotoMyEvaluate(int orderId) {
        // Started without a request code, so closing that screen does not refresh this list.
        Intent mIntent = new Intent(this,EvaluateOrderInfoActivity.class);
        mIntent.putExtra("orderId",orderId);
        startActivity(mIntent);
    }

    public void toCancelOrder(int order) {
        mContentView.showDialog("取消中");
        HttpUtil.cancelOrder(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,order,null);
    }
}
