/*
 * Loads the user's insurance list and shows it through InsuranceListContentView, keeping the last
 * successful response in shared preferences under "insuranceList". onCreate builds the view, sets
 * up the handler, then requests the list with a progress dialog showing. On success, the body is
 * cached when it differs from the stored copy and is then shown. On an empty body, a toast appears
 * and the cached list, if any, is shown instead. On destroy, releaseData lets the content view
 * release its dialog.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.InsuranceListData;
import com.garrivex.app.banlv.contentview.InsuranceListContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class InsuranceListActivity extends BaseActivity {

    private InsuranceListContentView mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before initDatas, because getInsuranceList shows its dialog
        // at once.
        initContentView();
        initHttpRequestResultHandler();
        initDatas();
    }

    private void initDatas() {
        getInsuranceList();
    }

    public void getInsuranceList() {
        mContentView.showDialog("加载中");
        HttpUtil.getInsuranceList(mApplication.getDeviceSession(),
                mHttpRequestResultHandler, null);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {

            @Override
            public void handlerResult(String requestID, String resultBody,
                    String errorText, Object userObject) {
                // The dialog is hidden for any response, before the request id is checked.
                mContentView.hideDialog();
                if (requestID.equals("get_my_insurance")) {
                    if (!resultBody.equals("")) {
                        // The cache is rewritten whenever a successful response differs from
                        // the stored one, so it always holds the latest list.
                        if (!SharePreferenceUtil.getString(InsuranceListActivity.this,
                                "insuranceList").equals(resultBody)) {
                            SharePreferenceUtil.saveString(InsuranceListActivity.this,
                                    "insuranceList", resultBody);
                        }
                        ArrayList<InsuranceListData> array = (ArrayList<InsuranceListData>) JsonFactory
                                .creatArray(resultBody, InsuranceListData.class);
                        mContentView.setDatas(array);
                    } else {
                        Toast.makeText(InsuranceListActivity.this, "哎呀，网络出问题了..",
                                Toast.LENGTH_SHORT).show();
                        // Falls back to the cached JSON. When nothing was ever cached, the view is
                        // left unchanged.
                        String insuranceList = SharePreferenceUtil.getString(
                                InsuranceListActivity.this, "insuranceList");
                        if (!insuranceList.equals("")) {
                            ArrayList<InsuranceListData> array = (ArrayList<InsuranceListData>) JsonFactory
                                    .creatArray(insuranceList,
                                            InsuranceListData.class);
                            mContentView.setDatas(array);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void initContentView() {
        mContentView = new InsuranceListContentView(this);
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }

    @Override
    protected void onDestroy() {
        // The dialog is released before the base class finishes destroying the activity.
        releaseData();
        super.onDestroy();
    }
}
