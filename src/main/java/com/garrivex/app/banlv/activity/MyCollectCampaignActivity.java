/*
 * Shows the user's saved items and opens each one's detail screen. onCreate builds the content
 * view, installs the HTTP result handler, registers a broadcast receiver and starts the first
 * load. The public request and navigation methods take calls from outside this class. All three
 * requests (list, cancel one, cancel all) report to the same handler, which hides the dialog and
 * then dispatches on the result type string. The receiver reloads the list when a cancel-collect
 * broadcast arrives, and onDestroy unregisters it.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CollectCampaignData;
import com.garrivex.app.banlv.contentview.MyCollecetCampaignContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class MyCollectCampaignActivity extends BaseActivity {
    private MyCollecetCampaignContentView mContentView;
    private BroadcastReceiver mBroadcastReceiver;
    private IntentFilter mIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: mContentView must exist before initMyCollectData and before any handler
        // result arrives, since both use it. The receiver is registered before the first load, so
        // a cancel broadcast during loading still triggers a reload.
        initContentView();
        initHttpRequestResultHandler();
        initReceiver();
        initMyCollectData();
    }

    private void initMyCollectData() {
        // Shows the loading dialog before asking the view to refresh, and the handler hides it on
        // any result. This runs both at startup and from the receiver.
        mContentView.showDialog("加载中");
        mContentView.refreshMyCollcetCampaignList();
    }

    private void initReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //取消收藏后重新加载列表
                if (intent.getAction().equals("com.garrivex.app.banlv_cancel_collect")) {
                    initMyCollectData();
                }
            }
        };
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.garrivex.app.banlv_cancel_collect");
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or
        // Android reports a leaked receiver when the activity is destroyed.
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        // The base setup runs first, then mHttpRequestResultHandler is replaced with this
        // activity's own handler, which is the one passed to every request made here.
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object obj) {
                // Hidden before dispatch, so every result, including an unrecognised type, closes
                // the dialog opened by the request methods.
                mContentView.hideDialog();
                if (resultType.equals("get_my_collect_campaign")) {
                    // An empty body means the request failed. A non-empty body is parsed as a JSON
                    // array of CollectCampaignData.
                    if (!(resultBody.equals(""))) {
                        /*
                        解析数据，更新数据列表
                         */
                        ArrayList<CollectCampaignData> array = JsonFactory.creatArray(resultBody, CollectCampaignData.class);
                        mContentView.upDataMyCollcetCampaignList(array);
                    } else {
                        // On failure the view still gets an update, with an empty list, before the
                        // network toast is shown.
                        mContentView.upDataMyCollcetCampaignList(new ArrayList<CollectCampaignData>());
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("cancel_collect_campaign")) {
                    if (!resultBody.equals("")) {
                        // A successful single cancel leaves the change to deleteCampaignList, and
                        // this handler sends no new list request.
                        mContentView.deleteCampaignList();
                    } else {
                        Toast.makeText(mApplication, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("cancel_all_collect_campaign")) {
                    if (!resultBody.equals("")) {
                        // After cancelling all, the view is asked to refresh and then to clear its
                        // list, in that order.
                        mContentView.refreshMyCollcetCampaignList();
                        mContentView.clearList();
                    } else {
                        Toast.makeText(mApplication, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    protected void initContentView() {
        mContentView = new MyCollecetCampaignContentView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseData lets the content view release its dialog before the receiver is
        // unregistered.
        releaseData();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }

    /**
     * flag tells CampaignActivity which kind of item it shows: startTypeActivity passes 0 for
     * ACTIVITY and 1 for TICKET.
     */
    public void showCampaign(int campaignid, int flag, String title) {
        Intent intent = new Intent(this, CampaignActivity.class);
        intent.putExtra("campaignid", campaignid);
        intent.putExtra("flag", flag);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void startHotelActivity(int id) {
        Intent intent = new Intent(this,HotelInfoActivity.class);
        // The hotel id goes as a String. startDate is TimeUtil.getDate(), and endDate is
        // TimeUtil.countDate applied to that same date with 1.
        intent.putExtra("id",String.valueOf(id));
        intent.putExtra("startDate", TimeUtil.getDate());
        intent.putExtra("endDate",TimeUtil.countDate(TimeUtil.getDate(),1));
        startActivity(intent);
    }

    public void startWebViewArticleActivity(CollectCampaignData data){
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("id",data.activityid);
        intent.putExtra("title",data.title);
        // The article URL carries activityid as its id query value, so activityid 42 gives a URL
        // ending in ?id=42. flag is fixed at 1 here.
        intent.putExtra("url","https://h5.articles.example/cms/articleDetail.html?id="+data.activityid);
        intent.putExtra("logo", data.logo);
        intent.putExtra("summary",data.summary);
        intent.putExtra("flag",1);
        startActivity(intent);
    }

    public void startTravelActivity(int id, int position) {
        Intent intent = new Intent(this,TravelInfoActvitiy.class);
        // Fixed extras: flag 0, type 2, and isMasterTravel and isSelf both false. position is the
        // list position passed in by startTypeActivity.
        intent.putExtra("id",id);
        intent.putExtra("flag",0);
        intent.putExtra("position",position);
        intent.putExtra("type",2);
        intent.putExtra("isMasterTravel",false);
        intent.putExtra("isSelf",false);
        startActivity(intent);
    }

    public void getMyCollectCampaign(int pagenum, int pagesize) {
        mContentView.showDialog("加载中...");
        // pagenum and pagesize go straight into the request, and the reply comes back to the
        // handler as get_my_collect_campaign.
        HttpUtil.getMyCollectCampaign(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, pagenum, pagesize, null);
    }

    public void cancelCollect(String id, String type) {
        mContentView.showDialog("取消中");
        // The reply type is cancel_collect_campaign, and an empty body there shows a failure
        // toast.
        HttpUtil.cancelCollectCampaign(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, id, type, null);
    }

    public void cancelAllCollect(String ids) {
        mContentView.showDialog("取消中");
        // ids is sent as one string in a single request, and the reply type is
        // cancel_all_collect_campaign.
        HttpUtil.cancelAllCollectCampaign(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, ids, null);
    }

    //判断点击的活动类型
    public void startTypeActivity(int position, CollectCampaignData data) {
        // Mapping by type: ACTIVITY opens CampaignActivity with flag 0, TICKET the same screen
        // with flag 1, HOTEL the hotel screen, ARTICLE the web view and EVENT the travel screen.
        // Any other type opens nothing, and position is used only for EVENT.
        int flag;
        if(data.type.equals("ACTIVITY")) {
            flag = 0;
            showCampaign(data.activityid, flag, "活动详情");
        }else if(data.type.equals("TICKET")) {
            flag = 1;
            showCampaign(data.activityid, flag, "门票详情");
        }else if(data.type.equals("HOTEL")) {
            startHotelActivity(data.activityid);
        } else if(data.type.equals("ARTICLE")) {
            startWebViewArticleActivity(data);
        } else if(data.type.equals("EVENT")) {
            startTravelActivity(data.activityid,position);
        }
    }
}
