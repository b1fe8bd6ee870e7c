/*
 * Drives the password reset flow: it requests a verification code for a phone number, then submits
 * the new password together with that code. The reply to the code request includes an rcode, which
 * is stored and sent back with the reset request. Every reply first hides the progress dialog and
 * is then handled according to its type.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.RcodeResult;
import com.garrivex.app.banlv.contentview.ForgetPassWordContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class ForgetPassWordActivity extends BaseActivity{
	
	private ForgetPassWordContentView mContentView;
	/**
	 * Stays null until a get_verify_code reply parses successfully, and each later successful code
	 * request overwrites it.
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
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
		
			
			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object object) {
				mContentView.hideDialog();
				if(resultType.equals("get_verify_code")){
					// A null parse result is treated as a failure, and the throwable text is shown
					// as the message.
					RcodeResult result = JsonFactory.creatObject(resultBody, RcodeResult.class);
					if(result!=null){
						mRCode = result.rcode;
					}else{
						Toast.makeText(mApplication, throwable, 0).show();
					}
				}else if(resultType.equals("find_password")){
					// A non-empty body means the password was reset, so the screen closes right
					// after the toast.
					if(!resultBody.equals("")){
						Toast.makeText(mApplication, "重置密码成功", 0).show();
						finish();
					}else{
						Toast.makeText(mApplication, throwable, 0).show();
					}
				}
			}
		};
	}
	
	@Override
	protected void initContentView() {
		mContentView = new ForgetPassWordContentView(this);
	}
	
	public void getVerfycode(String phonenum){
		// Passes "reset" as the purpose of the code. No progress dialog is shown here, although
		// the reply still calls hideDialog.
		HttpUtil.getVerifycode(mApplication.getDeviceSeeionManger().getDeviceSession(), mHttpRequestResultHandler, phonenum, "reset", null);
	}
	
	public void toFindPassWord(String phonenum,String verifycode,String password){
		mContentView.showDialog("");
		// Sends whatever rcode the most recent code reply stored.
		HttpUtil.findPassWord(mApplication.getDeviceSeeionManger().getDeviceSession(), mHttpRequestResultHandler, phonenum, password, verifycode, mRCode, null);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();
		System.gc();
	}
}
