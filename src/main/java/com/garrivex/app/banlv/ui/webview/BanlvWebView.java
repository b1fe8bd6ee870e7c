/*
 * WebView configured at construction with JavaScript and DOM storage on, zoom and the horizontal
 * scroll bar off, a fixed initial scale, a wide viewport, network images blocked, and an app tag
 * appended to the user agent. setAndroidBridge exposes a bridge object to page scripts, and
 * fmtString URL-encodes values for use in URLs.
 */
package com.garrivex.app.banlv.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telvirix.toolset.util.PhoneInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BanlvWebView extends WebView {

    /**
     * These defaults are read only by initWebView, so changing them later has no effect on the
     * settings.
     */
    private boolean mJavaScriptEnabled = true;
    private boolean mHorizontalScrollBarEnabled = false;
    private boolean mSupportZoom = false;
    /**
     * Passed to setInitialScale, which takes a percentage, so pages start at 165 percent.
     */
    private int mInitialScale = 165;

    private boolean mHorizontalScrollbarOverlay = false;
    private int mCacheMode = WebSettings.LOAD_DEFAULT;

    private AndroidBridge mBridge;

    private Handler mHandler;

    private Context mContext;

    public BanlvWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWebView();
    }

    public BanlvWebView(Context context) {
        super(context);
        mContext = context;
        initWebView();
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        this.setHorizontalScrollBarEnabled(mHorizontalScrollBarEnabled);
        this.getSettings().setSupportZoom(mSupportZoom);

        this.getSettings().setCacheMode(mCacheMode);
        this.getSettings().setJavaScriptEnabled(mJavaScriptEnabled);
        this.setInitialScale(mInitialScale);
        this.setHorizontalScrollbarOverlay(mHorizontalScrollbarOverlay);

        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setUseWideViewPort(true);

        // 支持DOM Storage

        getSettings().setDomStorageEnabled(true);
        // Images from the network are not loaded while this flag stays true.
        getSettings().setBlockNetworkImage(true);
        // For example, a user agent ending in X becomes X/Banlv/ followed by the app version.
        getSettings().setUserAgentString(
                getSettings().getUserAgentString() + "/Banlv/"
                        + PhoneInfoUtil.getAppVersion(mContext));

        // setMixedContentMode exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            // 开启混合模式
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mHandler = new Handler();
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * 设置系统自带浏览器的缓存模式
     * 
     * @param cacheMode
     */
    public void setCacheMode(int cacheMode) {
        getSettings().setCacheMode(cacheMode);
    }

    /**
     * 设置js回调Java接口
     * 
     * @param androidbridge
     */
    @SuppressLint("JavascriptInterface")
    public void setAndroidBridge(AndroidBridge androidbridge) {
        // Page scripts reach the bridge as telvirix.callAppFunc(name, msg).
        addJavascriptInterface(androidbridge, "telvirix");
    }

    /**
     * UTF8编码
     * 
     * @param value
     * @return String
     */
    public static String fmtString(String value) {
        // Returns the UTF-8 URL-encoded form, so "a b&c" becomes "a+b%26c". If the encoding is
        // rejected, the initial value is returned unchanged.
        String notice = "";
        try {
            notice = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // default value
        }
        return notice;
    }
}
