/*
 * Runs the app's home screen: it starts background work, sends startup requests and routes every
 * reply to HomeContentView. All HttpUtil requests share one mHttpRequestResultHandler, which
 * dispatches each reply by its resultType string, so the handler must exist before
 * upLoadLocationInfo sends its request. The content view must be built before initCampaignList and
 * initVersion use it. A BroadcastReceiver turns app-wide actions (login, messages, release
 * results, tab switches) into view updates. Shared state links the steps: mLoginFrom is set by
 * startLogin and read on login success, and mCampaignCity is set from location or the city picker
 * and read by getSearchCampaign.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.AboutInfo;
import com.garrivex.app.banlv.bean.ArticleType;
import com.garrivex.app.banlv.bean.BannerData;
import com.garrivex.app.banlv.bean.CampaignData;
import com.garrivex.app.banlv.bean.CityInfo;
import com.garrivex.app.banlv.bean.VersionData;
import com.garrivex.app.banlv.bean.eventbus.ProgressEvent;
import com.garrivex.app.banlv.blinterface.CampaignInterface;
import com.garrivex.app.banlv.contentview.HomeContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.map.PositionManger;
import com.garrivex.app.banlv.service.DownLoadServer;
import com.garrivex.app.banlv.service.UploadService;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

import mabeijianxi.camera.VCamera;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 * */

public class HomeActivity extends BaseActivity implements CampaignInterface{

