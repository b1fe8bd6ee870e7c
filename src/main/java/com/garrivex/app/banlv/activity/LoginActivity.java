/*
 * Runs the login screen. Password login and the QQ and Weibo flows all end in HTTP calls whose
 * replies come back through one HttpRequestResultHandler, which branches on the result type. A
 * successful "login" or "get_userinfo" reply is parsed into UserInfo and passed to
 * BanlvMessageHandler. A login-by-token message then goes out over the ImConnect socket. The
 * outcome comes back as a broadcast to the receiver registered in onCreate, and success sets
 * RESULT_OK and finishes. A third-party login first fetches the provider's profile, then either
 * opens phone binding or fetches member info with the returned token.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.SinaUserInfoData;
import com.garrivex.app.banlv.bean.ThirdPartLoginResult;
import com.garrivex.app.banlv.bean.UserInfo;
import com.garrivex.app.banlv.contentview.LoginContentView;
import com.garrivex.app.banlv.factory.MessageFactory;
import com.garrivex.app.banlv.handler.BanlvMessageHandler;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvirix.qqutil.BaseQQUtil;
import com.telvirix.qqutil.login.QQLoginData;
import com.telvirix.qqutil.login.QQLoginUtil;
import com.telvirix.qqutil.login.QQUserInfoData;
import com.telvirix.sinautil.login.SinaLoginUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.socket.ImConnect;
import com.telvirix.wechatutil.login.WeChatLoginUtil;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements WeiboAuthListener{
	private LoginContentView mContentView;// 内容布局

	private BanlvMessageHandler mBanlvHandler;

	/**
	 * Built together in initReceiver; the filter lists the four actions the receiver handles.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	private IntentFilter mIntentFilter;

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on REGISTER.
	 */
	private static final int REGISTER = 100;
	private static final int BIND_PHONE = 200;

	/**
	 * True from registration in initReceiver until removeReceiver runs.
	 */
	private boolean isReceived = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view and result handler are created before the receiver is registered, so
		// both exist by the time any broadcast's callback uses them.
		initContentView();
		initHttpRequestResultHandler();
		initReceiver();
		startPushService();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void stopPushService() {
		mApplication.stopPushService();
	}

	private void initReceiver() {
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.garrivex.app.banlv_login_success")) {
					handlerLoginSuccess();
				} else if (intent.getAction().equals(
						"com.garrivex.app.banlv_login_fail")) {
					String msg = intent.getStringExtra("data");
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} else if (intent.getAction().equals(
						"com.garrivex.app.banlv_message_send_fail")) {
					Toast.makeText(mApplication, "网络连接失败",
							 Toast.LENGTH_SHORT).show();
				}else if(intent.getAction().equals(
						"com.garrivex.app.banlv_to_login")){
					// The token carried by this broadcast is turned into a member-info request,
					// and its reply goes to the shared result handler.
					mContentView.showDialog("授权登录中");
					HttpUtil.getMemberInfo(intent.getStringExtra("tokenid"), mApplication.getDeviceSession(), 
							mHttpRequestResultHandler,null);
					// Returning here keeps the dialog just shown open while that request runs;
					// every other action falls through to hideDialog.
					return;
				}
				mContentView.hideDialog();
			}
		};
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.garrivex.app.banlv_login_fail");
		mIntentFilter.addAction("com.garrivex.app.banlv_message_send_fail");
		mIntentFilter.addAction("com.garrivex.app.banlv_login_success");
		mIntentFilter.addAction("com.garrivex.app.banlv_to_login");
		// Only this app sends these: another app must not log in with a token of its own
		registerAppReceiver(mBroadcastReceiver, mIntentFilter);
		isReceived = true;
	}

	@Override
	protected void initContentView() {
		mContentView = new LoginContentView(this);
		mBanlvHandler = new BanlvMessageHandler(this);
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object object) {
				// An empty resultBody means failure, and throwable then holds the text shown to
				// the user.
				if (resultType.equals("login")) {
					if (!resultBody.equals("")) {
						UserInfo info = (UserInfo) JsonFactory.creatObject(
								resultBody, UserInfo.class);
						mBanlvHandler.handSuccessResult(info);
						// The dialog stays open after this; it is closed when the socket login's
						// success or failure broadcast reaches the receiver.
						ImConnect.getConnect().sendMessage(
								MessageFactory.creatLoginByTokenMessage(
										info.tokenid,
										mApplication.getDeviceSession()));
					} else {
						mContentView.hideDialog();
						Toast.makeText(mApplication, throwable,
								 Toast.LENGTH_SHORT).show();
					}
				}else if(resultType.equals("login_by_thirdpart")){
					// The dialog is closed for every outcome of this branch, including the "login"
					// case that goes on to request member info.
					mContentView.hideDialog();
					if(!resultBody.equals("")){
						//进行第三方登录绑定
						ThirdPartLoginResult result = (ThirdPartLoginResult) JsonFactory.creatObject(
								resultBody, ThirdPartLoginResult.class);
						// type "register" sends result.uuid to BindPhoneActivity under BIND_PHONE,
						// "login" fetches member info with result.tokenid, and any other type does
						// nothing.
						if(result.type.equals("register")){
							Intent intent = new Intent(LoginActivity.this,BindPhoneActivity.class);
							intent.putExtra("data",result.uuid);
							startActivityForResult(intent,BIND_PHONE);
						}else if(result.type.equals("login")){
							HttpUtil.getMemberInfo(result.tokenid, 
									mApplication.getDeviceSession(), 
									mHttpRequestResultHandler,null);
						}
					}else{
						Toast.makeText(mApplication, throwable,
								 Toast.LENGTH_SHORT).show();
					}
				}else if(resultType.equals("get_userinfo")){
					// Follows the same success path as "login", but a failure shows a fixed
					// message because throwable is not used here.
					if(!resultBody.equals("")){
						UserInfo info = (UserInfo) JsonFactory.creatObject(
								resultBody, UserInfo.class);
						mBanlvHandler.handSuccessResult(info);
						ImConnect.getConnect().sendMessage(
								MessageFactory.creatLoginByTokenMessage(
										info.tokenid,
										mApplication.getDeviceSession()));
					}else{
						mContentView.hideDialog();
						Toast.makeText(mApplication, "登录失败",
								 Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only REGISTER with result code 1 counts as a finished login; any other code, or a
		// BIND_PHONE result, leaves the screen open.
		if(requestCode == REGISTER){
			if(resultCode == 1){
				handlerLoginSuccess();
			}
		}
	}
	
	// 处理登录成功
	private void handlerLoginSuccess() {
		// Tells whichever screen started this one for a result that login completed.
		setResult(RESULT_OK);
		finish();
	}
	/**
	 * 进行登录
	 */
	public void login(String phonenum, String password) {
		// The dialog is closed by the result handler on an HTTP failure, or by the receiver once
		// the socket login reports back.
		mContentView.showDialog("登录中");
		HttpUtil.login(phonenum, password, mApplication.getDeviceSession(),
				mHttpRequestResultHandler,null);
	}
	/**
	 * 跳转到注册界面
	 */
	public void toRegister(){
		Intent intent = new Intent(this,RegisterActivity.class);
		startActivityForResult(intent,REGISTER);
	}
	/**
	 * 跳转到忘记密码界面
	 */
	public void toForgetPassWord(){
		Intent intent = new Intent(this,ForgetPassWordActivity.class);
		startActivity(intent);
	}
	@Override
	public void releaseData() {
		// 释放ui
		mContentView.releaseDialog();
		mContentView.releaseBaseContentView();
		System.gc();
	}
	@Override
	public void finish() {
		super.finish();
		removeReceiver();
	}
	@Override
	protected void onDestroy() {
		removeReceiver();
		super.onDestroy();
	}
	public void removeReceiver(){
		// Both finish and onDestroy call this, and the flag turns the second call into a no-op,
		// since Android throws IllegalArgumentException when a receiver that is not registered is
		// unregistered.
		if(isReceived){
			unregisterReceiver(mBroadcastReceiver);
			isReceived = false;
		}	
	}
	private void startPushService() {
		mApplication.startPushService();
	}
	
	public void qqLogin(){
		// QQ login runs in two steps: authorization returns QQLoginData, then a profile request
		// whose reply feeds loginByThirdPart.
		if(BaseQQUtil.isQQClientAvailable(this)){
			
			QQLoginUtil.qqLogin(this, new IUiListener(){

				@Override
				public void onComplete(Object response) {
					Toast.makeText(mApplication, "授权成功",
							 Toast.LENGTH_SHORT).show();
					final QQLoginData data = 
							(QQLoginData) JsonFactory.creatObject(response.toString()
									,QQLoginData.class);
				
					IUiListener completeListener = new IUiListener(){

						@Override
						public void onComplete(Object json) {
							QQUserInfoData qquserInfo = (QQUserInfoData)JsonFactory.
									creatObject(json.toString(), QQUserInfoData.class);
						
							String username = qquserInfo.nickname;
							// Gender is 1 only when the QQ profile gives "男"; a missing or any
							// other value leaves 0.
							int gender = 0;
							if(qquserInfo.gender != null)
							{
								if(qquserInfo.gender.equals("男"))
									gender = 1;
							}
							// The QQ province is passed in loginByThirdPart's country slot.
							String country = qquserInfo.province;
							String city = qquserInfo.city;
							String headurl = qquserInfo.figureurl_qq_2;
							
							// The openid from the authorization step, captured as the final local
							// data, identifies the user to the backend with the type "qq".
							loginByThirdPart(data.openid, 
									"qq", username, 
									gender, country, city, 
									headurl,"");
						}

						@Override
						public void onError(UiError arg0) {
							Toast.makeText(mApplication, "获取QQ用户信息失败",
									 Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel() {
							Toast.makeText(mApplication, "授权取消",
									 Toast.LENGTH_SHORT).show();
						}	
					};
					
					getQQUserInfo(data.openid, LoginActivity.this, completeListener);
					
				}

				@Override
				public void onError(UiError arg0) {
					Toast.makeText(mApplication, "授权错误", 
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel() {
					Toast.makeText(mApplication, "授权取消",
							 Toast.LENGTH_SHORT).show();
				}	
			});
		}else{
			Toast.makeText(mApplication, "请安装qq",Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void loginByThirdPart(String openid, String loginType, 
			String name, int sex, String country, String city, 
			String headurl,String deviceSession) {
		// The dialog opened here is closed by the shared result handler when the reply arrives.
		mContentView.showDialog("授权登录中");
		HttpUtil.loginByThirdPart(openid, loginType, name, sex, 
				country, city, headurl,"",mApplication.getDeviceSession(), 
				mHttpRequestResultHandler,null);
	}
	
	private void getQQUserInfo(String openid,
			LoginActivity loginActivity, IUiListener completeListener) {
		// The openid parameter is not forwarded; the profile request gets only the activity and
		// the listener.
		QQLoginUtil.getQQUserInfo(loginActivity, completeListener);
	}
	public void wechatLogin(){
		WeChatLoginUtil.login(this);
	}
	public void weiboLogin(){
		// This activity is itself the WeiboAuthListener, so the outcome arrives in onComplete,
		// onCancel or onWeiboException below.
		SinaLoginUtil.login(this,this);
	}
	
	@Override
	public void onCancel() {
		Toast.makeText(mApplication, "取消微博登录授权",
				Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onComplete(Bundle bundle) {
		// The Weibo uid serves as the openid, and together with access_token it builds the profile
		// URL fetched below.
		final String openid = bundle.getString("uid");
		String accessToken = bundle.getString("access_token");
		String url = SinaLoginUtil.getGetSinaUserInfoUrl(accessToken, openid);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody,"UTF-8");
					SinaUserInfoData sinaUserInfoData = 
							(SinaUserInfoData) JsonFactory.creatObject(json, 
									SinaUserInfoData.class);
					String name = sinaUserInfoData.name;
					String logo = sinaUserInfoData.profile_image_url;
					int gender = 0;
					// Gender is 1 only for "m"; any other value leaves 0.
					if(sinaUserInfoData.gender.equals("m"))
					{
						gender = 1;
					}
					// Location is split on spaces: "A B" gives province A and city B, and a single
					// word leaves city null.
					String[] location = sinaUserInfoData.location.split(" ");
					String province,city = null;
					province = null;
					if(location.length >0 )
						province = location[0];
					if(location.length > 1){
						city = location[1];
					}
					loginByThirdPart(openid, 
							"weibo", name, 
							gender, province, city, 
							logo,"");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(mApplication, "获取微博用户信息失败",
						Toast.LENGTH_SHORT).show();
			}
		};
		
		// The request is asynchronous, so onComplete returns before the profile arrives and
		// loginByThirdPart runs later in onSuccess.
		client.get(url, handler);
		
	}
	@Override
	public void onWeiboException(WeiboException arg0) {
		Toast.makeText(mApplication, "微博登录失败", Toast.LENGTH_SHORT).show();
	}

}
