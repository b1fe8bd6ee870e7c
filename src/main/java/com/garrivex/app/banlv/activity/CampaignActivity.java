/*
 * Shows the detail page for one item whose kind comes from the "flag" extra: a campaign for 0 or
 * no flag, a ticket for 1, and a flash sale for any other value. The id comes from "campaignid".
 * onCreate registers a receiver that closes the screen on the pay-finished broadcast and then
 * requests the content. One shared handler routes every response by its result type into mData,
 * mTicketData or mSaleData. Collecting, coupons, sign-up, calling and sharing all read those
 * fields, so they depend on the content having loaded. The embedded page calls back through
 * callAppFunc to open pages, set the ticket date or show coupons.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CampaignData;
import com.garrivex.app.banlv.bean.SaleData;
import com.garrivex.app.banlv.bean.TicketData;
import com.garrivex.app.banlv.bean.jsjson.JsBean;
import com.garrivex.app.banlv.contentview.CampaignContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.dialog.ShareDialog;
import com.garrivex.app.banlv.ui.dialog.ShareListener;
import com.garrivex.app.banlv.ui.popupwindow.CouponPopupwindow;
import com.garrivex.app.banlv.ui.webview.AndroidBridge;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.PictureUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvirix.qqutil.share.QQShareUtil;
import com.telvirix.sinautil.share.SinaShareUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.IntentUtil;
import com.telvirix.toolset.util.PhoneInfoUtil;
import com.telvirix.wechatutil.wechatshare.WeChatShareUtil;

/**活动界面
 *             不传flag ----  活动
   flag = 0 ----  活动
   flag  = 1 ----  门票
   flag = 2 ----  抢购
 */
public class CampaignActivity extends BaseActivity implements ShareListener,AndroidBridge {

    //加载后直接报名
    public static final int CAMPAIGN_SIGN = 0;
    //正常预约
    public static final int CAMPAIGN_NORMAL = 1;

    private static final int OPEN_WEBVIEW = 200;

    private CampaignData mData;

    private CampaignContentView mContentView;

    private TicketData mTicketData;

    private SaleData mSaleData;

    /**
     * Stores the ticket date that the page sends through setDate. signNow will not open ticket
     * booking while this is null or empty.
     */
    private String date = "";

    /**
     * Stores the reference id from setDate, which is appended to the ticket booking URL.
     */
    private String refid;

    /**
     * Records the action chosen before a login redirect. CAMPAIGN_SIGN marks a sign-up request and
     * CAMPAIGN_NORMAL any other action.
     */
    private int mAction = CAMPAIGN_NORMAL;

    private CouponPopupwindow couponPopupwindow;

    private IntentFilter mLoginIntentFilter;

    private BroadcastReceiver mLoginReceiver;

    /**
     * Lets both finish and onDestroy call removeReceiver. Android throws IllegalArgumentException
     * when a receiver is unregistered a second time.
     */
    private boolean isReceiverRegisted;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLoginReceivee();

        // Resetting these to "" means the null-or-empty check and URL building see an empty
        // string, not null.
        date = "";
        refid = "";

