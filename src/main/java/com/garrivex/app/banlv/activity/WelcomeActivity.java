/*
 * Runs the splash screen: it starts location tracking, makes sure a device session is stored and
 * matches the value PhoneInfoUtil derives for this phone, then leaves for another screen. If no
 * session is stored, or the stored one differs, it registers a new one over HTTP, and the reply
 * comes back through the handler as "get_device_session". A valid session leads to
 * checkLoginStatue, which after 1500 ms opens the intro screen on first launch and the home screen
 * otherwise. A failed registration shows a toast, stops the push service and closes the screen.
 */
package com.garrivex.app.banlv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.SystemBarTintManager;
import com.garrivex.app.banlv.map.PositionManger;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.util.PhoneInfoUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity{
	
	/**
	 * Looked up in initContentView and set to null in releaseData.
	 */
	private ViewGroup mBackGroundView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		// 带有 FLAG_ACTIVITY_BROUGHT_TO_FRONT 标记时直接结束本页面
		if((getIntent().getFlags() & getIntent().FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			// Nothing else runs in this case: no location start, no layout and no session check.
			finish();
		}
		else{
			startPositionManger();
			initContentView();
			// The handler must exist before getDeviceSession, because registerDeviceSession passes
			// mHttpRequestResultHandler to HttpUtil.
			initHttpRequestResultHandler();
			getDeviceSession();
		}
		
		
		
	}
	
	@Override
	protected void setNoticeBarColor() {
		// Status-bar tinting is applied only on API 19 (KitKat) and later; older devices keep the
		// default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.app_background_color);
			
		}
	}
	
	private void startPositionManger(){
		PositionManger.getInstance(mApplication).star();
	}
	
	private void getDeviceSession(){
		// Three outcomes: an empty stored session registers; a stored session that differs from
		// the derived one registers again; an equal one skips the network and goes straight to
		// checkLoginStatue.
		if(!mApplication.getDeviceSeeionManger().getDeviceSession().equals("")){
			String md5Session = PhoneInfoUtil.convertLocaltionDeviceSession(this);
			String locationseesion =mApplication.getDeviceSeeionManger().getDeviceSession();
			if(!md5Session.equals(locationseesion)){
				registerDeviceSession();
			}
			else{
				checkLoginStatue();
			}
			
		}
		else{
			registerDeviceSession();
			
		}
		
	}
	
	private void registerDeviceSession(){
		// The result reaches initHttpRequestResultHandler's callback with resultType
		// "get_device_session".
		HttpUtil.registerDeviceSession(mHttpRequestResultHandler, this,null);
	}
	
	private void stopPushService(){
		mApplication.stopPushService();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_welcome);
		mBackGroundView = findViewById(R.id.bagroud_view);
		
	}
	
	
	

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {
			
			@Override
			public void handlerResult(String resultType, String resultBody, String throwable,Object object) {
			
				// Only the device-session reply is handled; any other resultType is ignored.
				if(resultType.equals("get_device_session")){
					if(!resultBody.equals("")){
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(resultBody);
							// The session is stored before checkLoginStatue so later requests use
							// it. A JSON error is reported like a network failure and closes this screen.
							mApplication.getDeviceSeeionManger().setDeviceSession(jsonObject.getString("Device_Session"));
							checkLoginStatue();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mApplication, "网络连接失败，请检查网络并重试", Toast.LENGTH_SHORT).show();
							stopPushService();
							finish();
						}
						
						
						
					}
					else{
						// An empty body is treated as a network failure, but the close is delayed
						// 1500 ms on a daemon Timer thread, unlike the JSON-error branch, which
						// finishes at once.
						Toast.makeText(mApplication, "网络连接失败，请检查网络并重试", Toast.LENGTH_SHORT).show();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								stopPushService();
								finish();
							}
						};
						Timer timer = new Timer(true);
						timer.schedule(task, 1500);
						
					}
				}
				
				
				
				
			}
		};
	}

	private void checkLoginStatue(){
		
		// run() executes on the Timer's background thread, so startActivity and finish here and in
		// startHomeActivity are called off the main thread.
		TimerTask task = new TimerTask() {
		        @Override
		        public void run() {
		            if(isFirstTimeMake()){
		            	mApplication.getSettingManger().setIsFirstTimeMake(true);
		            	Intent intent = new Intent(WelcomeActivity.this,IntroduceActivity.class);
	            		startActivity(intent);
						try {
							// Waits 500 ms on the timer thread so finish comes after the intro
							// screen has been started.
							Thread.sleep(500);
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					
		            }
		            else{
		            	checkNeedLogin();
		            }
		        }
		        
		        private boolean isFirstTimeMake(){
		        	return mApplication.getSettingManger().getIsFirstTimeMake();
		        }
		    };

		    // A daemon Timer, so its thread does not keep the process alive; the task fires once
		    // after 1500 ms.
		    Timer timer = new Timer(true);
		    //延时1500ms后执行一次
		    timer.schedule(task, 1500 );
	}
	
	private void checkNeedLogin(){
			// Goes to the home screen in every case; the token is not consulted here.
			startHomeActivity();
	}
	
	private void startHomeActivity(){
		Intent intent = new Intent(this,HomeActivity.class);
		startActivity(intent);
		try {
			// Blocks the calling thread, which is the timer thread when reached through
			// checkLoginStatue, before closing this screen.
			Thread.sleep(500);
			finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private boolean isNeedLogin(){
		// True when the stored token id is the empty string.
		return (mApplication.getUserInfoManger().getTokenid().equals(""))?true:false;
	}
	
	@Override
	public void releaseData() {
		
		if(mBackGroundView != null){
			mBackGroundView = null;
		}		
		// Drops the view reference and then asks the VM to run garbage collection.
		System.gc();
		
	}
}
