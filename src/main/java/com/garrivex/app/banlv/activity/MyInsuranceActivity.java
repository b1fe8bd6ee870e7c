/*
 * Loads the user's insurance policies from the server, asking for page 1 with 10 items on
 * creation, and passes them to the view. The result handler treats any non-empty body as a JSON
 * array of InsuranceData. An empty body clears the list, then either runs the token-expiry
 * handling or shows a network error toast, depending on the error text. A policy's PDF path can be
 * opened in a separate viewer screen.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.InsuranceData;
import com.garrivex.app.banlv.contentview.MyInsuranceContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class MyInsuranceActivity extends BaseActivity{

    private MyInsuranceContentView mContentView; //用户保单界面的视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and handler are both created before initDatas, which shows the dialog and sends
        // a request that uses the handler.
        initContentView(); //创建显示界面
        initHttpRequestResultHandler(); //初始化网络请求的结果处理
        initDatas(); //初始化列表数据
    }

    @Override
    protected void initContentView() {
        mContentView = new MyInsuranceContentView(this);
    }

    /**
     * 初始化保单列表数据
     */
    private void initDatas(){
        mContentView.showDialog("加载中");
        // The first load asks for page 1 with a page size of 10.
        getMyInsurance(1, 10);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object tag) {
                // Hidden before branching, so the dialog from initDatas goes away on both success
                // and failure.
                mContentView.hideDialog();
                if (resultType.equals("get_my_insurance")) {
                    if (!resultBody.equals("")) { //返回的数据不为空
                        ArrayList<InsuranceData> array = JsonFactory.creatArray(resultBody, InsuranceData.class);
                        mContentView.setDatas(array); //设置保单数据
                    } else if (resultBody.equals("")) {
                        // An empty list is set so that entries shown earlier are cleared when a
                        // request fails.
                        ArrayList<InsuranceData> array = new ArrayList<>();
                        mContentView.setDatas(array);
                        // If the error text contains the phrase saying the user's identity cannot
                        // be determined, isTokenExpire handles it; any other failure gets a
                        // generic network error toast.
                        if(throwable.contains("无法确定用户身份")){
                            isTokenExpire();
                        }else{
                            Toast.makeText(MyInsuranceActivity.this, "哎呀,网络出错了..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }

    @Override
    public void onBackPressed() {
        // The dialog is released before the back press closes the screen.
        mContentView.releaseDialog();
        super.onBackPressed();
    }

    /**
     * 网络访问获取用户保单列表数据
     *
     * @param mPageNum  页码
     * @param pageSize  每页条数
     */
    public void getMyInsurance(int mPageNum, int pageSize) {
        // The result arrives in the handler as "get_my_insurance".
        HttpUtil.getMyInsurance(mApplication.getTokenid(), mApplication.getDeviceSession(),
                mHttpRequestResultHandler, mPageNum, pageSize, null);
    }

    /**
     * 创建查看保单pdf版的界面
     *
     * @param path 保单的URL
     */
    public void startCheckpdfActivity(String path) {
        Intent intent = new Intent(this, CheckPDFActivity.class);
        // The policy's URL is passed under the extra key "path".
        intent.putExtra("path", path);
        startActivity(intent);
    }
}
