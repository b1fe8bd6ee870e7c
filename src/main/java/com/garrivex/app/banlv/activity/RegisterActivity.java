/*
 * Registration screen whose UI lives in RegisterContentView, which calls back into toRegister,
 * getVerfycode and showProtocolContent. Both HTTP requests report through one result handler that
 * branches on the result type string. A verification-code reply stores an rcode that the later
 * register request sends along. A successful register hands the user info to the message handler
 * and sends a token login over the IM connection. A broadcast receiver for login success or
 * failure then closes the screen, unregistered at most once through a flag.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.RcodeResult;
import com.garrivex.app.banlv.bean.UserInfo;
import com.garrivex.app.banlv.contentview.RegisterContentView;
import com.garrivex.app.banlv.factory.MessageFactory;
import com.garrivex.app.banlv.handler.BanlvMessageHandler;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.socket.ImConnect;

public class RegisterActivity extends BaseActivity {
	private RegisterContentView mContentView;
	private BanlvMessageHandler mBanlvHandler;
	/**
	 * Stays null until a "get_verify_code" reply is parsed; toRegister sends whatever value is
	 * held at that moment.
	 */
	private String mRCode;
	private BroadcastReceiver mReceiver;
	private boolean isReceiverRegisted = false;
	private IntentFilter mIntentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the result handler, which calls it on a successful registration.
		mBanlvHandler = new BanlvMessageHandler(this);
		initContentView();
		initReceiver();
		initHttpRequestResultHandler();
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object params) {
				// Runs for every result type, so the progress dialog opened by toRegister is
				// always closed.
				mContentView.hideDialog();
				if (resultType.equals("get_verify_code")) {
					RcodeResult result = (RcodeResult) JsonFactory
							.creatObject(resultBody, RcodeResult.class);
					if (result != null) {
						mRCode = result.rcode;
					} else {
						Toast.makeText(RegisterActivity.this, throwable, Toast.LENGTH_SHORT).show();
					}
				} else if (resultType.equals("register")) {
					UserInfo result = JsonFactory.creatObject(
							resultBody, UserInfo.class);
					if (result != null) {
						Toast.makeText(RegisterActivity.this,"注册成功", Toast.LENGTH_SHORT).show();
						mBanlvHandler.handSuccessResult(result);
						// Registration success is followed by a login with the new token; the
						// screen closes only when the login success or fail broadcast comes back.
						ImConnect.getConnect().sendMessage(
								MessageFactory.creatLoginByTokenMessage(
										result.tokenid,
										mApplication.getDeviceSession()));
					} else {
						Toast.makeText(RegisterActivity.this, throwable, Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	@Override
	protected void initContentView() {
		mContentView = new RegisterContentView(this);
	}

	public void toRegister(String phonenum, String verifycode, String password) {
		mContentView.showDialog("");
		HttpUtil.register(mApplication.getDeviceSession(),
				mHttpRequestResultHandler, phonenum, password, verifycode,
				mRCode, null);
	}

	public void getVerfycode(String phonenum) {
		HttpUtil.getVerifycode(mApplication.getDeviceSession(),
				mHttpRequestResultHandler, phonenum, "new", null);
	}

	private void initReceiver() {
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.garrivex.app.banlv_login_success")) {
					// Result code 1 tells the caller the login succeeded; a fail broadcast closes
					// the screen with no result set.
					RegisterActivity.this.setResult(1);
					finish();
				} else {
					finish();
				}
			}
		};
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.garrivex.app.banlv_login_success");
		mIntentFilter.addAction("com.garrivex.app.banlv_login_fail");
		registerAppReceiver(mReceiver, mIntentFilter);
		// The flag lets finish and onDestroy both call removeReceiver, yet unregister only once;
		// unregistering an already removed receiver throws IllegalArgumentException.
		isReceiverRegisted = true;
	}

	protected void removeReceiver() {
		if (isReceiverRegisted) {
			unregisterReceiver(mReceiver);
			isReceiverRegisted = false;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Unregistering here stops further broadcasts from reaching a finishing screen, before
		// onDestroy runs.
		removeReceiver();
	}

	@Override
	protected void onDestroy() {
		removeReceiver();
		super.onDestroy();
	}
	
	@Override
	public void releaseData() {
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();
		// Only asks the runtime to collect; the release calls above do the actual cleanup.
		System.gc();
	}

	public void showProtocolContent() {
		Intent intent = new Intent(this,ProtocolActivity.class);
		startActivity(intent);
	}
	
	
}
