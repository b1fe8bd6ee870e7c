/*
 * Hosts the app's H5 pages in a web view and answers the pages' JavaScript requests. Pages call
 * callAppFunc by function name. It runs on the UI thread, opens native screens, dialogs, login,
 * orders and payments, and replies into the page through JavaScriptOrderManger callbacks. Every
 * HttpUtil reply started here arrives in one HttpRequestResultHandler, which branches on a result
 * type string. The member's token, session and info go only to pages whose host is in OWN_HOSTS,
 * checked against mPageUrl as the web view navigates. Payment outcomes come back as broadcasts to
 * this activity, which then opens the result screen or closes.
 */
package com.garrivex.app.banlv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.ALiPayBean;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.bean.HotelDetailPriceData;
import com.garrivex.app.banlv.bean.JsMemberInfo;
import com.garrivex.app.banlv.bean.OrderInfo;
import com.garrivex.app.banlv.bean.OrginInfo;
import com.garrivex.app.banlv.bean.ShareInfo;
import com.garrivex.app.banlv.bean.TicketInstruction;
import com.garrivex.app.banlv.bean.jsjson.HotelOrderBean;
import com.garrivex.app.banlv.bean.jsjson.JsBean;
import com.garrivex.app.banlv.bean.jsjson.PhotoUrl;
import com.garrivex.app.banlv.bean.jsjson.TicketBookContent;
import com.garrivex.app.banlv.bean.jsjson.TicketHtml;
import com.garrivex.app.banlv.bean.jsjson.TicketId;
import com.garrivex.app.banlv.bean.jsjson.TicketOrderBean;
import com.garrivex.app.banlv.bean.jsjson.TicketTraicguide;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.manger.JavaScriptOrderManger;
import com.garrivex.app.banlv.ui.dialog.LoadingDialog;
import com.garrivex.app.banlv.ui.dialog.ModeDialog;
import com.garrivex.app.banlv.ui.dialog.ShareDialog;
import com.garrivex.app.banlv.ui.dialog.ShareListener;
import com.garrivex.app.banlv.ui.imageseclector.activity.CCwantSelectAlbumActivity;
import com.garrivex.app.banlv.ui.webview.AndroidBridge;
import com.garrivex.app.banlv.ui.webview.BanlvWebView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.PictureUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvirix.aliutil.pay.AliPayUtil;
import com.telvirix.aliutil.pay.PayResult;
import com.telvirix.qqutil.share.QQShareUtil;
import com.telvirix.sinautil.share.SinaShareUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.ExifHelper;
import com.telvirix.toolset.util.FileUtil;
import com.telvirix.toolset.util.IntentUtil;
import com.telvirix.toolset.util.MeasureUtil;
import com.telvirix.toolset.util.PhoneInfoUtil;
import com.telvirix.toolset.util.ThreadUtil;
import com.telvirix.wechatutil.BaseUtil;
import com.telvirix.wechatutil.pay.WeChatPayUtil;
import com.telvirix.wechatutil.wechatshare.WeChatShareUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AndroidBridge so BanlvWebView can forward page calls to callAppFunc, and
 * ShareListener so ShareDialog can hand each chosen share target back to the share methods at the
 * end of the class.
 */
