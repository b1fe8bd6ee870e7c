/*
 * Shows the user's credit list. onCreate installs the result handler, builds the content view and
 * starts loading. initData first broadcasts the to_use_discout action, then requests the list with
 * an empty type. getCreditListData shows the loading dialog, and the handler hides it on any
 * result.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garrivex.app.banlv.bean.CreditData;
import com.garrivex.app.banlv.contentview.MyCreditContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class MyCreditActivity extends BaseActivity {
    private MyCreditContentView mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler comes before the view and the view before the data, because initData shows
        // the dialog through mContentView and passes the handler to the request.
        initHttpRequestResultHandler();
        initContentView();
        initData();
    }

    private void initData() {
        Intent intent =new Intent();
        intent.setAction("com.garrivex.app.banlv_to_use_discout");
        sendBroadcast(intent);
        getCreditListData("");
    }

    @Override
    protected void initContentView() {
        mContentView = new MyCreditContentView(this);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object obj) {
                mContentView.hideDialog();
                if (resultType.equals("get_credit_list")) {
                    // An empty body means the request failed. The view then gets an empty list,
                    // and no toast is shown.
                    if (!(resultBody.equals(""))) {
                        ArrayList<CreditData> mDatas = (ArrayList<CreditData>) JsonFactory.creatArray(resultBody,CreditData.class);
                        mContentView.updataData(mDatas);
                    } else {
                        mContentView.updataData(new ArrayList<CreditData>());
                    }
                }
            }
        };
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }

    public void getCreditListData(String type){
        mContentView.showDialog("加载中...");
        // type is sent as given, and initData passes an empty string. The reply comes back as
        // get_credit_list.
        HttpUtil.getCreditListData(mApplication.getTokenid(), mApplication.getDeviceSession(),mHttpRequestResultHandler,type,null);
    }
}
