/*
 * Runs the withdrawal form screen, whose layout and input are handled by WithdrawalsContentView,
 * which is built with this activity. Requests go out through the public methods applyCash and
 * isBindWeChat, and both replies come back to one handler, told apart by resultType. An
 * "is_bind_chat" reply is parsed into WechatOpenId, and its wechatid is passed back to the content
 * view's applyCash. A successful "apply_pay_findMemberCash" reply opens WithdrawalsResultActivity
 * with the content view's detailed data and closes this screen.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.WechatOpenId;
import com.garrivex.app.banlv.contentview.WithdrawalsContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class WithdrawalsActivity extends BaseActivity{
	
	private WithdrawalsContentView mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
		// Each creation sends an implicit broadcast that carries only this action and no extras.
		Intent intent = new Intent();
		intent.setAction("com.garrivex.app.banlv_to_use_discout");
		sendBroadcast(intent);
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			
			@Override
			public void handlerResult(String resultType, String resultBody, String throwable,Object obj) {
				if(resultType.equals("apply_pay_findMemberCash")){
					
					// Any non-empty body counts as success; the body itself is not parsed.
					if(!resultBody.equals("")){
						Intent intent = new Intent(WithdrawalsActivity.this,WithdrawalsResultActivity.class);
						// Type 0 tells WithdrawalsResultActivity to show the passed data instead
						// of fetching a record by id.
						intent.putExtra("type", 0);
						intent.putExtra("data", mContentView.getDetailedData());
						startActivity(intent);
						finish();
						
					}
					else{
						Toast.makeText(WithdrawalsActivity.this, "网络出错了...", Toast.LENGTH_SHORT).show();
					}
					
					
						
				}
				
					
				else if(resultType.equals("is_bind_chat")){
					
					if(!resultBody.equals("")){
						
						// The body is parsed by JsonFactory into WechatOpenId, and only its
						// wechatid field is used.
						WechatOpenId wechatOpenId = (WechatOpenId)JsonFactory.creatObject(resultBody, WechatOpenId.class);
						mContentView.applyCash(wechatOpenId.wechatid);
						
					}
					else{
						// An empty body shows the handler's throwable text instead of a fixed
						// message.
						Toast.makeText(WithdrawalsActivity.this, throwable, Toast.LENGTH_SHORT).show();
					}
					
					
						
				}
				
			}
		};
	}

	@Override
	protected void initContentView() {
		// No setContentView is called here, so building the content view is the only layout step.
		mContentView = new WithdrawalsContentView(this);
		
	}

	

	@Override
	public void releaseData() {
		
	}
	
	public void applyCash(String bankname,String money,String bankaccountname,String bankaccountnum,String linkphone){
		// Sends the form values with the application's token id and device session; the reply
		// arrives as "apply_pay_findMemberCash".
		HttpUtil.ApplymemberDrawCash(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, bankname, money, bankaccountname, bankaccountnum, linkphone, null);
	}
	
	public void isBindWeChat(String num){
		// The reply arrives as "is_bind_chat" and leads to applyCash in the content view.
		HttpUtil.isBindWeChat(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, num, null);
	}

}