public class WebViewActivity extends BaseActivity implements AndroidBridge, ShareListener {
    public static final int FROM_WEBVIEW = 6;
    /**
     * Request codes for the screens this activity starts for a result; onActivityResult dispatches
     * on them.
     */
    private static final int OPEN_SELECT_ALBUM = 100;
    private static final int OPEN_WEBVIEW = 200;
    private static final int UPLOADIMAGEFROMCARMERA = 300;
    private static final int LOGIN = 400;
    /** The hosts of the app's own H5 pages, the only pages handed the member's token, session and info */
    private static final List<String> OWN_HOSTS = Arrays.asList("h5.travelapp.example", "h5.tripapp.example",
            "h5.travel-app.example", "h5.travel.example", "h5.app.example", "h5.articles.example",
            "h5.company.example", "h5.tripshop.example", "h5.tripshare.example");
    /**
     * The camera writes its full photo under this name in the temp folder; the compressed, rotated
     * copy goes to TEMP_IMAGENAME1, and that copy is what gets uploaded.
     */
    private final String TEMP_IMAGENAME = "tempimage.jpg";
    private final String TEMP_IMAGENAME1 = "tempimage1.jpg";
    private BanlvWebView mWebView;
    private ModeDialog mUpLoadModeDialog;
    private ProgressBar mProgressBar;
    private TextView mTitleTextView;
    private String mTitle;
    /** The page the web view shows, from the start of its loading */
    private String mPageUrl;
    private LoadingDialog mLoadingDialog;
    private View mBackBtn;
    private LinearLayout mMainView;
    private RelativeLayout mLoadFailView;
    private View mFailView;
    private View mShareView;
    private View mCollectView;
    private ImageView mCollectIv;
    private String logo;
    private LinearLayout mPriceDetailViewGroup;
    /**
     * Hotel order received from the page through creatHotelOrder; the payment receiver acts only
     * while this is non-null.
     */
    private HotelOrderBean orderBean;
    protected IntentFilter mSyncphotoIntentFilter;
    protected BroadcastReceiver mSyncphotoReceiver;
    protected boolean isSyncphotoReceiverRegisted = false;
    protected IntentFilter mIntentFilter;
    protected BroadcastReceiver mReceiver;
    protected boolean isReceiverRegisted = false;
    protected boolean isWebViewLoadingSuccessful = false;
    protected String mGetTokenCallBack = "";
    private String summary;
    /**
     * Order number of the latest WeChat or Alipay request, set before the server is asked for the
     * payment order.
     */
    private String mPayOrderno = "";
    /**
     * JavaScript callback of a getToken call that had to wait for login; empty means none is
     * pending. onActivityResult answers it after a successful LOGIN and then clears it.
     */
    private String mSendTokenCallBack = "";
    /**
     * Callback name that CallBackaddFriendResult reports into; addFriend sets it before its
     * request goes out.
     */
    private String mAddFriendCallBack = "";
    /**
     * Collect state of the article, 0 for not collected and 1 for collected, as set from server
     * replies and read by the collect button.
     */
    private int isFavorite;
    @SuppressLint("HandlerLeak")
    private Handler mAliPayHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSyncphotoReceiver();
        initReceiver();
        initTempFolder();
        // The result handler is built before initContentView because initView can start requests,
        // such as article collect state or organisation info, whose replies go to
        // mHttpRequestResultHandler.
        initHttpRequestResultHandler();
        initContentView();
        initPayHandler();
    }

    private void initReceiver() {
        // Turns the finish and cancel pay broadcasts sent by this class's payment paths into
        // navigation. Finish opens PayResultActivity for the hotel order, and cancel shows a
        // toast; in both cases this activity closes.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // only the payment of this page's own hotel order
                if (orderBean == null) {
                    return;
                }
                if (intent.getAction().equals("com.garrivex.app.banlv_finish_pay")) {
                    startPayResultActivity();
                    // finish() here also unregisters this receiver through
                    // removeSyncphotoReceiver.
                    finish();
                } else if (intent.getAction().equals("com.garrivex.app.banlv_cancel_pay")) {
                    Toast.makeText(mApplication, "取消支付", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.garrivex.app.banlv_finish_pay");
        mIntentFilter.addAction("com.garrivex.app.banlv_cancel_pay");
        // The pay receiver is registered through registerAppReceiver, while the sync-photo one
        // uses registerReceiver. removeSyncphotoReceiver undoes both, guided by the two flags.
        registerAppReceiver(mReceiver, mIntentFilter);
        isReceiverRegisted = true;
    }

    /**
     * Reads orderno and orderid from the hotel order, so it must only run while orderBean is set,
     * which the receiver checks before calling it.
     */
    private void startPayResultActivity() {
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("orderno", orderBean.orderno);
        intent.putExtra("orderid", orderBean.orderid);
        startActivity(intent);
    }

    private void initSyncphotoReceiver() {
        // Shows a toast when a broadcast reports that a synced photo already exists.
        mSyncphotoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.garrivex.app.banlv_syncphotoexists")) {
                    Toast.makeText(mApplication, "该图片已存在", Toast.LENGTH_SHORT).show();
                }
            }
        };
        mSyncphotoIntentFilter = new IntentFilter();
        mSyncphotoIntentFilter.addAction("com.garrivex.app.banlv_syncphotoexists");
        registerReceiver(mSyncphotoReceiver, mSyncphotoIntentFilter);
        isSyncphotoReceiverRegisted = true;
    }

    /**
     * 初始化临时文件夹
     */
    private void initTempFolder() {
        // File.delete removes a directory only when it is empty. mkdirs then makes sure the folder
        // and any missing parents exist before the camera or compression writes into it.
        File folder = new File(FilePathManger.TEMPIMAGEFOLDER);
        if (folder.exists()) {
            folder.delete();
        }
        folder.mkdirs();
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        // Single handler for every HttpUtil reply started here. resultType picks the branch, an
        // empty resultBody means failure, throwable holds the server message, and object is
        // whatever the call passed as its last argument.
        mHttpRequestResultHandler = new HttpRequestResultHandler() {

            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object object) {
                // Hidden at the start of every reply, including replies whose request never showed
                // the dialog, so no branch has to remember to do it.
                mLoadingDialog.hide();
                //获取网络中图片返回地址的消息处理
                if (resultType.equals("upload_image")) {
                    // The upload calls in this class pass the image's index as their last
                    // argument, so object.toString() tells the page which slot finished; an empty
                    // second argument marks that slot as failed.
                    if (!resultBody.equals("")) {
                        String[] params = {object.toString(), resultBody};
                        JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction("uploadCallback", params));
                    } else {
                        String[] params = {object.toString(), ""};
                        JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction("uploadCallback", params));
                    }
                } else if (resultType.equals("get_wechat_pay_order")) {
                    //微信支付订单号返回
                    if (!resultBody.equals("")) {
                        // resultBody is handed to the WeChat SDK as the order string, unparsed.
                        payByWechat(resultBody);
                    } else {
                        Toast.makeText(mApplication, "订单获取失败", Toast.LENGTH_SHORT).show();
                        closeDialog();
                    }
                } else if (resultType.equals("get_ali_pay_order")) {
                    //支付宝订单号返回
                    if (!resultBody.equals("")) {
                        // The body is JSON whose signurl field is the signed order string passed
                        // to the Alipay SDK.
                        ALiPayBean bean = JsonFactory.creatObject(resultBody, ALiPayBean.class);
                        payByAli(bean.signurl);
                    } else {
                        Toast.makeText(mApplication, "订单获取失败", Toast.LENGTH_SHORT).show();
                        closeDialog();
                    }
                } else if (resultType.equals("add_friend")) {
                    // The page's add-friend callback receives success or fail; on failure the
                    // server message in throwable is also shown as a toast.
                    if (!resultBody.equals("")) {
                        CallBackaddFriendResult(true);
                        Toast.makeText(mApplication, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        CallBackaddFriendResult(false);
                        Toast.makeText(mApplication, throwable, Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("collecet_campaign")) {
                    // Only isFavorite and the icon change here; the reply body matters only in
                    // being non-empty.
                    if (!resultBody.equals("")) {
                        isFavorite = 1;
                        setCollectImageViewStatue(isFavorite);
                        Toast.makeText(mApplication, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mApplication, "收藏失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("cancel_collect_campaign")) {
                    if (!resultBody.equals("")) {
                        isFavorite = 0;
                        setCollectImageViewStatue(isFavorite);
                        Intent intent = new Intent();
                        intent.setAction("com.garrivex.app.banlv_cancel_collect");
                        // Announces the cancellation to the rest of the app by broadcast after the
                        // local state is updated.
                        sendBroadcast(intent);
                        Toast.makeText(mApplication, "已取消收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mApplication, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("get_article_detail")) {
                    // The collect state is read from the server message. A message containing the
                    // already-collected marker gives 1; anything else, including a failed call,
                    // gives 0. The article URL is loaded only here, so article pages (flag 1) wait
                    // for this reply before showing.
                    if (throwable.contains("已收藏")) {
                        isFavorite = 1;
                    } else {
                        isFavorite = 0;
                    }
                    setCollectImageViewStatue(isFavorite);
                    mWebView.loadUrl(getIntent().getStringExtra("url"));
                } else if (resultType.equals("get_org_info")) {
                    if (!resultBody.equals("")) {
                        // Fills the title, logo and summary that shareCampaign() uses; the
                        // on-screen title is not changed. On an empty body, the values taken from
                        // the intent stay.
                        OrginInfo orginInfo = JsonFactory.creatObject(resultBody, OrginInfo.class);
                        mTitle = orginInfo.name;
                        logo = orginInfo.logo;
                        summary = orginInfo.summary;
                    }
                } else if (resultType.equals("get_share")) {
                    if (!resultBody.equals("")) {
                        // The server's share title, summary and logo replace the local ones, but
                        // the shared link is still the intent's url extra.
                        ShareInfo shareInfo = JsonFactory.creatObject(resultBody, ShareInfo.class);
                        shareCampaign(shareInfo);
                    } else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * 0 shows blue_collect_icon and every other value shows no_collect_icon. The collect button's
     * click uses the same 0 test to choose between collecting and cancelling.
     */
    private void setCollectImageViewStatue(int isFavorite) {
        if (isFavorite == 0) {
            mCollectIv.setImageResource(R.drawable.blue_collect_icon);
        } else {
            mCollectIv.setImageResource(R.drawable.no_collect_icon);
        }
    }

    /**
     * Closes the page's pay loading dialog first. Without WeChat installed, it sends the
     * cancel-pay broadcast, which makes the pay receiver close this activity when a hotel order is
     * set.
     */
    private void payByWechat(String order) {
        closeDialog();
        if (!BaseUtil.isWeixinAvilible(mApplication)) {
            Toast.makeText(mApplication, "请安装微信", Toast.LENGTH_SHORT).show();
            sendCancelPayBroadcast();
        } else {
            WeChatPayUtil.pay(this, order);
        }
    }

    private void payByAli(String signurl) {
        // Alipay reports back through mAliPayHandler, which turns the status into a finish or
        // cancel broadcast.
        AliPayUtil.pay(signurl, this, mAliPayHandler);
        closeDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches by request code, and each branch acts only on RESULT_OK; a cancelled camera,
        // album or login screen leaves the page untouched.
        super.onActivityResult(requestCode, resultCode, data);
        //从本地选择了图像文件返回
        if (requestCode == OPEN_SELECT_ALBUM) {
            if (resultCode == RESULT_OK) {
                // data is read without a null check; the album screen returns its chosen paths in
                // the string list extra named result.
                Bundle bundle = data.getExtras();
                final List<String> list = new ArrayList<>();
                list.addAll(bundle.getStringArrayList("result"));
                //先检查所有的文件是否都可用
                checkList(list);
                // The page is told how many uploads to expect after unusable files are dropped. A
                // pick of 3 with one empty file announces 2 and is followed by 2 uploadCallback
                // calls.
                String[] params = {"" + list.size()};
                JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction("startUploadCallback", params));
                //将图片压缩并上传
                ThreadUtil.childThread(new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < list.size(); i++) {
                            // Copied into a final local so each posted Runnable keeps its own
                            // index rather than reading the loop variable.
                            final int index = i;
                            File file = new File(list.get(index));
                            // The compressed copy keeps the picked file's name but is written
                            // inside the temp folder.
                            file = setExifInfo(list.get(index), FilePathManger.TEMPIMAGEFOLDER + "/" + file.getName(), BitMapUtil.MASS);
                            final File f = file;
                            ThreadUtil.uiThread(mHandler, new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The last argument, the index, comes back as object in
                                        // the upload_image branch of the result handler.
                                        HttpUtil.upLoadImage(mApplication.getTokenid(), mApplication.getDeviceSession(), f, f.getName(), mHttpRequestResultHandler, "false", index);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        //上传失败后，回调给web，未完成的图片路径置空
                                        String[] params = {"" + index, ""};
                                        JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction("uploadCallback", params));
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } else if (requestCode == UPLOADIMAGEFROMCARMERA) {
            //通过照相得到图片后回调
            if (resultCode == RESULT_OK) {
                //生成新的路径去存储图片
                File file = setExifInfo(FilePathManger.TEMPIMAGEFOLDER + "/" + TEMP_IMAGENAME, FilePathManger.TEMPIMAGEFOLDER + "/" + TEMP_IMAGENAME1, BitMapUtil.MASS);
                // The single compressed photo goes through the same list-and-index steps as album
                // uploads, so the page sees startUploadCallback with 1 and then uploadCallback for
                // slot 0.
                List<String> list = new ArrayList<>();
                list.add(file.getPath());
                String[] params = {"" + list.size()};
                JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction("startUploadCallback", params));
                for (int i = 0; i < list.size(); i++) {
                    final int index = i;
                    //获取本地图片路径
                    try {
                        final File f = new File(list.get(i));
                        HttpUtil.upLoadImage(mApplication.getTokenid(), mApplication.getDeviceSession(), f, f.getName(), mHttpRequestResultHandler, "false", index);
                    } catch (FileNotFoundException e) {
                        //上传失败后，回调给web，未完成的图片路径置空
                        String[] params2 = {"" + index, ""};
                        JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction("uploadCallback", params2));
                    }
                }
            }
        } else if (requestCode == LOGIN) {
            if (resultCode == RESULT_OK) {
                // Answers the getToken call that triggered the login, then clears it so a later
                // login does not answer it a second time.
                if (!mSendTokenCallBack.equals("")) {
                    sendToken(mSendTokenCallBack);
                    resetSendTokenCallBack();
                }
            }
        } else if (requestCode == OPEN_WEBVIEW) {
            if (resultCode == RESULT_OK) {
                // A child page closed with refresh set returns RESULT_OK through
                // closeWebViewActitivy, and this page then reloads.
                mWebView.reload();
            }
        }
    }

    /**
     * Removes paths that do not exist or are empty, in place. After a removal, i steps back so the
     * element that slid into slot i is checked too. For [a, b, c] with b missing, i=1 removes b
     * and drops to 0, and the loop's i++ brings it back to 1, where c now sits.
     */
    private void checkList(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            File f = new File(list.get(i));
            if (!f.exists() || f.length() <= 0) {
                list.remove(i);
                i--;
            }
        }
    }

    /**
     * 压缩图片
     */
    private File setExifInfo(String inputPath, String outputPath, int mass) {
        // Reads the input's EXIF, decodes the image with the window width and height as target
        // size, scales it down, and rotates it by its EXIF angle. It then saves the result as JPEG
        // at outputPath, copies the saved EXIF into that file, and returns the File that
        // saveBitmapToFile gave back.
        File file1 = new File(inputPath);
        ExifHelper exif = new ExifHelper();
        try {
            exif.createInFile(file1.getPath());
            exif.readExifData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitMapUtil.getBitmapFormFile(file1.getPath(), MeasureUtil.getWindowWidth(mApplication), MeasureUtil.getWindowHeight(mApplication));
        bitmap = BitMapUtil.compImageByScale(bitmap, BitMapUtil.MAX_SCALE_WIDTH, BitMapUtil.MAX_SCALE_HEIGHT, Bitmap.CompressFormat.JPEG);
        //旋转角度
        int degree = BitMapUtil.getBitmapDegree(file1.getPath());
        bitmap = BitMapUtil.rotaingBitmap(degree, bitmap, exif);
        File file2 = FileUtil.saveBitmapToFile(bitmap, outputPath, Bitmap.CompressFormat.JPEG);
        //压缩后，写入exif
        try {
            // Done after the save because the JPEG written from a Bitmap is a new file that
            // carries no EXIF of its own.
            exif.createOutFile(outputPath);
            exif.writeExifData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //图片压缩结束后，内存释放
        BitMapUtil.releaseBitmap(bitmap);
        return file2;
    }

    @Override
    protected void initContentView() {
        // Order matters: initView builds the web view and the views that setListener then wires
        // up.
        setContentView(R.layout.activity_webview);
        initView();
        setListener();
    }

    private void setListener() {
        // Progress updates and the error flag are posted through mHandler with ThreadUtil.uiThread
        // before they touch views or state.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                ThreadUtil.uiThread(mHandler, new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setProgress(newProgress);
                    }
                });
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Passes the page title to the activity's setTitle. The title bar text view is set
                // separately, from the intent in initView and by the page through setTitleContent.
                setTitle(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // mPageUrl follows each navigation, so token delivery checks the host of the page
                // actually shown, not the URL the activity was opened with.
                mPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPageUrl = url;
                // mWebView is null once onDestroy has run, so a late callback does nothing at that
                // point.
                if (mWebView != null) {
                    // Network images are allowed once the page has finished loading.
                    mWebView.getSettings().setBlockNetworkImage(false);
                    isWebViewLoadingSuccessful = true;
                    //加载网页结束后，进度条消失，并发送token
                    mProgressBar.setProgress(100);
                    mProgressBar.setVisibility(View.GONE);
                    // Hands token, session and member info to the page's appCallback, but only
                    // when mPageUrl's host is one of OWN_HOSTS.
                    sendToken();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error shows the retry view over the page.
                Toast.makeText(mApplication, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
                setFailView();
                ThreadUtil.uiThread(mHandler, new Runnable() {
                    @Override
                    public void run() {
                        isWebViewLoadingSuccessful = false;
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
        // Item 0 of the upload mode list starts the camera and item 1 the album picker; any other
        // index does nothing.
        mUpLoadModeDialog.setListener(R.array.upload_headphoto_mode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //打开照相机
                    uploadPhotoFromCarmera();
                } else if (which == 1) {
                    //从相册选择
                    uploadPhotoFromGally();
                }
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Chooses where the share content comes from. flag 4, and URLs containing nightScape or
        // activityPromotion, ask the server for share info by type, and that reply opens the
        // dialog in the get_share branch. Any other page shares with the local title, logo and
        // summary.
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getIntExtra("flag", 0) == 4) {
                    HttpUtil.getShareInfo(mApplication.getDeviceSession(), mHttpRequestResultHandler, "SUBJECT", null);
                } else {
                    if (getIntent().getStringExtra("url").contains("nightScape")) {
                        HttpUtil.getShareInfo(mApplication.getDeviceSession(), mHttpRequestResultHandler, "ZJTICKET", null);
                    } else if (getIntent().getStringExtra("url").contains("activityPromotion")) {
                        HttpUtil.getShareInfo(mApplication.getDeviceSession(), mHttpRequestResultHandler, "PANICBUYING", null);
                    } else {
                        shareCampaign();
                    }
                }
            }
        });

        mCollectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login; otherwise isFavorite decides between
                // collecting and cancelling the article whose id came in the intent.
                if (mApplication.isLogined()) {
                    if (isFavorite == 0) {
                        toCollect(getIntent().getIntExtra("id", 0), "ARTICLE");
                    } else {
                        cancelCollect(getIntent().getIntExtra("id", 0), "ARTICLE");
                    }
                } else {
                    goLogin();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinish = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
                isFinish = false;
            } else {
                isFinish = super.onKeyDown(keyCode, event);
            }
        } else {
            isFinish = super.onKeyDown(keyCode, event);
        }
        return isFinish;
    }

    private void initView() {
        initLoadingDialog();
        // The token header is added only when the starting URL's host is in OWN_HOSTS, and only
        // the default branch below passes these headers to loadUrl.
        Map<String, String> headerParams = new HashMap<>();
        if (isOwnPage(getIntent().getStringExtra("url"))) {
            headerParams.put("tokenid", mApplication.getTokenid());
        }
        mMainView = findViewById(R.id.main_view);
        mPriceDetailViewGroup = findViewById(R.id.price_detail_viewgroup);
        // The web view is built with the application context and added in code to main_view at
        // match-parent size; the activity registers itself as its bridge.
        mWebView = new BanlvWebView(mApplication);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        mMainView.addView(mWebView);
        mWebView.setAndroidBridge(this);
        mWebView.requestFocus();
        mUpLoadModeDialog = new ModeDialog(this, "请选择");
        mProgressBar = findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadFailView = findViewById(R.id.load_state_view);
        isWebViewLoadingSuccessful = false;
        mShareView = findViewById(R.id.share_view);
        mCollectView = findViewById(R.id.collect_view);
        mCollectIv = findViewById(R.id.collect_iv);
        //text 为 1 时，url 里传的是 HTML 内容
        int text = getIntent().getIntExtra("text", 0);
        mTitle = getIntent().getStringExtra("title");
        if (text == 1) {
            mWebView.loadDataWithBaseURL("file:///android_asset/", "<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1, width=device-width\">\n<script type=\"text/javascript\" src=\"//h5.travelapp.example/libs/flexible.js\"></script> <link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" + getIntent().getStringExtra("url"), "text/html", "UTF-8", "");
        } else {
            // flag 1 is an article: the share and collect buttons show, and the page itself loads
            // only after getActicleDetail's reply reaches the get_article_detail branch.
            if (getIntent().getIntExtra("flag", 0) == 1) {
                logo = getIntent().getStringExtra("logo");
                summary = getIntent().getStringExtra("summary");
                mShareView.setVisibility(View.VISIBLE);
                mCollectView.setVisibility(View.VISIBLE);
                getActicleDetail(getIntent().getIntExtra("id", 0));
            } else if (getIntent().getIntExtra("flag", 0) == 4) {
                mShareView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(getIntent().getStringExtra("url"));
            } else {
                // Organisation and ticket pages take logo and summary from the intent and show
                // sharing only when a summary came with it. An orgid in the URL also fetches the
                // organisation's name, logo and summary for sharing.
                if (getIntent().getStringExtra("url").contains("orgid") || getIntent().getStringExtra("url").contains("ticketInfoView") || getIntent().getStringExtra("url").contains("nightScape") || getIntent().getStringExtra("url").contains("ticketInfo")) {
                    logo = getIntent().getStringExtra("logo");
                    summary = getIntent().getStringExtra("summary");
                    if (summary != null) {
                        mShareView.setVisibility(View.VISIBLE);
                    } else {
                        mShareView.setVisibility(View.GONE);
                    }
                    if (getIntent().getStringExtra("url").contains("orgid")) {
                        getOrgInfo(StringUtil.subString(getIntent().getStringExtra("url"), "orgid"));
                    }
                } else if (getIntent().getStringExtra("url").contains("activityPromotion")) {
                    logo = "https://h5.travelapp.example/static/img/typeicon_promotion.jpg";
                    summary = "活动特价抢购中，斑驴带您邂逅精彩，遇见好时光！";
                    mShareView.setVisibility(View.VISIBLE);
                }
                mWebView.loadUrl(getIntent().getStringExtra("url"), headerParams);
            }
        }
        mTitleTextView = findViewById(R.id.title_textview);
        String title = getIntent().getStringExtra("title");
        if (title != null && !title.equals("")) {
            // Titles longer than 10 characters are cut to their first 10 plus three dots, so a
            // 14-character title shows as 13 characters in all. A missing or empty title shows the
            // app's default text.
            if (title.length() > 10) {
                title = title.substring(0, 10);
                title = title + "...";
            }
            mTitleTextView.setText(title);
        } else {
            mTitleTextView.setText("斑驴");
        }
        mBackBtn = findViewById(R.id.back_btn);
    }

    /**
     * The retry view is inflated once and kept. A tap hides it and reloads the intent's content:
     * HTML with an empty base URL when text is 1, and the url extra otherwise.
     */
    public void setFailView() {
        mLoadFailView.setVisibility(View.VISIBLE);
        if (mFailView == null) {
            mFailView = initFailView(this, mLoadFailView);
            mFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadFailView.setVisibility(View.GONE);
                    if (getIntent().getIntExtra("text", 0) == 1) {
                        mWebView.loadDataWithBaseURL("", getIntent().getStringExtra("url"), "text/html", "UTF-8", "");
                    } else {
                        mWebView.loadUrl(getIntent().getStringExtra("url"));
                    }
                }
            });
        }
    }

    public View initFailView(Context context, ViewGroup viewGroup) {
        // With a non-null root, View.inflate attaches the layout to viewGroup and returns
        // viewGroup itself, so a click listener set on the result covers the whole load-state
        // container.
        return View.inflate(context, R.layout.view_loading_fail, viewGroup);
    }

    private void initLoadingDialog() {
        // Not cancellable, so the user cannot dismiss it while a request such as add friend is
        // running.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);
    }

    @Override
    @JavascriptInterface
    public void callAppFunc(final String funcname, final String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("TAGFUNC", funcname + "----" + json);
                // Without a token, the callback is saved and login opens; onActivityResult answers
                // it after a successful login. With a token, it is answered at once, subject to
                // sendToken's own-host check.
                if (funcname.equals("getToken")) {
                    final JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    setGetTokenCallBack(jsBean.callback);
                    //token不存在，加载login页面处理
                    if (mApplication.getUserInfoManger().getTokenid().equals("")) {
                        setSendTokenCallBack(jsBean.callback);
                        toLogin();
                    } else {
                        sendToken(jsBean.callback);
                    }
                } else if (funcname.equals("openWebview")) {
                    // URL markers are tested in this order and the first match wins. Activity,
                    // ticket and sale pages open CampaignActivity with the id taken from the URL,
                    // which Integer.parseInt must accept. Anything else opens another
                    // WebViewActivity whose title depends on the marker.
                    JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    String path = jsBean.url;
                    if (path.contains("activityDetail")) {
                        String id = StringUtil.subString(path, "id");
                        showCampaign(Integer.parseInt(id), 0, "活动详情", path);
                    } else if (path.contains("ticketDetail")) {
                        String id = StringUtil.subString(path, "id");
                        showCampaign(Integer.parseInt(id), 1, "门票详情", path);
                    } else if (path.contains("salehubPage")) {
                        String id = StringUtil.subString(path, "id");
                        String orgid = StringUtil.subString(path, "orgid");
                        showCampaign(Integer.parseInt(id), 2, "抢购详情", path, orgid);
                    } else if (path.contains("ticketGallery")) {
                        openWebViewActitivty(path, "景区相册");
                    } else if (path.contains("selectQoupon")) {
                        openWebViewActitivty(path, "优惠券选择");
                    } else if (path.contains("commentList")) {
                        openWebViewActitivty(path, "评价列表");
                    } else {
                        openWebViewActitivty(path, "");
                    }
                } else if (funcname.equals("closeWebview")) {
                    JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    // With refresh true, an opener that started this page for OPEN_WEBVIEW reloads
                    // in its onActivityResult.
                    closeWebViewActitivy(jsBean.refresh);
                } else if (funcname.equals("showSelector")) {
                    JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    // This dialog and the next few answer through the callback name the page
                    // supplied.
                    showSelector(jsBean.callback, jsBean.items);
                } else if (funcname.equals("showConfirm")) {
                    JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    showConfirm(jsBean.callback, jsBean.content);
                } else if (funcname.equals("showInputField")) {
                    JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    showInputField(jsBean.callback, jsBean.title, jsBean.defValue);
                } else if (funcname.equals("showToast")) {
                    JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    showToast(jsBean.content);
                } else if (funcname.equals("shareUrl")) {
                    JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    showShareDialog(jsBean);
                } else if (funcname.equals("goLogin")) {
                    goLogin();
                } else if (funcname.equals("callPhone")) {
                    final JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    callPhone(jsBean.content);
                } else if (funcname.equals("isLogin")) {
                    final JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    checkLogin(jsBean.callback);
                } else if (funcname.equals("setTitle")) {
                    final JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);
                    setTitleContent(jsBean.title);
                } else if (funcname.equals("createTicketOrder")) {
                    // This local orderBean shadows the hotel-order field, so ticket and sale
                    // orders leave the pay receiver's check untouched. flag 1 builds a ticket
                    // order and flag 2 a sale order.
                    TicketOrderBean orderBean = JsonFactory.creatObject(json, TicketOrderBean.class);
                    creatOrder(orderBean, 1);
                } else if (funcname.equals("getTicketId")) {
                    TicketId data = JsonFactory.creatObject(json, TicketId.class);
                    // Goes through the logged-in check in creatOrder(int) before a ticket sign-up
                    // screen opens.
                    creatOrder(data.id);
                } else if (funcname.equals("creatHotelOrder")) {
                    // Stored in the field so the pay receiver knows the order id and number when
                    // the payment broadcast comes back. payway wxPay goes to WeChat, and every
                    // other value goes to Alipay.
                    orderBean = JsonFactory.creatObject(json, HotelOrderBean.class);
                    if (orderBean.payway.equals("wxPay")) {
                        wechatPay(orderBean.orderno);
                    } else {
                        aliPay(orderBean.orderno);
                    }
                } else if (funcname.equals("getHotelPhotoList")) {
                    PhotoUrl photoUrl = JsonFactory.creatObject(json, PhotoUrl.class);
                    checkPhotos(photoUrl.position, photoUrl.urlList);
                } else if (funcname.equals("initFeaturesDialog")) {
                    TicketHtml ticketHtml = JsonFactory.creatObject(json, TicketHtml.class);
                    // Opens a child WebViewActivity in HTML mode: the feature HTML travels in the
                    // url extra, with text set to 1.
                    Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                    intent.putExtra("url", ticketHtml.html);
                    intent.putExtra("title", "景点特色");
                    intent.putExtra("text", 1);
                    startActivityForResult(intent, OPEN_WEBVIEW);
                } else if (funcname.equals("initBookDialog")) {
                    TicketBookContent ticketBookContent = JsonFactory.creatObject(json, TicketBookContent.class);
                    initQuestionDialog(ticketBookContent);
                } else if (funcname.equals("initIntroduceDialog")) {
                    TicketTraicguide ticketTraicguide = JsonFactory.creatObject(json, TicketTraicguide.class);
                    initIntroduceDialog(ticketTraicguide);
                } else if (funcname.equals("createSaleOrder")) {
                    TicketOrderBean orderBean = JsonFactory.creatObject(json, TicketOrderBean.class);
                    creatOrder(orderBean, 2);
                } else if (funcname.equals("initTicketInstructionDialog")) {
                    TicketInstruction ticketInstruction = JsonFactory.creatObject(json, TicketInstruction.class);
                    initTicketInstructionDialog(ticketInstruction);
                } else if (funcname.equals("initHotelPriceDetailView")) {
                    HotelDetailPriceData hotelDetailPriceData = JsonFactory.creatObject(json, HotelDetailPriceData.class);
                    initHotelPriceDetailView(hotelDetailPriceData);
                }
            }
        });
    }

    /**
     * Builds the hotel price breakdown and adds it to mPriceDetailViewGroup. Each call adds
     * another panel, and the close icon removes every child and hides the group.
     */
    private void initHotelPriceDetailView(HotelDetailPriceData info) {
        mPriceDetailViewGroup.setVisibility(View.VISIBLE);
        View view = View.inflate(this, R.layout.view_buy_hotel_price_detail, null);
        TextView realPayTv = view.findViewById(R.id.realpay_amount_tv);
        TextView totalDiscountTv = view.findViewById(R.id.total_discount_tv);
        LinearLayout roomGroupView = view.findViewById(R.id.room_group_view);
        TextView hotelBreakTv = view.findViewById(R.id.hotel_break_tv);
        TextView discontTv = view.findViewById(R.id.discout_tv);
        TextView cashTv = view.findViewById(R.id.cash_tv);
        TextView creditTv = view.findViewById(R.id.credit_tv);
        TextView realPayTv1 = view.findViewById(R.id.realpay_amount_tv1);
        ImageView cancelIv = view.findViewById(R.id.cancel_iv);
        realPayTv.setText("¥ " + info.orderamount);
        totalDiscountTv.setText("-¥ " + info.totaldiscount);
        hotelBreakTv.setText(info.breakfast);
        // Adds one row per entry of unquePriceArray, priced per room: saleprice 299 with roomnum 2
        // reads ¥ 299×2间.
        for (int i = 0; i < info.unquePriceArray.size(); i++) {
            View roomPriceItem = View.inflate(this, R.layout.view_hotel_price_item, null);
            TextView roomDateTv = roomPriceItem.findViewById(R.id.room_date_tv);
            TextView roomTypeTv = roomPriceItem.findViewById(R.id.room_type_tv);
            TextView roomPriceTv = roomPriceItem.findViewById(R.id.room_price_tv);
            roomDateTv.setText(info.unquePriceArray.get(i).saledate);
            roomTypeTv.setText(info.unquePriceArray.get(i).breakfastname);
            roomPriceTv.setText("¥ " + info.unquePriceArray.get(i).saleprice + "×" + info.roomnum + "间");
            roomGroupView.addView(roomPriceItem);
        }
        discontTv.setText("-¥ " + info.useqoupon);
        cashTv.setText("-¥ " + info.usedbanlance);
        creditTv.setText("-¥ " + info.usedcredits);
        realPayTv1.setText("¥ " + info.totalprice);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPriceDetailViewGroup.removeAllViews();
                mPriceDetailViewGroup.setVisibility(View.GONE);
            }
        });
        mPriceDetailViewGroup.addView(view);
    }

    private void initTicketInstructionDialog(final TicketInstruction ticketInstruction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.view_ticket_instruction_dialog, null);
        TextView tv1 = view.findViewById(R.id.tv1);
        TextView tv2 = view.findViewById(R.id.tv2);
        TextView tv3 = view.findViewById(R.id.tv3);
        TextView tv4 = view.findViewById(R.id.tv4);
        TextView tv5 = view.findViewById(R.id.tv5);
        TextView tv6 = view.findViewById(R.id.tv6);
        TextView tv7 = view.findViewById(R.id.tv7);
        TextView tv_title1 = view.findViewById(R.id.tv_title1);
        TextView tv_title2 = view.findViewById(R.id.tv_title2);
        TextView tv_title5 = view.findViewById(R.id.tv_title5);
        View tv_line5 = view.findViewById(R.id.tv_line5);
        View tv_line1 = view.findViewById(R.id.tv_line1);
        View tv_line2 = view.findViewById(R.id.tv_line2);
        // Rows whose text is null or empty are hidden together with their title and divider line.
        if (ticketInstruction.containeditems == null || ticketInstruction.containeditems.equals("")) {
            tv_title1.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
            tv_line1.setVisibility(View.GONE);
        } else {
            tv1.setText(ticketInstruction.containeditems);
        }
        if (ticketInstruction.getticketmode == null || ticketInstruction.getticketmode.equals("")) {
            tv_title2.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            tv_line2.setVisibility(View.GONE);
        } else {
            tv2.setText(ticketInstruction.getticketmode);
        }
        // A reservebeforeday above 0 is stated as a number of days before the visit; 0 or less
        // means the same day. Both use reservebeforetime as the cut-off time.
        if (ticketInstruction.reservebeforeday > 0) {
            tv3.setText("如需预订，您最晚要在游玩前" + ticketInstruction.reservebeforeday + "天" + ticketInstruction.reservebeforetime + "前预订，请尽早预订");
        } else {
            tv3.setText("如需预订，您最晚要在游玩当天" + ticketInstruction.reservebeforetime + "前预订，请尽早预订");
        }
        // The price remark is stripped of HTML tags when there are no contained items; otherwise
        // its <br> tags become line breaks.
        if (ticketInstruction.containeditems == null || ticketInstruction.containeditems.equals("")) {
            tv4.setText(StringUtil.removeHtmlTag(ticketInstruction.ticketpriceremark));
        } else {
            tv4.setText(ticketInstruction.ticketpriceremark.replaceAll("<br>", "\r\n"));
        }
        if (ticketInstruction.refundrule == null || ticketInstruction.refundrule.equals("")) {
            tv_title5.setVisibility(View.GONE);
            tv_line5.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
        } else {
            tv5.setText(ticketInstruction.refundrule);
        }
        tv6.setText("¥ " + ticketInstruction.sellprice + "");
        // The book button starts the same login-checked ticket order as the page's getTicketId
        // call.
        tv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatOrder(ticketInstruction.ticketid);
            }
        });
        builder.setView(view);
        builder.create().show();
    }

    /**
     * Shows business hours and the reminder text in a dialog built without buttons.
     */
    private void initQuestionDialog(TicketBookContent ticketBookContent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.view_reservation_notice_dialog, null);
        TextView timeTv = view.findViewById(R.id.time_tv);
        TextView tipTv = view.findViewById(R.id.tip_tv);
        timeTv.setText(ticketBookContent.businesshours);
        tipTv.setText(ticketBookContent.reminder);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the traffic guide text in a dialog built without buttons.
     */
    private void initIntroduceDialog(TicketTraicguide ticketTraicguide) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.view_ticket_introduce_dialog, null);
        TextView guideTv = view.findViewById(R.id.guide_tv);
        guideTv.setText(ticketTraicguide.trafficguide);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens DeletePhotoActivity on the photo at position within urlList, with flag 2; nothing
     * comes back here.
     */
    private void checkPhotos(int position, ArrayList<String> mUploadImageList) {
        Intent intent = new Intent(this, DeletePhotoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("urlList", mUploadImageList);
        intent.putExtra("flag", 2);
        startActivity(intent);
    }

    /**
     * Needs a token; without one, login opens and the order is not remembered. The sign-up screen
     * depends on this page's own url extra: ticketInfoView pages go to SignQlvTicketActivity and
     * all others to SignTicketActivity, with id passed on unchanged.
     */
    private void creatOrder(int id) {
        if (!mApplication.getTokenid().equals("")) {
            if (getIntent().getStringExtra("url").contains("ticketInfoView")) {
                Intent intent = new Intent(WebViewActivity.this, SignQlvTicketActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, SignTicketActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        } else {
            toLogin();
        }
    }

    /**
     * 立即预定
     */
    public void creatOrder(TicketOrderBean orderBean, int flag) {
        //联系人信息
        ArrayList<CampaignMember> mCampaignMemberArray = new ArrayList<CampaignMember>();
        // flag 1 is a ticket, and anything else is a sale. Traveller ids, phones and names arrive
        // as comma-separated strings read in parallel: ids 3,7 with names A,B give two members,
        // (A, id 3) and (B, id 7). The phone and name lists must have at least as many entries as
        // the id list, and every id must parse as an integer.
        if (flag == 1) {
            if (orderBean.needidcard) {
                String travelerids = orderBean.travelerid;
                String travelerphonenums = orderBean.travelerphonenum;
                String travelernames = orderBean.travelername;
                String[] idArray = travelerids.split(",");
                String[] phoneArray = travelerphonenums.split(",");
                String[] nameArray = travelernames.split(",");

                for (int i = 0; i < idArray.length; i++) {
                    CampaignMember campaignMember = new CampaignMember();
                    campaignMember.realname = nameArray[i];
                    campaignMember.personalid = phoneArray[i];
                    campaignMember.id = Integer.valueOf(idArray[i]);
                    mCampaignMemberArray.add(campaignMember);
                }
            }
        } else {
            if (orderBean.needcredit) {
                // issingle 0 means one member built from the plain name and phone. Its id is 0
                // when ordertravelerids is empty or holds several ids; otherwise it is that single
                // id.
                if (orderBean.issingle == 0) {
                    CampaignMember campaignMember = new CampaignMember();
                    campaignMember.realname = orderBean.travelername;
                    campaignMember.personalid = orderBean.travelerphonenum;
                    if (orderBean.ordertravelerids.equals("") || orderBean.ordertravelerids.contains(",")) {
                        campaignMember.id = 0;
                    } else {
                        campaignMember.id = Integer.valueOf(orderBean.ordertravelerids);
                    }
                    mCampaignMemberArray.add(campaignMember);
                } else {
                    String travelerids = orderBean.ordertravelerids;
                    String travelerphonenums = orderBean.travelerphonenum;
                    String travelernames = orderBean.travelername;
                    String[] idArray = travelerids.split(",");
                    String[] phoneArray = travelerphonenums.split(",");
                    String[] nameArray = travelernames.split(",");

                    for (int i = 0; i < idArray.length; i++) {
                        CampaignMember campaignMember = new CampaignMember();
                        campaignMember.realname = nameArray[i];
                        campaignMember.personalid = phoneArray[i];
                        campaignMember.id = Integer.valueOf(idArray[i]);
                        mCampaignMemberArray.add(campaignMember);
                    }
                }
            }
        }
        OrderInfo orderinfo;
        // When member records were built (needidcard or needcredit), the contact name and phone
        // slots are empty; otherwise the page's traveller names and link phone fill them. Ticket
        // orders put datetime in both date slots with type TICKET. Sale orders leave the dates
        // empty and add the organisation and address with type PANICBUYING.
        if (flag == 1) {
            if (orderBean.needidcard) {
                orderinfo = new OrderInfo(mCampaignMemberArray, orderBean.price, 0.0,
                        0, orderBean.id, 1, 0, "", "", "",
                        "", "", "", orderBean.note, "", "", orderBean.datetime, orderBean.datetime, "TICKET", 0.0, "", "", "", "", "", "", "", "");
            } else {
                orderinfo = new OrderInfo(mCampaignMemberArray, orderBean.price, 0.0,
                        0, orderBean.id, 1, 0, "", "", "",
                        "", "", "", orderBean.note, "", "", orderBean.datetime, orderBean.datetime, "TICKET", 0.0, "", "", "", "", "", "", orderBean.ordertravelernames, orderBean.linkphone);
            }
        } else {
            if (orderBean.needcredit) {
                orderinfo = new OrderInfo(mCampaignMemberArray, orderBean.price, 0.0,
                        0, orderBean.id, 1, 0, "", "", "",
                        "", "", "", orderBean.note, "", "", "", "", "PANICBUYING", 0.0, "", orderBean.orgid, orderBean.province, orderBean.city, orderBean.district, orderBean.address, "", "");
            } else {
                orderinfo = new OrderInfo(mCampaignMemberArray, orderBean.price, 0.0,
                        0, orderBean.id, 1, 0, "", "", "",
                        "", "", "", orderBean.note, "", "", "", "", "PANICBUYING", 0.0, "", orderBean.orgid, orderBean.province, orderBean.city, orderBean.district, orderBean.address, orderBean.ordertravelernames, orderBean.linkphone);
            }
        }
        // Quantity comes from the page's amount, while payAmount and amount are both set to 1.
        orderinfo.setQuantity(orderBean.amount);
        orderinfo.setPayAmount(1);
        orderinfo.setAmount(1);
        Intent intent = new Intent(this, CreatOrderActivity.class);
        intent.putExtra("data", orderinfo);
        // flag travels with the order, so the next screen receives the same 1 or 2 that chose the
        // fields above.
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    /**
     * @param flag 0：活动，1：门票，2：抢购
     */
    public void showCampaign(int campaignid, int flag, String title, String path) {
        Intent intent = new Intent(this, CampaignActivity.class);
        intent.putExtra("campaignid", campaignid);
        intent.putExtra("flag", flag);
        intent.putExtra("title", title);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    /**
     * Same as the four-argument form, plus the organisation id taken from a salehub URL.
     */
    public void showCampaign(int campaignid, int flag, String title, String path, String orgid) {
        Intent intent = new Intent(this, CampaignActivity.class);
        intent.putExtra("campaignid", campaignid);
        intent.putExtra("flag", flag);
        intent.putExtra("title", title);
        intent.putExtra("path", path);
        intent.putExtra("orgid", orgid);
        startActivity(intent);
    }

    private void setTitleContent(String content) {
        mTitleTextView.setText(content);
    }

    /**
     * Falls back to a default icon when no logo was set and to an empty summary. The link shared
     * is the intent's url extra, not the page currently shown.
     */
    public void shareCampaign() {
        if (logo == null || logo.equals("")) {
            logo = "https://h5.travelapp.example/noteshare/images/icon.png";
        }
        if (summary == null || summary.equals("")) {
            summary = "";
        }
        ShareDialog dialog = new ShareDialog(this, this, PhoneInfoUtil.getAppName(this),
                mTitle, getIntent().getStringExtra("url"), summary
                , logo);
        dialog.show();
    }

    public void shareCampaign(ShareInfo shareInfo) {

        ShareDialog dialog = new ShareDialog(this, this, PhoneInfoUtil.getAppName(this),
                shareInfo.title, getIntent().getStringExtra("url"),shareInfo.summary
                , shareInfo.logo);
        dialog.show();
    }

    /**
     * Stores the callback, shows the loading dialog and asks the server; the add_friend branch
     * hides the dialog and reports through CallBackaddFriendResult.
     */
    private void addFriend(String callback, String memberid) {
        setAddFriendCallBack(callback);
        mLoadingDialog.show("添加好友");
        HttpUtil.addFriendById(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, memberid, null);
    }

    private void setAddFriendCallBack(String callback) {
        mAddFriendCallBack = callback;
    }

    private void resetAddFriendCallBack() {
        mAddFriendCallBack = "";
    }

    private void setSendTokenCallBack(String callback) {
        mSendTokenCallBack = callback;
    }

    private void resetSendTokenCallBack() {
        mSendTokenCallBack = "";
    }

    /**
     * Calls the stored add-friend callback with the string success or fail.
     */
    private void CallBackaddFriendResult(boolean isSuccess) {
        if (isSuccess) {
            Object[] params = {"success"};
            JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction(mAddFriendCallBack, params));
        } else {
            Object[] params = {"fail"};
            JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction(mAddFriendCallBack, params));
        }
    }

    /**
     * Answers the page with the string true or false, depending on whether a token is stored.
     */
    private void checkLogin(String callback) {
        if (!mApplication.getTokenid().equals("")) {
            Object[] params = {"true"};
            JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction(callback, params));
        } else {
            Object[] params = {"false"};
            JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction(callback, params));
        }
    }

    private void callPhone(String phonenum) {
        IntentUtil.phoneCall(this, phonenum);
    }

    /**
     * The login result returns under request code LOGIN, where a waiting getToken callback is
     * answered.
     */
    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, LOGIN);
    }

    private void setGetTokenCallBack(String callback) {
        mGetTokenCallBack = callback;
    }

    /**
     * Records the order number and asks the server for the WeChat payment order; the reply arrives
     * in the get_wechat_pay_order branch.
     */
    private void wechatPay(String orderno) {
        setOrderno(orderno);
        HttpUtil.getWeChatOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, orderno, null);
    }

    private void setOrderno(String orderno) {
        mPayOrderno = orderno;
    }

    /**
     * Records the order number and asks the server for the signed Alipay order; the reply arrives
     * in the get_ali_pay_order branch.
     */
    private void aliPay(String orderno) {
        setOrderno(orderno);
        HttpUtil.getAliOrder(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, orderno, null);
    }

    /**
     * Calls the page's payLoading.dialog.close with no arguments, closing the page's own loading
     * dialog once the native pay step takes over or fails.
     */
    private void closeDialog() {
        Object[] params = new Object[0];
        JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction("payLoading.dialog.close", params));
    }

    private void initPayHandler() {
        mAliPayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The SDK's result map comes in msg.obj. Status 9000 sends the finish broadcast,
                // and every other status sends the cancel broadcast; the pay receiver handles
                // both.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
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
        sendBroadcast(intent);
    }

    private void sendCancelPayBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.garrivex.app.banlv_cancel_pay");
        sendBroadcast(intent);
    }

    /**
     * Opens login for LOGIN like toLogin but stores no token callback, so onActivityResult answers
     * only a getToken call that was already waiting.
     */
    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, LOGIN);
    }

    /**
     * 从拍照获取图片上传
     */
    private void uploadPhotoFromCarmera() {
        // Recreates an empty temp file before its URI is handed to the camera, so the upload does
        // not pick up a photo left from an earlier shot.
        initImageFile();
        //判断sdcard是否存在
        if (isSdcardExisting()) {
            //创建拍照的intent
            startActivityForResult(IntentUtil.createCameraIntent(FileUtil.getUriFromFile(new File(FilePathManger.TEMPIMAGEFOLDER + "/" + TEMP_IMAGENAME))), UPLOADIMAGEFROMCARMERA);
        } else {
            Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从本地相册上传图片
     */
    private void uploadPhotoFromGally() {
        Intent intent = new Intent(this, CCwantSelectAlbumActivity.class);
        // Lets the album screen return up to 100 pictures; they come back under OPEN_SELECT_ALBUM.
        intent.putExtra(CCwantSelectAlbumActivity.EXTRA_MAX_NUM, 100);
        startActivityForResult(intent, OPEN_SELECT_ALBUM);
    }

    /**
     * 初始化图片文件夹
     */
    private void initImageFile() {
        File folder = new File(FilePathManger.TEMPIMAGEFOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Any earlier photo under this name is deleted and an empty file is created; a failed
        // create is only logged.
        File file = new File(folder + "/" + TEMP_IMAGENAME);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查sdcard是否挂载
     */
    private boolean isSdcardExisting() {
        // Only MEDIA_MOUNTED counts; read-only or absent storage returns false.
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Sends token, device session and member info as JSON to the named page callback, and only
     * when the current page's host is in OWN_HOSTS; for any other page the callback is not called.
     * The stored member id is parsed as an int for JsMemberInfo.
     */
    private void sendToken(String callback) {
        if (!isOwnPage(mPageUrl)) {
            return;
        }
        String memberinfo = JsonFactory.creatJsonString(new JsMemberInfo(Integer.parseInt(mApplication.getUserInfoManger().getMemberid())
                ,mApplication.getUserInfoManger().getMemberNickName(),mApplication.getUserInfoManger().getMemberPhoneNum(),mApplication.getUserInfoManger().getMemberSex(),mApplication.getUserInfoManger().getMemberLogo()));
        Object[] params = {mApplication.getTokenid(), mApplication.getDeviceSession(), memberinfo};
        JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction(callback, params));
    }

    /**
     * Same payload as sendToken(String), but sent to the fixed appCallback after each finished
     * page load.
     */
    private void sendToken() {
        if (!isOwnPage(mPageUrl)) {
            return;
        }
        String memberinfo = JsonFactory.creatJsonString(new JsMemberInfo(Integer.parseInt(mApplication.getUserInfoManger().getMemberid())
                ,mApplication.getUserInfoManger().getMemberNickName(),mApplication.getUserInfoManger().getMemberPhoneNum(),mApplication.getUserInfoManger().getMemberSex(),mApplication.getUserInfoManger().getMemberLogo()));
        Object[] params = {mApplication.getTokenid(), mApplication.getDeviceSession(), memberinfo};
        JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction("appCallback", params));
    }

    /**
     * Compares the exact host, so a subdomain that is not itself listed is refused. A null URL, or
     * one without a host, is refused too.
     */
    private boolean isOwnPage(String url) {
        return url != null && OWN_HOSTS.contains(Uri.parse(url).getHost());
    }

    /**
     * Child pages open for OPEN_WEBVIEW, so a closeWebview with refresh reloads this page.
     */
    private void openWebViewActitivty(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivityForResult(intent, OPEN_WEBVIEW);
    }

    /**
     * Reports the index of the tapped item as a string, for example 2 for the third item.
     */
    private void showSelector(final String callback, String[] items) {
        ModeDialog selector = new ModeDialog(this, "请选择");
        selector.setListener(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] params = {"" + which};
                JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction(callback, params));
            }
        });
        selector.show();
    }

    /**
     * 需要刷新时设置返回结果，然后关闭页面
     */
    private void closeWebViewActitivy(boolean isRefresh) {
        if (isRefresh) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 立即显示提示
     */
    private void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only OK calls back, with no arguments; Cancel just closes the dialog.
     */
    private void showConfirm(final String callback, String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(tips);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] params = {};
                JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction(callback, params));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Prefills the field with the page's default value. OK with empty text shows a toast and sends
     * nothing. Both buttons close the dialog and hide the keyboard.
     */
    private void showInputField(final String callback, String title, String hint) {
        final View v = View.inflate(mApplication, R.layout.view_edittext_dialog, null);
        final EditText edittext = v.findViewById(R.id.edit_text);
        edittext.setText(hint);
        edittext.setBackgroundResource(R.drawable.register_edittext_background);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (edittext.getText().toString().equals("")) {
                    Toast.makeText(mApplication, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String[] params = {edittext.getText().toString()};
                    JavaScriptOrderManger.callJsFunc(mWebView, JavaScriptOrderManger.creatJsFunction(callback, params));
                }
                hideKeyBoard(v);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyBoard(v);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // On show, focus moves to the field, the cursor goes to the end of the text and
                // the keyboard opens.
                edittext.requestFocus();
                edittext.setSelection(edittext.getText().length());
                showKeyBoard(edittext);
            }
        });
        dialog.show();
    }

    /**
     * Shares what the page supplied: its title and url, content as the summary and img as the
     * icon.
     */
    private void showShareDialog(JsBean jsBean) {
        ShareDialog dialog = new ShareDialog(this, this,
                PhoneInfoUtil.getAppName(this),
                jsBean.title, jsBean.url,
                jsBean.content, jsBean.img);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Unregisters both receivers and releases the loading dialog before finishing, then swaps
        // in the exit animation.
        removeSyncphotoReceiver();
        mLoadingDialog.release();
        super.finish();
        overridePendingTransition(R.anim.activity_finish_exit, R.anim.activity_finish_enter);
    }

    @Override
    protected void onDestroy() {
        removeSyncphotoReceiver();
        super.onDestroy();
        // The web view is detached from main_view before destroy and then dropped, which also lets
        // onPageFinished's null check skip any late callback.
        mMainView.removeView(mWebView);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    private void removeSyncphotoReceiver() {
        // Each flag is cleared after its unregister, so the calls from both finish and onDestroy
        // unregister each receiver once. Any exception is only logged.
        try {
            if (isSyncphotoReceiverRegisted) {
                unregisterReceiver(mSyncphotoReceiver);
                isSyncphotoReceiverRegisted = false;
            }
            if (isReceiverRegisted) {
                unregisterReceiver(mReceiver);
                isReceiverRegisted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareQQ(String appName, String title, String targetUrl, String content, String path) {
        QQShareUtil.shareToQQ(this, appName, title, targetUrl, content, path);
    }

    @Override
    public void shareWeChat(final String title, final String targetUrl, final String content, String path) {

        // Glide loads the image at path asynchronously, and the share starts only in
        // onResourceReady, with a thumbnail of that image. If the image does not load, nothing is
        // shared.
        Glide.with(this)
                .load(path)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Bitmap mBitmap = PictureUtil.createBitmapThumbnail(resource, false);
                        WeChatShareUtil.shareToWeChat(WebViewActivity.this, title, targetUrl, content, mBitmap);
                    }
                });
    }

    @Override
    public void shareFriendCircle(final String title, final String targetUrl, final String content, String path) {
        // Works like shareWeChat but posts to the friend circle.
        Glide.with(this)
                .load(path)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Bitmap mBitmap = PictureUtil.createBitmapThumbnail(resource, false);
                        WeChatShareUtil.shareToFriendCircle(WebViewActivity.this, title, targetUrl, content, mBitmap);
                    }
                });
    }

    @Override
    public void shareSina(String appName, String title, String targetUrl, String content) {
        SinaShareUtil.shareToSina(this, appName, title, targetUrl, content);
    }

    @Override
    public void releaseData() {
        // Releases the loading dialog and drops the Alipay handler.
        if (mLoadingDialog != null) {
            mLoadingDialog.release();
        }
        mAliPayHandler = null;
    }

    private void cancelCollect(int id, String type) {
        // The result arrives in the cancel_collect_campaign branch; the id is sent as a string
        // here but as an int to collectCampaign.
        HttpUtil.cancelCollectCampaign(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, id + "", type, null);
    }

    private void toCollect(int id, String type) {
        // The result arrives in the collecet_campaign branch, which sets isFavorite to 1 on
        // success.
        HttpUtil.collectCampaign(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, id, type, null);
    }

    private void getActicleDetail(int id) {
        // Asks whether the article is collected; the get_article_detail branch then sets the icon
        // and loads the page.
        HttpUtil.getIsCollect(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, id + "", "ARTICLE", null);
    }

    private void getOrgInfo(String id) {
        // Sends only the device session, with no token; the reply fills the share fields in the
        // get_org_info branch.
        HttpUtil.getOrgInfo(mApplication.getDeviceSession(), mHttpRequestResultHandler, id, null);
    }


}
