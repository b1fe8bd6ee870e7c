/*
 * Receives script calls from a web page, parses the JSON argument into a JsBean, and dispatches by
 * function name to abstract handlers that subclasses implement. The dispatch runs on the thread of
 * the Handler given to the constructor.
 */
package com.garrivex.app.banlv.ui.webview;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.garrivex.app.banlv.bean.jsjson.JsBean;
import com.telvirix.toolset.factory.JsonFactory;

public abstract class BanlvAndroidBridge implements AndroidBridge {

    private Handler mHandler;

    public BanlvAndroidBridge(Handler handler) {
        mHandler = handler;
    }

    @Override
    @JavascriptInterface
    public void callAppFunc(final String funcname, final String json) {
        // JavascriptInterface methods are invoked on a WebView background thread, so the work is
        // posted to the handler to run on its thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // The argument is parsed on every call, including calls whose handler ignores it.
                // Names not matched below do nothing.
                JsBean jsBean = JsonFactory.creatObject(json, JsBean.class);

                if (funcname.equals("getToken")) {
                    sendToken();
                } else if (funcname.equals("uploadPhotos")) {
                    seclectImage();
                } else if (funcname.equals("openWebview")) {
                    openWebViewActitivty(jsBean.url);
                } else if (funcname.equals("closeWebview")) {
                    closeWebViewActitivy(jsBean.refresh);
                } else if (funcname.equals("showToast")) {
                    showToast(jsBean.content);
                }
            }
        });
    }

    protected abstract void closeWebViewActitivy(boolean refresh);

    protected abstract void openWebViewActitivty(String url);

    protected abstract void seclectImage();

    protected abstract void sendToken();

    protected abstract void showToast(String msg);
}
