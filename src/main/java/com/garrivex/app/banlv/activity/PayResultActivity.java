/*
 * Fetches and shows the payment result for the order number in the launching intent, and offers a
 * jump back to that order's details. onCreate builds the view, then the result handler, and only
 * then sends the request, whose "get_pay_result" reply fills the result view or shows the failure
 * view.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.OrderPayResult;
import com.garrivex.app.banlv.contentview.PayResultContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class PayResultActivity extends BaseActivity {

	private PayResultContentView mContentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initContentView();
		this.initHttpRequestResultHandler();
		this.getPayResult();
	}
	public void getPayResult(){
		this.mContentView.showDialog("正在获取支付结果");
		HttpUtil.getPayResult(mApplication.getTokenid(), mApplication.getDeviceSession(), 
				this.mHttpRequestResultHandler, 
				this.getIntent().getStringExtra("orderno"),null);
	}
	@Override
	protected void initHttpRequestResultHandler() {
		super.initHttpRequestResultHandler();
		this.mHttpRequestResultHandler = new HttpRequestResultHandler(){

			@Override
			public void handlerResult(String resultType, String resuleBody, String throwable, Object obj) {
				mContentView.hideDialog();
				if(resultType.equals("get_pay_result")){
					// An empty body means the request failed, so the failure view is shown along
					// with a retry toast.
					if(!resuleBody.equals("")){
						OrderPayResult mPayResult = (OrderPayResult) JsonFactory
								.creatObject(resuleBody, OrderPayResult.class);
						mContentView.showPayResultContentView();
						mContentView.upDataPayResultView(mPayResult);
					}else{
						mContentView.showLoadingFailView();
						Toast.makeText(mApplication,
								"网络异常，请重试",Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	@Override
	protected void initContentView() {
		this.mContentView = new PayResultContentView(this);
	}

	@Override
	public void releaseData() {
		// Releases the content view's progress dialog.
		this.mContentView.releaseDialog();
	}
	public void checkOrderInfo(){
		Intent intent = new Intent(this, OrderInfoActivity.class);
		int orderid=this.getIntent().getIntExtra("orderid", 0);
		intent.putExtra("orderid", orderid);
		startActivity(intent);
		// Opens the order details with the order id passed in (default 0) and closes this screen,
		// so back does not return to it.
		finish();
		
	}


}