        initContentView();
        initHttpRequestResultHandler();
        // mAction still holds CAMPAIGN_NORMAL here, so the first load never opens sign-up by
        // itself.
        getCampaignContent(mAction);
    }

    private void initLoginReceivee() {
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ((intent.getAction().equals("com.garrivex.app.banlv_finish_pay"))) {
                    finish();
                }
            }
        };
        mLoginIntentFilter = new IntentFilter();
        mLoginIntentFilter.addAction("com.garrivex.app.banlv_finish_pay");
        registerReceiver(mLoginReceiver, mLoginIntentFilter);
        isReceiverRegisted = true;
    }

    @Override
    public void finish() {
        super.finish();
        removeReceiver();
    }

    protected void removeReceiver() {
        if (isReceiverRegisted) {
            unregisterReceiver(mLoginReceiver);
            isReceiverRegisted = false;
        }
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {

            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object obj) {
                // Every response hides the progress dialog first, including responses whose
                // requests never showed one.
                mContentView.hideDialog();
                if (resultType.equals("get_campaign_content")) {

                    if (!resultBody.equals("")) {
                        mData = JsonFactory.creatObject(resultBody, CampaignData.class);
                        mContentView.showCampaignContent();
                        mContentView.updataCampaignContent(mData);

                        // For content responses the handler treats obj as the action code passed
                        // to getCampaignContent. Only CAMPAIGN_SIGN leads on to the sign-up
                        // screen.
                        int action = (int) obj;

                        if(action == CAMPAIGN_SIGN){

                            startSignCampaignActivity(mData);

                        }
                    }else {
                        // On failure obj is compared with 404. For example, 404 shows the empty
                        // view, while any other value such as 500 shows the fail view.
                        if((int) obj == 404){
                            mContentView.setEmtryView();
                        }else {
                            mContentView.setFailView();
                        }
                    }
                } else if (resultType.equals("get_ticket_content")) {
                    if (!resultBody.equals("")) {

                        mTicketData = JsonFactory.creatObject(resultBody, TicketData.class);
                        mContentView.showCampaignContent();
                        mContentView.updataTicketContent(mTicketData);

                        int action = (int) obj;

                        if(action == CAMPAIGN_SIGN){

                        }
                    }else {
                        if((int) obj == 404){
                            mContentView.setEmtryView();
                        }else {
                            mContentView.setFailView();
                        }
                    }
                } else if (resultType.equals("get_sale_content")) {
                    if (!resultBody.equals("")) {

                        mSaleData = JsonFactory.creatObject(resultBody, SaleData.class);
                        mContentView.showCampaignContent();
                        mContentView.updataSaleContent(mSaleData);

                        int action = (int) obj;

                        if(action == CAMPAIGN_SIGN){

                        }
                    }else {
                        if((int) obj == 404){
                            mContentView.setEmtryView();
                        }else {
                            mContentView.setFailView();
                        }
                    }
                } else if (resultType.equals("collecet_campaign")) {
                    if (!resultBody.equals("")) {
                        mContentView.setCollectImageViewStatue(1);
                        // Updating the local favourite flag makes the next collectCampaign tap do
                        // the opposite request. Any non-zero flag writes to the ticket data.
                        if(getIntent().getIntExtra("flag", 0) == 0) {
                            mData.isfavorite = 1;
                        }else {
                            mTicketData.isfavorite = 1;
                        }
                        Toast.makeText(mApplication,"收藏成功",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mApplication,"收藏失败",Toast.LENGTH_SHORT).show();
                    }

                } else if (resultType.equals("cancel_collect_campaign")) {
                    if (!resultBody.equals("")) {
                        mContentView.setCollectImageViewStatue(0);
                        if(getIntent().getIntExtra("flag", 0) == 0) {
                            mData.isfavorite = 0;
                        }else {
                            mTicketData.isfavorite = 0;
                        }
                        // Sends the cancel-collect action only after the local state and icon have
                        // been updated.
                        Intent intent = new Intent();
                        intent.setAction("com.garrivex.app.banlv_cancel_collect");
                        sendBroadcast(intent);
                        Toast.makeText(mApplication,"已取消收藏",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mApplication,"取消收藏失败",Toast.LENGTH_SHORT).show();
                    }

                }else if(resultType.equals("get_coupon")){
                    if (!resultBody.equals("")) {
                        // obj is read as the coupon's list index. That entry is marked as taken
                        // and the popup is refilled, so couponPopupwindow must already exist from
                        // initCouponDialog.
                        Integer position=(Integer) obj;
                        if (getIntent().getIntExtra("flag",0)==0) {
                            mData.couponlist.get(position).isget=true;
                            couponPopupwindow.setDatas(mData.couponlist);
                        }else {
                            mTicketData.couponlist.get(position).isget=true;
                            couponPopupwindow.setDatas(mTicketData.couponlist);
                        }
                        Intent intent=new Intent();
                        intent.setAction("com.garrivex.app.banlv_to_use_discout");
                        sendBroadcast(intent);
                    }else {
                        Toast.makeText(mApplication,"领取失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    protected void initContentView() {
        mContentView = new CampaignContentView(this);
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeReceiver();
        mContentView.releaseWebView();
    }

    public CampaignData getCampaignData() {

        return mData;
    }

    public TicketData getTicketData(){
        return mTicketData;
    }

    public void getCampaignContent(int type) {

        // A missing "flag" reads as 0, so the campaign request is the default. Any value other
        // than 0 or 1 loads the sale content.
        if(getIntent().getIntExtra("flag", 0) == 0) {
            HttpUtil.getCampaignContent(mApplication.getTokenid(),
                    mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("campaignid", 0), type);
        }else if(getIntent().getIntExtra("flag", 0) == 1){
            HttpUtil.getTicketContent(mApplication.getTokenid(),
                    mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("campaignid", 0), type);
        }else {
            HttpUtil.getSaleContent(mApplication.getTokenid(),
                    mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("campaignid", 0), type);
        }
    }


    public void collectCampaign() {
        // Collecting requires login. Otherwise the user is sent to login with the normal action
        // recorded.
        if(mApplication.isLogined()){
            if(getIntent().getIntExtra("flag", 0) == 0) {
                // isfavorite equal to 1 means the item is already collected, so the tap cancels
                // it; any other value collects it.
                if(mData.isfavorite == 1){
                    cancelCollect(mData.id,"ACTIVITY");
                }else {
                    toCollect(mData.id,"ACTIVITY");
                }
            }else {
                if(mTicketData.isfavorite == 1){
                    cancelCollect(mTicketData.id,"TICKET");
                }else {
                    toCollect(mTicketData.id,"TICKET");
                }
            }
        }
        else
        {
            setAction(CAMPAIGN_NORMAL);
            startLoginActiviy();
        }

    }

    private void cancelCollect(int id, String str) {
        mContentView.showDialog("取消收藏中");
        HttpUtil.cancelCollectCampaign(mApplication.getTokenid(),
                mApplication.getDeviceSession(), mHttpRequestResultHandler, id + "", str, null);
    }

    private void toCollect(int id,String name) {
        mContentView.showDialog("收藏中");
        HttpUtil.collectCampaign(mApplication.getTokenid(),
                mApplication.getDeviceSession(), mHttpRequestResultHandler, id, name, null);
    }

    public void getCoupon(int couponid,int position){
        if (mApplication.isLogined()) {
            mContentView.showDialog("领取中");
            HttpUtil.getCoupon(mApplication.getTokenid(),
                    mApplication.getDeviceSession(), mHttpRequestResultHandler, couponid+"",position);
        }else {
            setAction(CAMPAIGN_NORMAL);
            startLoginActiviy();
        }
    }

    /**
     * Any non-zero flag dials the ticket's number. Either branch needs the matching data to have
     * loaded.
     */
    public void callPhone() {
        if(getIntent().getIntExtra("flag",0) == 0) {
            IntentUtil.phoneCall(this, mData.linkphone);
        }else {
            IntentUtil.phoneCall(this, mTicketData.linkphone);
        }
    }

    public void signNow() {

        // The typeid check comes before the login check, so that route opens
        // CustomizeTravelActivity without login and returns early.
        if(getIntent().getIntExtra("typeid", 0) == 104){   //104是定制游活动
            Intent intent = new Intent(this, CustomizeTravelActivity.class);
            intent.putExtra("activityId", mData.id);
            startActivity(intent);
            return;
        }

        if(mApplication.isLogined()){
            if(getIntent().getIntExtra("flag",0) == 0) {
                startSignCampaignActivity(mData);
            }else if(getIntent().getIntExtra("flag", 0) == 1){//门票

                // Ticket booking needs a date that the page supplied through setDate. Otherwise
                // only a toast appears.
                if(date == null || date.equals("")){
                    Toast.makeText(this, "请选择订票日期",Toast.LENGTH_SHORT).show();
                }else {
                    openWebViewActitivty("https://h5.tripapp.example/biz/ticketBuy.html?id=" + mTicketData.id +"&selectday="+ date+ "&refid=" + refid,"门票预订");
                }
            }else {  //抢购
                openWebViewActitivty("https://h5.tripapp.example/biz/salebuyPage.html?id=" + mSaleData.id + "&orgid=" + getIntent().getStringExtra("orgid"), "抢购预订");
            }
        }else {
            // Records a sign-up request before sending the user to login.
            setAction(CAMPAIGN_SIGN);
            startLoginActiviy();
        }
    }

    private void setAction(int action) {
        mAction = action;
    }

    private void startLoginActiviy() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * The loaded CampaignData object itself is passed as the "data" extra.
     */
    private void startSignCampaignActivity(CampaignData mData) {
        Intent intent = new Intent(this, SignCampaignActivity.class);
        intent.putExtra("data", mData);
        startActivity(intent);
    }

    public void shareCampaign() {

        String title = "";
        String content = "";
        String url = "";
        String logo = "";

        // The share fields start empty and are filled from whichever data object matches the flag.
        if(getIntent().getIntExtra("flag", 0) == 0) {
            title = mData.title;
            url = mData.activityurl;
            content = mData.summary;
            logo = mData.logo;
        }else if(getIntent().getIntExtra("flag", 0) == 1) {
            title = mTicketData.title;
            url = mTicketData.ticketyurl;
            content = mTicketData.name;
            logo = mTicketData.logo;
        }else {

            // The orgid query parameter is added only when the extra is present and non-empty.
            if(getIntent().getStringExtra("orgid") == null || getIntent().getStringExtra("orgid").equals("")){

                url = "https://h5.tripapp.example/biz/salehubPage.html?id="+ mSaleData.id ;
            }else {
                url = "https://h5.tripapp.example/biz/salehubPage.html?id="+ mSaleData.id + "&orgid=" + getIntent().getStringExtra("orgid");
            }
            title = mSaleData.title;
            content = mSaleData.name;
            logo = mSaleData.logo;
        }

        // This activity is passed as the listener, so the dialog's choices come back into the
        // share methods below.
        ShareDialog dialog = new ShareDialog(this, this, PhoneInfoUtil.getAppName(this), title, url, content, logo);
        dialog.show();
    }

    @Override
    public void shareQQ(String appName, String title, String targetUrl, String content, String path) {

        QQShareUtil.shareToQQ(this, appName, title, targetUrl, content, path);
    }

    @Override
    public void shareWeChat(final String title,final String targetUrl,final String content,String path) {

        // The image at path loads asynchronously through Glide. The share is sent from
        // onResourceReady after a thumbnail is made, so nothing is shared unless the image loads.
        Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                Bitmap mBitmap = PictureUtil.createBitmapThumbnail(resource, false);
                WeChatShareUtil.shareToWeChat(CampaignActivity.this, title, targetUrl, content, mBitmap);

            }
        });
    }

    @Override
    public void shareSina(String appName, String title, String targetUrl, String content) {

        SinaShareUtil.shareToSina(this, appName, title, targetUrl, content);
    }

    @Override
    public void shareFriendCircle(final String title,final String targetUrl,final String content,String path) {

        // Works like shareWeChat but sends through the second helper method.
        Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                Bitmap mBitmap = PictureUtil.createBitmapThumbnail(resource, false);
                WeChatShareUtil.shareToFriendCircle(CampaignActivity.this, title, targetUrl, content, mBitmap);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void callAppFunc(final String funcname, final String json) {
        // WebView calls JavascriptInterface methods on a background thread, so the work is posted
        // through mHandler and not run on that bridge thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(funcname.equals("openWebview")){
                    JsBean jsBean=JsonFactory.creatObject(json, JsBean.class);
                    String path=jsBean.url;
                    // A link containing "activityDetail" has its id parameter parsed and reopens
                    // this screen as a campaign. Integer.parseInt throws if that id is not
                    // numeric.
                    if (path.contains("activityDetail")) {
                        String id=StringUtil.subString(path, "id");
                        showCampaign(Integer.parseInt(id),0,"活动详情",path);
                    } else {
                        // Other links open in a web page titled with the organisation's short
                        // name. The title falls back to a fixed label when that name is null or
                        // the item is a sale.
                        if(getIntent().getIntExtra("flag", 0) == 0) {
                            if (mData.orgshortname != null) {
                                openWebViewActitivty(path,mData.orgshortname);
                            } else {
                                openWebViewActitivty(path,"认证商家");
                            }
                        }else if(getIntent().getIntExtra("flag",0)==1) {  //门票
                            if (mTicketData.orgshortname != null) {
                                openWebViewActitivty(path,mTicketData.orgshortname);
                            } else {
                                openWebViewActitivty(path,"认证商家");
                            }
                        }else {
                            openWebViewActitivty(path,"认证商家");
                        }
                    }
                }else if (funcname.equals("setDate")){
                    // Stores the date and refid for later use by signNow's ticket branch.
                    JsBean jsBean=JsonFactory.creatObject(json, JsBean.class);
                    date = jsBean.defDate;
                    refid = jsBean.refid;
                } else if (funcname.equals("initCouponDialog")){
                    initCouponDialog();
                }
            }
        });
    }




    private void initCouponDialog() {
        // The popup is created once and reused on later calls.
        if (couponPopupwindow==null) {
            couponPopupwindow=new CouponPopupwindow(this,this);
        }
        couponPopupwindow.show(this);
        // For a sale flag the popup is shown but given no coupon data.
        if(getIntent().getIntExtra("flag", 0) == 0) {
            couponPopupwindow.setDatas(mData.couponlist);
        }else if(getIntent().getIntExtra("flag", 0) == 1){  //门票
            couponPopupwindow.setDatas(mTicketData.couponlist);
        }
    }


    public void showCampaign(int campaignid,int flag,String title,String url) {
        Intent intent = new Intent(this, CampaignActivity.class);
        intent.putExtra("campaignid", campaignid);
        intent.putExtra("flag", flag);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
        // Finishing after the start replaces this screen with the new one, so a new item is not
        // added to the back stack.
        finish();
    }

    /**
     * The content argument becomes the "title" extra of WebViewActivity.
     */
    private void openWebViewActitivty(String url, String content) {

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", content);

        startActivity(intent);
    }
}
