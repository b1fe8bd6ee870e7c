/*
 * Binds a phone number to the current sign-in, using two requests that share one response handler.
 * getVerfycode asks for a code, and its success response stores the returned rcode in mRCode.
 * toBindPhone then sends the number, the typed code, that rcode and the starting intent's "data"
 * extra. A successful bind broadcasts the returned tokenid for login and closes the screen. A
 * failed request of either kind shows the handler's error text as a toast, so getVerfycode must
 * succeed before toBindPhone can send a real rcode.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.BindPhoneResult;
import com.garrivex.app.banlv.bean.RcodeResult;
import com.garrivex.app.banlv.contentview.BindPhoneContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class BindPhoneActivity extends BaseActivity {

    private BindPhoneContentView mContentView;

    /**
     * Holds the rcode from the last successful verify-code response. It stays null until one
     * arrives, and toBindPhone sends whatever it holds at the time of the call.
     */
    private String mRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initHttpRequestResultHandler();
    }

    @Override
    protected void initHttpRequestResultHandler() {
        // Both requests pass this handler, which tells them apart by the result-type string. An
        // empty body marks failure, and throwable then carries the text shown to the user.
        mHttpRequestResultHandler = new HttpRequestResultHandler() {

            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object obj) {
                if (resultType.equals("get_verify_code")) {
                    if (!resultBody.equals("")) {
                        RcodeResult rCode = JsonFactory.creatObject(resultBody, RcodeResult.class);
                        mRCode = rCode.rcode;
                    } else {
                        Toast.makeText(mApplication,throwable,Toast.LENGTH_SHORT).show();
                    }
                }else if(resultType.equals("bind_phone_num")){
                    if (!resultBody.equals("")) {
                        BindPhoneResult result = JsonFactory.creatObject(resultBody, BindPhoneResult.class);
                        // The server's tokenid is handed on by broadcast, and the screen closes
                        // only after it has been sent.
                        sendToLoginBroadcast(result.tokenid);
                        finish();
                    }else {
                        Toast.makeText(mApplication,throwable,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private void sendToLoginBroadcast(String tokenid) {
        Intent intent = new Intent();
        intent.setAction("com.garrivex.app.banlv_to_login");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("tokenid", tokenid);
        sendBroadcast(intent);
    }

    @Override
    protected void initContentView() {
        mContentView = new BindPhoneContentView(this);
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }


    /**
     * The "bind" argument marks the code's purpose. The reply arrives later in the shared handler.
     */
    public void getVerfycode(String phonenum) {
        HttpUtil.getVerifycode(mApplication.getDeviceSession(), mHttpRequestResultHandler, phonenum, "bind", null);
    }

    public void toBindPhone(String phonenum, String verificationCode) {
        HttpUtil.bindPhoneNum(getIntent().getStringExtra("data"), phonenum,
                verificationCode,
                mRCode,
                mApplication.getDeviceSession(), mHttpRequestResultHandler, null);
    }

    public void showProtocolContent() {
        Intent intent = new Intent(this, ProtocolActivity.class);
        startActivity(intent);
    }
}