    /**
     * Request codes for startActivityForResult; onActivityResult matches on them. COUPON and
     * INTRODUCEHOT reply with result code 1, not RESULT_OK, to switch to tab 1.
     */
    private static final int MODIFYPERSONAL = 100;
    private static final int ADDFRIEND = 200;
    private static final int ADDFRIENDBYCONTACTS = 300;
    private static final int INTRODUCEHOT = 400;
    private static final int COUPON = 4;
    /**
     * Login origins passed to startLogin. On the login_success broadcast they pick the tab to
     * show: chat 0, campaign 1, travels 2, user info 3. The default origin leaves the tab
     * unchanged.
     */
    public static final int FRMO_DEFUALT = 0;//默认
    public static final int FRMO_CHAT = 1;//在线客服
    public static final int FROM_TRAVELS = 2;//我的行程
    public static final int FROM_USERINFO = 3;//用户中心
    public static final int FROM_CAMPAIGN = 5;//我的活动
    public static final int LOGIN = 800;//登录
    /**
     * Time of the last back press while logged out. Starting at 0 makes the first press always
     * show the toast, because the current time minus 0 is far above 2000 ms.
     */
    private long mTimeNow = 0;
    private HomeContentView mContentView;
    /**
     * Guards removeReceiver, which both finish and onDestroy call. The second call skips
     * unregisterReceiver, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean isReceiverRegisted = false;
    protected BroadcastReceiver mReceiver;
    protected IntentFilter mIntentFilter;
    public int mArticleId;
    /**
     * Set to false while ProgressEvents arrive during a release upload. Set back to true by the
     * release success or failure broadcast.
     */
    public boolean isRelease = true;
    private int mLoginFrom = 0;
    /**
     * City filter sent with campaign searches; an empty string means nationwide, as set when the
     * picker returns "全国".
     */
    private String mCampaignCity = "";
    public static final int CHOICELOCATION=810;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls run in dependency order: the handler comes before the location report that uses
        // it, and the content view comes before the campaign list and version check that call into
        // it.
        super.onCreate(savedInstanceState);
        startDownLoadServer();//开启下载管理
        initSmallVideo(this);//初始化图像sdk
        EventBus.getDefault().register(this);
        initHttpRequestResultHandler();
        upLoadLocationInfo();//上传此刻经纬度信息
        initReceiver();//初始化receiver
        initContentView();
        initCampaignList();//初始化活动列表
        initVersion();//获取当前版本
    }
    /**
     * A cached version record newer than the installed app shows the update dialog at once with no
     * request. The server is asked when nothing newer is cached. Mode 1 is used when updatecode
     * exceeds the installed code, mode 0 otherwise. Example with installed code 10: versioncode 12 and updatecode 11 give mode 1,
     * updatecode 9 gives mode 0, and versioncode 10 shows nothing.
     */
    private void initVersion() {
        // Cached JSON of the last server version reply, written only by the get_newst_list branch
        // of the result handler.
        String version = SharePreferenceUtil.getString(this,"version");
        VersionData saveVersionData = JsonFactory.creatObject(version, VersionData.class);
        if(!version.equals("")){
            int localVersion = mApplication.getVersioncode();
            // An empty code string counts as 0, so a record with an empty versioncode is never
            // newer than the installed app.
            int updatecode = saveVersionData.updatecode.equals("")?0:Integer.valueOf(saveVersionData.updatecode);
            int versioncode = saveVersionData.versioncode.equals("")?0:Integer.valueOf(saveVersionData.versioncode);
            if(versioncode>localVersion){
                if(updatecode>localVersion){
                    mContentView.initVersionDialog(saveVersionData,1);
                }else {
                    mContentView.initVersionDialog(saveVersionData,0);
                }
            }else {
                // When the cached version is not newer, only this path asks the server. The
                // get_newst_list branch with a cache present is therefore reached only when the
                // cached versioncode is at most the installed code.
                HttpUtil.getAppVersion(mApplication.getDeviceSession(), mHttpRequestResultHandler, "ANDROID", null);
            }
        }else {
            HttpUtil.getAppVersion(mApplication.getDeviceSession(), mHttpRequestResultHandler, "ANDROID", null);
        }
    }
    /**
     * 初始化图像SDK
     *
     * @param context
     */
    private void initSmallVideo(Context context) {
        // 设置拍摄视频缓存路径
        VCamera.setVideoCachePath(FilePathManger.VIDEOFOLDER);

        // 开启log输出
        VCamera.setDebugMode(true);

        // 初始化拍摄SDK
        VCamera.initialize(context);
    }

    public void initCampaignList(){
        mContentView.refreshCampaignListViewByKey(mContentView.getKey());
    }

    private void upLoadLocationInfo() {
        // The city is read before the location service is stopped below, so campaign searches
        // start filtered to the located city.
        mCampaignCity = PositionManger.getLastCity();//保存定位时的城市信息
        HttpUtil.reportLocation(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, PositionManger.getLastLatitude(), PositionManger.getLastLongitude(), null);
        PositionManger.getInstance(mApplication).stop();//上传后停止定位服务
    }

    private void startPushService() {
        mApplication.startPushService();
    }

    /**
     * 开启下载服务
     */
    private void startDownLoadServer() {
        // Skipped while logged out; the login_success broadcast calls this again so the service
        // starts after login.
        if (mApplication.isLogined()) {
            //开启服务
            Intent intent = new Intent(this, DownLoadServer.class);
            startService(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // super.onKeyDown is skipped for BACK, so the default back handling never runs. When
        // logged in, the home intent sends the task to the background and keeps this activity
        // alive; when logged out, two presses are needed to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽BACK按键
            if(mApplication.isLogined()){
                Intent i= new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }else {
                twoClickExit();
            }
            return false;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 两次按退出，退出应用
     */
    private void twoClickExit() {
        // Example: a press at t shows the toast and stores t. A second press at t+1500 exits,
        // while one at t+2500 shows the toast again and stores the new time.
        if (System.currentTimeMillis() - mTimeNow <= 2000) {
            exit();
        } else {
            Toast.makeText(HomeActivity.this,"再按一次返回将退出应用", Toast.LENGTH_SHORT).show();
            mTimeNow = System.currentTimeMillis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == MODIFYPERSONAL){//修改个人资料
            // Result code 1 is the child screen's signal that profile data changed, so the header
            // is redrawn from the user info manager.
            if(resultCode==1){
                mContentView.updataUserLogoAndName(mApplication.getUserInfoManger().getMemberLogo(),mApplication.getUserInfoManger().getMemberNickName());
            }
        }else if(requestCode == CHOICELOCATION){
            if(resultCode==1){
                CityInfo info = (CityInfo) data.getSerializableExtra("data");
                String city = info.name;
                mContentView.setLocText(city);
                // "全国" maps to an empty filter, so the search sends no city; any other name is
                // sent as the city.
                if(city.equals("全国")){
                    setCampaignCity("");
                }else {
                    setCampaignCity(city);
                }
                mContentView.showDialog("刷新活动列表");
                // The reload runs after setCampaignCity, so getSearchCampaign sends the newly
                // chosen city.
                mContentView.refreshCampaignListViewByKey(mContentView.getKey());
            }
        }else if(requestCode == COUPON){
            if(resultCode == 1){
                mContentView.setDefualtTab(1);
            }
        }else if(requestCode== INTRODUCEHOT){
            if(resultCode == 1){
                mContentView.setDefualtTab(1);
            }
        }
        // A separate check, not part of the chain above. It expects RESULT_OK (-1), unlike the
        // branches above that test for 1.
        if (requestCode == ADDFRIENDBYCONTACTS && resultCode == RESULT_OK) {//通讯录
            mContentView.refreshTravelListView();
        }
    }

    /**
     * 跳转到WebViewActivity
     *
     * @param url,跳转路径
     */
    public void startWebViewActivity(String url, String title) {
        // Opens a plain web page with url and title extras and the app's slide-in transition.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_start_enter,
                R.anim.activity_start_exit);
    }
    /**
     * 跳转到WebViewActivity
     *
     * @param url,跳转路径
     */
    public void startWebViewActivity(String url, String title,String logo,String summary) {
        // Same as the two-argument form but adds logo and summary extras for the web page.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("logo",logo);
        intent.putExtra("summary",summary);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_start_enter,
                R.anim.activity_start_exit);
    }

    /**
     * 刷新显示的用户头像和昵称
     *
     */
    private void updataUserLogoAndName() {
        mContentView.updataUserLogoAndName(mApplication.getUserInfoManger().getMemberLogo(), mApplication.getUserInfoManger().getMemberNickName());
    }

    /**
     * 初始化BroadcastReceiver
     */
    private void initReceiver() {
        // One receiver handles the ten app-internal actions added to the filter below. It compares
        // each action string in turn, so every action listed there needs a matching branch here.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("com.garrivex.app.banlv_addnewdownloadtask")) {//更新下载计数
                    updataDownLoadTaskCount();

                } else if (intent.getAction().equals("com.garrivex.app.banlv_login_success")) {//登录成功
                    // On login, start the download service that onCreate skips when logged out,
                    // then redraw the header, enable scrolling and fetch the cash balance before
                    // choosing a tab.
                    startDownLoadServer();
                    updataUserLogoAndName();
                    mContentView.setIsScroll(true);
                    getPayInfo();
                    if (mLoginFrom == FRMO_CHAT) {
                        mContentView.setDefualtTab(0);
                    } else if (mLoginFrom == FROM_TRAVELS) {
                        mContentView.setDefualtTab(2);
                    } else if (mLoginFrom == FROM_USERINFO) {
                        mContentView.setDefualtTab(3);
                    } else if (mLoginFrom == FROM_CAMPAIGN) {
                        mContentView.setDefualtTab(1);
                    }
                    // Cleared so a later login that did not come through startLogin does not reuse
                    // the old origin's tab.
                    resetLoginFrom();

                } else if (intent.getAction().equals("com.garrivex.app.banlv_to_tab_campaign")) {
                    // Marks campaign data as stale and disables scrolling before defualtTab ends
                    // any load and shows tab 1.
                    mContentView.setHasFetchData(false);//设置刷新
                    mContentView.setIsScroll(false);
                    defualtTab();
                } else if (intent.getAction().equals("com.garrivex.app.banlv_gettalkmessage_success")) {//获取消息成功
                     mContentView.updataNewMessageTip();
                } else if (intent.getAction().equals("com.garrivex.app.banlv_getgroupmessage_success")) {
                    mContentView.updataNewMessageTip();//更新消息提醒
                } else if (intent.getAction().equals("com.garrivex.app.banlv_friend_invite")) {
                    mContentView.updataNewFriendInviteTip();
                } else if (intent.getAction().equals("com.garrivex.app.banlv_to_releasetravel")) {
                    // Release success: the upload service is stopped, a centered toast shown and
                    // the progress bar hidden. Users whose member type is "达人用户" also get the
                    // master list refreshed alongside the travel list.
                    Intent intent1 = new Intent(mApplication,UploadService.class);
                    stopService(intent1);
                    Toast toast = Toast.makeText(HomeActivity.this,"发布成功", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mContentView.hideProgress();
                    isRelease = true;
                    if(mApplication.getUserInfoManger().getMemberMemberType().equals("达人用户")){//达人用户刷新数据
                        mContentView.refreshMasterListView();
                        mContentView.refreshTravelListView();
                    }else {
                        mContentView.refreshTravelListView();
                    }
                } else if (intent.getAction().equals("com.garrivex.app.banlv_fail_to_releasetravel")) {
                    // Release failure resets the flag and stops the upload service the same way,
                    // but leaves the lists as they are.
                    isRelease = true;
                    Intent intent1 = new Intent(mApplication,UploadService.class);
                    stopService(intent1);
                    Toast toast = Toast.makeText(HomeActivity.this,"发布失败,请重新发布", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mContentView.hideProgress();
                }else if(intent.getAction().equals("com.garrivex.app.banlv_to_tab_travel")){
                    mContentView.setDefualtTab(0);
                }else if(intent.getAction().equals("com.garrivex.app.banlv_to_use_discout")){
                    getPayInfo();
                }
            }

        };

        // The filter must list the same actions the receiver tests; an action missing here never
        // reaches onReceive.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.garrivex.app.banlv_addnewdownloadtask");

        mIntentFilter.addAction("com.garrivex.app.banlv_gettalkmessage_success");
        mIntentFilter.addAction("com.garrivex.app.banlv_getgroupmessage_success");
        mIntentFilter.addAction("com.garrivex.app.banlv_login_success");
        mIntentFilter.addAction("com.garrivex.app.banlv_friend_invite");
        mIntentFilter.addAction("com.garrivex.app.banlv_to_tab_campaign");
        mIntentFilter.addAction("com.garrivex.app.banlv_to_releasetravel");
        mIntentFilter.addAction("com.garrivex.app.banlv_fail_to_releasetravel");
        mIntentFilter.addAction("com.garrivex.app.banlv_to_tab_travel");
        mIntentFilter.addAction("com.garrivex.app.banlv_to_use_discout");
        // The flag is set right after registering so removeReceiver knows it must unregister.
        registerReceiver(mReceiver, mIntentFilter);
        isReceiverRegisted = true;
    }

    private void resetLoginFrom() {
        setLoginFrom(FRMO_DEFUALT);
    }

    /**
     * 移除BroadcastReceiver
     */
    protected void removeReceiver() {
        if (isReceiverRegisted) {
            unregisterReceiver(mReceiver);
            isReceiverRegisted = false;
        }
    }

    @Override
    public void finish() {
        releaseData();//释放数据
        super.finish();
        stopDownLoadService();//停止下载管理
        removeReceiver();//移除注册
    }
    @Override
    protected void onStart(){
        super.onStart();
        // Runs on every start, so the push service is requested again and the header shows any
        // profile change made while the activity was stopped.
        startPushService();
        mContentView.updataUserLogoAndName(mApplication.getUserInfoManger().getMemberLogo(), mApplication.getUserInfoManger().getMemberNickName());
    }
    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        releaseData();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        removeReceiver();
        System.gc();
    }

    /**
     * Receives upload progress on the main thread so the view can be touched; registered in
     * onCreate and unregistered in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ProgressEvent progress){
        //主线程
        isRelease = false;
        mContentView.showProgress(progress.progress);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        // Every reply first hides the loading dialog, then the resultType picks the branch;
        // unknown types only hide the dialog.
        mHttpRequestResultHandler = new HttpRequestResultHandler() {

            @Override
            public void handlerResult(String resultType, String resultBody,
                                      String throwable, Object object) {
                mContentView.hideDialog();
                if(resultType.equals("get_banner")){
                    // An empty body or "[]" hides the banner. Otherwise the raw JSON is cached
                    // under "compaignMas" before being parsed.
                    if (!resultBody.equals("") && !resultBody.equals("[]")) {
                        //banner数据保存一份在本地
                        SharePreferenceUtil.saveString(HomeActivity.this,"compaignMas",resultBody);
                        ArrayList<BannerData> dataArray = JsonFactory.creatArray(resultBody, BannerData.class);
                        mContentView.upDataBanner(dataArray);
                    }else {
                        mContentView.hideBanner();
                    }
                }else if(resultType.equals("search_campaign")){
                    // The object is the load type: 0 refresh, 1 load more. It is cast to Integer,
                    // so it must not be null for this result type. There are three outcomes: a
                    // non-empty list updates the view, "[]" is an empty list, and "" is treated as
                    // a network failure.
                    if (!resultBody.equals("") && !resultBody.equals("[]")) {
                        ArrayList<CampaignData> dataArray = JsonFactory.creatArray(resultBody, CampaignData.class);

                        int loadType = (Integer) object;
                        if (loadType == 0) {//刷新
                            mContentView.updataCampaignArray(dataArray,"");
                        } else if (loadType == 1) {//加载更多
                            mContentView.updataLoadMoreCampaignArray(dataArray);
                        }

                    } else {

                        // An empty list on refresh shows the "暂无相关活动" message; on load more it
                        // appends nothing.
                        if (resultBody.equals("[]")) {
                            ArrayList<CampaignData> dataArray = JsonFactory.creatArray(resultBody, CampaignData.class);
                            int loadType = (Integer) object;
                            if (loadType == 0) {//刷新
                                mContentView.updataCampaignArray(dataArray,"暂无相关活动");
                            } else if (loadType == 1) {//加载更多
                                mContentView.updataLoadMoreCampaignArray(dataArray);
                            }
                            return;
                        }
                        // Failure: a refresh just stops the pull-to-refresh, while load more is
                        // given an empty list to end its loading state. Both show a network toast.
                        int loadType = (Integer) object;
                        if (loadType == 0) {
                            mContentView.stopRefreshCampainListView();
                            Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                        } else if (loadType == 1) {//加载更多
                            mContentView.updataLoadMoreCampaignArray(new ArrayList<CampaignData>());
                            Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if(resultType.equals("get_article_classify")){
                    // A fresh reply is cached under "articleType". An empty reply falls back to
                    // that cache, and nothing updates when the cache is empty too.
                    if(!resultBody.equals("")){
                        SharePreferenceUtil.saveString(HomeActivity.this,"articleType",resultBody);
                        ArrayList<ArticleType> array = JsonFactory.creatArray(resultBody, ArticleType.class);
                        mContentView.updataArticleType(array);
                    }else {
                        String resultJson = SharePreferenceUtil.getString(HomeActivity.this,"articleType");
                        if(!resultJson.equals("")){
                            ArrayList<ArticleType> array = JsonFactory.creatArray(resultJson, ArticleType.class);
                            mContentView.updataArticleType(array);
                        }
                    }
                }else if(resultType.equals("pay_findMemberCash")){//可用金额
                    if(!resultBody.equals("")){
                        // The balance is cached per member, keyed by member id plus "_payInfo", so
                        // different accounts keep separate copies.
                        SharePreferenceUtil.saveString(HomeActivity.this,mApplication.getUserInfoManger().getMemberid()+"_payInfo", resultBody);
                        AboutInfo aboutPayInfo = JsonFactory.creatObject(resultBody, AboutInfo.class);
                        mContentView.updataPayInfo(aboutPayInfo);
                    }
                }else if(resultType.equals("followed")){//关注
                    // An empty body counts as failure and the toast shows the throwable text;
                    // otherwise the travel list reloads.
                    if(!resultBody.equals("")){
                        mContentView.refreshTravelListView();
                    }else {
                        Toast.makeText(mApplication,"关注失败,"+throwable, Toast.LENGTH_SHORT).show();
                    }
                }else if(resultType.equals("get_newst_list")){
                    if(!resultBody.equals("")){//获取到版本信息
                        VersionData versionData = JsonFactory.creatObject(resultBody, VersionData.class);
                        // A reply without versioncode is ignored and nothing is cached or shown.
                        if(!(versionData.versioncode==null)){
                            String version = SharePreferenceUtil.getString(HomeActivity.this,"version");//获取的过的版本信息
                            VersionData saveVersionData = JsonFactory.creatObject(version, VersionData.class);//保存数据
                            // With a cached record, a newer version with updatecode above the
                            // installed code always saves and shows mode 1. A newer version
                            // without that is shown in mode 0 only when TimeUtil.getDaySub returns
                            // true for the saved update_time and now. Example with installed code
                            // 10: server 12/11 shows mode 1; server 12/9 depends on getDaySub;
                            // server 10 shows nothing.
                            if(saveVersionData!=null&&saveVersionData.versioncode!=null){
                                long time = System.currentTimeMillis();
                                long update_time = SharePreferenceUtil.getLong(HomeActivity.this,"update_time");
                                int localVersion = mApplication.getVersioncode();
                                int updatecode = versionData.updatecode.equals("")?0:Integer.valueOf(versionData.updatecode);
                                int versioncode = versionData.versioncode.equals("")?0:Integer.valueOf(versionData.versioncode);
                                if(versioncode>localVersion){
                                    if(updatecode>localVersion){
                                        SharePreferenceUtil.saveLong(HomeActivity.this,"update_time",time);
                                        SharePreferenceUtil.saveString(HomeActivity.this,"version",resultBody);
                                        mContentView.initVersionDialog(versionData,1);
                                    }else {
                                        if(TimeUtil.getDaySub(update_time,time)){
                                            SharePreferenceUtil.saveLong(HomeActivity.this,"update_time",time);
                                            SharePreferenceUtil.saveString(HomeActivity.this,"version",resultBody);
                                            mContentView.initVersionDialog(versionData,0);
                                        }
                                    }
                                }
                            }else {
                                // Without a cached record, any newer version is saved with the
                                // current time as update_time and shown at once. Mode 1 is used
                                // when updatecode exceeds the installed code, mode 0 otherwise.
                                int localVersion = mApplication.getVersioncode();
                                int updatecode = versionData.updatecode.equals("")?0:Integer.valueOf(versionData.updatecode);
                                int versioncode = versionData.versioncode.equals("")?0:Integer.valueOf(versionData.versioncode);
                                if(versioncode>localVersion){
                                    long time = System.currentTimeMillis();
                                    SharePreferenceUtil.saveLong(HomeActivity.this,"update_time",time);
                                    SharePreferenceUtil.saveString(HomeActivity.this,"version",resultBody);
                                    if(updatecode>localVersion){
                                        mContentView.initVersionDialog(versionData,1);
                                    }else {
                                        mContentView.initVersionDialog(versionData,0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void initContentView() {
        mContentView = new HomeContentView(this);
    }

    /**
     * Ends any in-progress load in the view before switching to tab 1.
     */
    public void defualtTab() {
        mContentView.exitLoad();
        mContentView.setDefualtTab(1);
    }

    public void exit() {
       // The push service is stopped first. finish then releases views, stops the download service
       // and unregisters the receiver, and only then does the application exit.
       stopImService();
        finish();
        mApplication.exitApp();
    }

    public void refreshTip(String tip) {
        mContentView.refreshTipTv(tip);
    }

    public void refreshArticleTipTv(String tip) {
        mContentView.refreshArticleTipTv(tip);
    }

    /**
     * 停止Im服务
     */
    private void stopImService() {
       mApplication.stopPushService();
    }

    /**
     * 停止下载管理
     */
    private void stopDownLoadService() {
        Intent intent = new Intent(HomeActivity.this, DownLoadServer.class);
        stopService(intent);
    }

    /**
     * 跳转到PersonalDataActivity
     */

    public void toModifyPersonalData() {
        Intent intent = new Intent(HomeActivity.this,PersonalDataActivity.class);
        startActivityForResult(intent, MODIFYPERSONAL);

    }

    /**
     * 跳转到AddFriendActivity
     */

    public void addFriend() {
        Intent intent = new Intent(HomeActivity.this,AddFriendActivity.class);
        startActivityForResult(intent, ADDFRIEND);
    }

    /**
     * 跳转到GeneralSettingActivity
     */
    public void generalSetting() {
        Intent intent = new Intent(HomeActivity.this,GeneralSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到发布足迹界面——ReleaseNewTravelActivity
     */

    public void releaseFootMark() {
        Intent intent = new Intent(HomeActivity.this,ReleaseNewTravelActivity.class);
        intent.putExtra("type","new");
        startActivity(intent);
    }

    /**
     * 跳转到MyTravelListActivity
     */

    public void startMyTravelsActivity() {
        Intent intent = new Intent(HomeActivity.this,MyTravelListActivity.class);
        intent.putExtra("id",""+mApplication.getUserInfoManger().getMemberid());
        intent.putExtra("type", 1);
        intent.putExtra("title", "我的足迹");
        startActivity(intent);
    }

    /**
     * 跳转到MyCollectCampaignActivity
     */

    public void startMyCollectActivity() {
        Intent intent = new Intent(HomeActivity.this,MyCollectCampaignActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到MyIMActivity
     */

    public void startMyIMActivity() {
        Intent intent = new Intent(HomeActivity.this,MyIMActivity.class);
        startActivity(intent);
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
        mContentView.releaseBaseContentView();
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
    }

    /**
     * 跳转到DownLoadMangerActivity
     */

    public void startDownLoadMange() {
        Intent intent = new Intent(HomeActivity.this,DownLoadMangerActivity.class);
        startActivity(intent);
    }

    /**
     * 更新下载计数
     */

    private void updataDownLoadTaskCount() {
        mContentView.updataDownLoadTaskCount();
    }

    /**
     * 跳转到LoginActivity
     */
    public void startLogin(int from) {
        // The origin is stored before launch. LoginActivity is not started for a result, so the
        // outcome comes back through the login_success broadcast, which reads mLoginFrom.
        setLoginFrom(from);
        Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
        startActivity(intent);
    }

    private void setLoginFrom(int from) {
        mLoginFrom = from;
    }

    public void seclectLoacatin() {
        Intent intent = new Intent(HomeActivity.this,LocationChoiceActivity.class);
        // The picked city comes back in onActivityResult under CHOICELOCATION as a CityInfo in the
        // "data" extra.
        startActivityForResult(intent, CHOICELOCATION);
    }
    public String getCampaignCity() {
        return mCampaignCity;
    }

    private void setCampaignCity(String city) {
        mCampaignCity = city;
    }

    public void showMyOrder(int extra) {
        Intent intent = new Intent(HomeActivity.this,MyOrderActivity.class);
        intent.putExtra("type", extra);
        // Uses the INTRODUCEHOT request code, so a result of 1 from the order screen switches to
        // tab 1.
        startActivityForResult(intent, INTRODUCEHOT);
    }

    public void startMyCampaignActivity() {
        Intent intent = new Intent(HomeActivity.this,MyCampaignActivity.class);
        startActivity(intent);
    }

    public void startMyInsuranceActicity() {
        Intent intent = new Intent(HomeActivity.this,MyInsuranceActivity.class);
        startActivity(intent);
    }

    public void startMyTogetherActivity() {
        Intent intent = new Intent(HomeActivity.this,MyTogetherActivity.class);
        startActivity(intent);
    }

    @Override
    public void showCampaign(int campaignid) {
        Intent intent = new Intent(HomeActivity.this,CampaignActivity.class);
        intent.putExtra("campaignid", campaignid);
        intent.putExtra("title","活动详情");
        startActivity(intent);
    }

    public void followed(String id) {
        // The reply comes back as resultType "followed", which reloads the travel list on success.
        HttpUtil.followed(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler,id,null);
    }
    /**
     * 获取可用金额
     */

    private void getPayInfo() {
        // The reply arrives as "pay_findMemberCash" and is cached per member id before updating
        // the view.
        HttpUtil.getCashSum(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler ,null);
    }

    /**
     * 获取营销页banner
     *
     */
    public void getCampaignBanner() {
        // The reply arrives as "get_banner", and an empty result hides the banner.
        HttpUtil.getCampaignBanner(this,mApplication.getTokenid(), mApplication.getDeviceSession(), "ACTIVITYINDEX", mHttpRequestResultHandler, null);
    }

    /**
     * 获取活动分类筛选的banner
     *
     */
    public void getCampaignTypeBanner() {
        HttpUtil.getScreenData(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, null);
    }

    /**
     * 获取活动列表
     *
     * @param context      上下文
     *
     * @param pagenum      开始页
     * @param pagesize     每页数量
     * @param activityType 分类key
     * @param loadtype     加载类型 0：刷新 1：加载更多

     */
    public void getSearchCampaign(Context context, int pagenum, int pagesize, String activityType, int loadtype) {

        // The city comes from getCampaignCity, and an empty value means no city filter. The load
        // type is passed last and comes back as the object in the search_campaign branch, where it
        // decides between replace and append.
        HttpUtil.getSearchCampaign(mApplication.getTokenid(),
                mApplication.getDeviceSession(),
                mHttpRequestResultHandler,
                context,
                pagenum,
                pagesize,
                activityType,
                getCampaignCity(),
                "",
                loadtype);

    }

    /**
     * 首页文章分类列表
     */

    public void getArticleClassifyList() {
        // Uses only the device session, and the reply falls back to the cached "articleType" when
        // empty.
        HttpUtil.getArticleClassifyInfo(mApplication.getDeviceSession(),mHttpRequestResultHandler,null);
    }

    /**
     * 跳转到MyCouponActivity
     */

    public void startMyCouponActivity() {
        Intent intent = new Intent(HomeActivity.this,MyCouponActivity.class);
        intent.putExtra("title", "我的优惠券");
        // Started for a result under COUPON; a result of 1 switches to tab 1.
        startActivityForResult(intent, COUPON);
    }

    /**
     * 跳转到WebView去介绍热点界面
     */

    public void startWebViewArticleActivity(String title, int id, String logo, String summary) {
        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        // The article page URL is built from the id, and flag 1 marks the page as opened from a
        // hot article.
        intent.putExtra("url", "https://h5.travel-app.example/cms/articleDetail.html?id="+id);
        intent.putExtra("logo", logo);
        intent.putExtra("summary", summary);
        intent.putExtra("flag", 1);//来自热点
        startActivity(intent);
    }
}
