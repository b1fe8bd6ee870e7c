/*
 * Names the JavaScript functions the app calls in web pages (the CALL_JS prefix) and the methods
 * pages may call on the app (the CALL_ANDROID prefix), and builds and runs those calls.
 * creatJsFunction or creatJsReloadFunction produce a JavaScript expression string. callJsFunc then
 * hands that string to a WebView to evaluate in its current page. The helpers are static and keep
 * no state, so any WebView can be passed in.
 */
package com.garrivex.app.banlv.manger;

import android.webkit.WebView;

/**
 * JavaScript 消息管理
 */
public class JavaScriptOrderManger {

    /**
     * 客户端就针对js端的相应按钮 "buttonClick" 显示响应的功能
     "startUploadCallback" /当js端完成,开始请求上传图片之前回调 "uploadCallback" /当js端完成,结束请求上传图片之前回调
     "deleteNote" /当js端完成,删除点评之前回调 "selectCallback" /当js端完成,城市和入住时间选择之后回调 "refreshList" /刷新列表页面的回调
     "payLoading.dialog.close"/关闭支付加载框 "changeLoc"/定位发生改变
     */
    // ==================本页面所有监听js端的方法 都以CALL_JS开头====================
    /** js按钮处理 */
    public static final String CALL_JS_BUTTONCLICK = "buttonClick";

    /** js开始上传图片之前回调 */
    public static final String CALL_JS_STARTUPLOADCALLBACK = "startUploadCallback";

    /** js结束上传图片之后回调 */
    public static final String CALL_JS_UPLOADCALLBACK = "uploadCallback";

    /** js删除点评图片之前回调 */
    public static final String CALL_JS_DELETENOTE = "deleteNote";

    /** js选择城市或者佳日期之后回调 */
    public static final String CALL_JS_SELECTCALLBACK = "selectCallback";

    /** js刷新列表页面 */
    public static final String CALL_JS_REFRESHLIST = "refreshList";

    /** js关闭支付加载框 */
    public static final String CALL_JS_CLOSEDIALOG = "payLoading.dialog.close";

    /** js调用定位切换 */
    public static final String CALL_JS_CHANGELOC = "changeLoc";

    /** js通用回调 */
    public static final String CALL_JS_APPCALLBACK = "appCallback";

    /** js切换日期 */
    public static final String CALL_JS_CHANGEDATE = "changeDate";

    /** js检查支付 */
    public static final String CALL_JS_CHECKPAY = "checkPay";

    // ==================本页面所有监听js端的方法 都以CALL_JS开头====================

    // ============================本页面所有JavaScript可调用的方法以CALL_ANDROID开头==================
    /** 打开详情页 */
    public static final String CALL_ANDROID_OPENWEBVIEW = "openWebview";

    /** 关闭详情容页 */
    public static final String CALL_ANDROID_CLOSEWEBVIEW = "closeWebview";

    /** 展示dialog(参数:默认显示， confirmText，cancelText) */
    public static final String CALL_ANDROID_SHOWCONFIRM = "showConfirm";

    /** 获取ticketid */
    public static final String CALL_ANDROID_GETTICKETID = "getTicketId";

    /** 展示toast(参数:展示内容) */
    public static final String CALL_ANDROID_SHOWTOAST = "showToast";

    /** 获取token */
    public static final String CALL_ANDROID_GETTOKEN = "getToken";

    /** 设置webview标题(参数:标题) */
    public static final String CALL_ANDROID_SETTITLE = "setTitle";

    /** 调起输入法键盘(参数:标题) */
    public static final String CALL_ANDROID_SHOWINPUTFIELD = "showInputField";

    /** 调用电话(参数:电话号) */
    public static final String CALL_ANDROID_CALLPHONE = "callPhone";

    /** 分享连接 */
    public static final String CALL_ANDROID_SHAREURL = "shareUrl";

    /** 上传照片 */
    public static final String CALL_ANDROID_UPLOADPHOTOS = "uploadPhotos";

    /** 同步照片 */
    public static final String CALL_ANDROID_SYNCPHOTO = "syncPhotos";

    /** 跳转登录 */
    public static final String CALL_ANDROID_GOLOGIN = "goLogin";

    /** 设置日期 */
    public static final String CALL_ANDROID_SETDATE = "setDate";

