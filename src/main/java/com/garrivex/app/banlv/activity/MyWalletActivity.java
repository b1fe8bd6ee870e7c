/*
 * Fetches the signed-in member's cash balance once when the screen opens and passes the number to
 * MyWalletContentView. The handler must exist before initDatas sends the request, because that
 * request carries it.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CashData;
import com.garrivex.app.banlv.contentview.MyWalletContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class MyWalletActivity extends BaseActivity {

    private MyWalletContentView mContentView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initHttpRequestResultHandler();
        initDatas();

    }

    @Override
    protected void initContentView() {
        mContentView = new MyWalletContentView(this);
    }
    @Override
    protected void initHttpRequestResultHandler() {
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody,String throwable,Object obj) {
                if(resultType.equals("pay_findMemberCash")) {
                    // An empty body is treated as a failure: the balance shows 0.0 and a toast
                    // appears. A non-empty body is parsed as CashData, and its balance is passed
                    // on.
                    if(!resultBody.equals(""))
                    {
                        CashData cashData = (CashData) JsonFactory.creatObject(resultBody,CashData.class);
                        mContentView.updata(cashData.balance);
                    }else {
                        mContentView.updata(0.0);
                        Toast.makeText(MyWalletActivity.this,"哎呀，网络出问题了..",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    public void releaseData() {

    }

    private void initDatas()
    {
        HttpUtil.getCashSum(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,null);
    }
}