    /** 展示选择器 */
    public static final String CALL_ANDROID_SHOWSELECTOR = "showSelector";

    /** 打开日期选择器 */
    public static final String CALL_ANDROID_SHOWDATEPICKER = "showDatePicker";

    /** 下单页面 */
    public static final String CALL_ANDROID_CREAHOTELETORDER = "creatHotelOrder";

    /** 获取login信息 */
    public static final String CALL_ANDROID_ISLOGIN = "isLogin";

    /** 初始化优惠券dialog */
    public static final String CALL_ANDROID_INITCOUPONDIALOG = "initCouponDialog";

    /** 初始化预订dialog */
    public static final String CALL_ANDROID_INITBOOKDIALOG = "initBookDialog";

    /** 初始化特色 */
    public static final String CALL_ANDROID_INITFEATURESDIALOG = "initFeaturesDialog";

    /** 查看酒店照片 */
    public static final String CALL_ANDROID_CREAHOTELPHOTOLIST = "getHotelPhotoList";

    /** 初始化介绍dialog */
    public static final String CALL_ANDROID_INITINTRODUCEDIALOG = "initIntroduceDialog";

    /** 初始化酒店价格详情 */
    public static final String CALL_ANDROID_INITHOTELPRICEDETAILVIEW = "initHotelPriceDetailView";

    /** 掉起微信 支付 */
    public static final String CALL_ANDROID_WECHATPAY = "wxPay";

    /** 掉起支付宝 支付 */
    public static final String CALL_ANDROID_ALIPAY = "aliPay";

    /** 初始化机票说明dialog */
    public static final String CALL_ANDROID_INITITICKETINSTRUCTIPONDIALOG = "initTicketInstructionDialog";

    /** 掉起订机票 */
    public static final String CALL_ANDROID_CREATEKICKETORDER = "createTicketOrder";

    /** 掉起特卖下单 */
    public static final String CALL_ANDROID_CREATESALEORDER = "createSaleOrder";
    
    /** 增加好友 */
    public static final String CALL_ANDROID_ADDFRIENDBYID = "addFriend";
    
    /**
     * Evaluates a JavaScript expression in the page loaded in webView and returns nothing. The
     * expression is usually built by creatJsFunction or creatJsReloadFunction.
     */
    public static void callJsFunc(WebView webView, String jsFuntion) {
        // A null WebView or a null expression is skipped silently instead of throwing.
        if (webView != null && jsFuntion != null) {
            // The javascript: scheme makes the WebView run the text in its current page instead of
            // navigating. Like any WebView call, it must run on the thread that created the
            // WebView.
            webView.loadUrl("javascript:" + jsFuntion);
        }
    }

    /**
     * Returns an expression that reloads the page currently shown; pass it to callJsFunc.
     */
    public static String creatJsReloadFunction() {
        String jsFunciton = "window.location.reload()";
        return jsFunciton;
    }

    /**
     * Builds a call expression of the form name(arg,arg). Strings become escaped single-quoted
     * literals, and all other elements are appended through their string form. Example:
     * "selectCallback" with {"it's", 3, true} gives selectCallback('it\'s',3,true). An empty array
     * gives selectCallback(), and a null array throws on objs.length.
     */
    public static String creatJsFunction(String javaSriptFuncName, Object[] objs) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(javaSriptFuncName);
        stringBuffer.append("(");
        Object obj;
        // Commas go only between arguments, so the last one is followed directly by the closing
        // parenthesis.
        for (int i = 0; i < objs.length; i++) {
            obj = objs[i];
            if (obj instanceof String) {
                // Opens the literal. Backslashes are escaped before quotes and line breaks,
                // because escaping them later would double the backslashes just added for those
                // characters.
                stringBuffer.append("'");
                // 转义后放入js字符串字面量
                stringBuffer.append(((String) obj).replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r"));
                stringBuffer.append("'");
                if (i != (objs.length - 1)) {
                    stringBuffer.append(",");
                }
            } else {
                // Non-strings go in unquoted: numbers and booleans become JavaScript literals, and
                // a null element becomes null. Any other object's toString must itself be valid
                // JavaScript.
                stringBuffer.append(objs[i]);
                if (i != (objs.length - 1)) {
                    stringBuffer.append(",");
                }
            }
        }
        // The result has no trailing semicolon; callJsFunc accepts it as is.
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

}
