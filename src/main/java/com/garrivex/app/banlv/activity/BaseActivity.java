/*
 * Base class for the app's screens. onCreate runs a fixed sequence: no title bar, state flag,
 * status bar tint, handler, a receiver for the kick-off and login-failure broadcasts, the volume
 * stream, the application reference, and entry into the application's activity list. Lifecycle
 * callbacks record the current stage in activityStateFlag and keep the application's
 * started-activity count and top activity up to date. finish dismisses the dialog, unregisters the
 * receiver, calls the subclass's releaseData and leaves the activity list. Subclasses supply
 * initContentView and releaseData and may override initHttpRequestResultHandler. The class also
 * offers keyboard, file-opening and screen-launching helpers.
 */
package com.garrivex.app.banlv.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.bean.FilterData;
import com.garrivex.app.banlv.bean.KickOffLineMessage;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.SystemBarTintManager;
import com.telvirix.toolset.handler.BaseHandler;
import com.telvirix.toolset.util.FileUtil;

import java.io.File;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * The values stored in activityStateFlag, which holds -1 until onCreate sets FLAG_CREATE.
	 */
	public static final int FLAG_CREATE = 0,FLAG_START = 1,FLAG_RESUME = 2,FLAG_PAUSE = 3,
			FLAG_STOP = 4,FLAG_DESTORY = 5;
	protected BroadcastReceiver mBaseReceiver;
	protected IntentFilter mBaseIntentFilter;
	protected HttpRequestResultHandler mHttpRequestResultHandler;
	protected BaseHandler mHandler;
	public BanlvApplication mApplication;
	public int activityStateFlag = -1;
	/**
	 * Both finish and onDestroy call removeBaseReceiver; this flag lets only the first call
	 * unregister.
	 */
	protected boolean isBaseReceiverRegisted = false;

	protected AlertDialog mKickoffDialog;

	private FilterData filterData;
	/**
	 * Request codes passed to startActivityForResult by showMemberInfo and showNewTravel.
	 */
	private static final int ADDFRIENDBYCONTACTS = 300;
	public static final int RELEASETRAVEL = 900;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses must call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setActivityStateFlag(FLAG_CREATE);
		setNoticeBarColor();
		initHandler();
		initBaseReceiver();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initApplication();
		// Needs mApplication, so it must come after initApplication.
		addSelfToActivityList();
	}
	protected void setNoticeBarColor() {
		// API 19 is the first level with FLAG_TRANSLUCENT_STATUS; on earlier levels the status bar
		// is left alone.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			 SystemBarTintManager tintManager = new SystemBarTintManager(this);
			 tintManager.setStatusBarTintEnabled(true);
			 tintManager.setStatusBarTintResource(R.color.black_000000);
		}
	}
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        // Sets or clears only the translucent-status bit and keeps every other window flag.
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	private void initHandler() {
		mHandler  = new BaseHandler(this);
	}
	@Override
	public void finish() {
		// Cleanup runs after super.finish, so subclasses still see their fields inside
		// releaseData.
		super.finish();
		releaseDialog();
		removeBaseReceiver();
		releaseData();
		removeSelfToActivityList();
	}
	private void releaseDialog() {
		if (mKickoffDialog!=null) {
			mKickoffDialog.dismiss();
			mKickoffDialog = null;
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // On a touch-down while an EditText has focus, the keyboard is hidden when the touch falls
	    // outside that field. ChatLogActivity is left out of this behaviour.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN && ! (BaseActivity.this instanceof ChatLogActivity) ) {
    		View v = getCurrentFocus();
    		if (v!=null) {
				if (isShouldHideInput(v, ev)) {
					hideSoftInput(v.getWindowToken());
				}
			}
	    }
	    // The event is always passed on, so the touch still reaches its target after the keyboard
	    // is hidden.
	    return super.dispatchTouchEvent(ev);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its box;
	 * the edges count as outside. For a field at window position (20,100) sized 200x50, a touch at
	 * (50,120) keeps the keyboard and a touch at (50,300) hides it.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean result = false;
		if (v != null && (v instanceof EditText)) {
		int[] leftTop = { 0, 0 };
		//获取输入框当前的location位置
		v.getLocationInWindow(leftTop);
		int left = leftTop[0];
		int top = leftTop[1];
		int bottom = top + v.getHeight();
		int right = left + v.getWidth();
		if (event.getX() > left && event.getX() < right
		&& event.getY() > top && event.getY() < bottom) {
		// 点击的是输入框区域，保留点击EditText的事件
		result = false;
		} else {
		result =  true;
		}
		}
		return result;
	}
	private void hideSoftInput(IBinder token) {
		if (token != null) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(token, InputMethodManager
		.HIDE_NOT_ALWAYS);
		}
	}
	private void removeBaseReceiver() {
		try {
			if (isBaseReceiverRegisted) {
				// Any exception from unregistering is caught and printed, so finish goes on to its
				// remaining steps.
				this.unregisterReceiver(mBaseReceiver);
				isBaseReceiverRegisted = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing here; subclasses override it to assign mHttpRequestResultHandler.
	 */
	protected void initHttpRequestResultHandler() {
	}
	protected void initBaseReceiver() {
		mBaseReceiver = new  BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.garrivex.app.banlv_kick_off_line")) {
				    // User info is cleared as soon as the kick-off arrives, before the dialog
				    // shows. The dialog cannot be cancelled, so its confirm button is the only way
				    // out.
				    mApplication.getUserInfoManger().cleanUserInfo();
					KickOffLineMessage data =  (KickOffLineMessage) intent.getSerializableExtra("data");
					AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this);
					dialog.setCancelable(false);
					// The message is built from the fields of the serialized extra "data", so that
					// extra must be present in the broadcast.
					dialog.setMessage("您的账号在"+data.data.createdate+" "+data.data.createtime+"于设备"+data.data.device+"上登录，如非本人操作，请尽快修改密码");
					dialog.setTitle("警告");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							mApplication.getUserInfoManger().cleanUserInfo();
							finish();
							// Confirming finishes this screen and then restarts the app.
							mApplication.restartApp();
						}
					});
					mKickoffDialog = dialog.create();
					mKickoffDialog.show();
				} else if (intent.getAction().equals("com.garrivex.app.banlv_login_fail")) {
					// LoginActivity is left out so that a failed login does not restart the app
					// from the login screen itself.
					if (!(BaseActivity.this instanceof LoginActivity)) {
					    Toast.makeText(mApplication,"登录信息已失效，请重新登录",Toast.LENGTH_SHORT).show();
					    mApplication.restartApp();
					} 
				}
			}
		};
		mBaseIntentFilter = new IntentFilter();
		mBaseIntentFilter.addAction("com.garrivex.app.banlv_kick_off_line");
		mBaseIntentFilter.addAction("com.garrivex.app.banlv_login_fail");
	    // Only this app sends these: another app's broadcast must not log the member out
	    registerAppReceiver(mBaseReceiver, mBaseIntentFilter);
	    isBaseReceiverRegisted = true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also unregisters here, which covers an activity destroyed without going through finish.
		removeBaseReceiver();
	}
	/** Registers a receiver for this app's own broadcasts: from API 33 other apps can't reach it. */
	protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	abstract protected void initContentView();

	private void addSelfToActivityList() {
		mApplication.addActivity(this);
	}
	private void removeSelfToActivityList() {
		mApplication.removeActivity(this);
	}
	private void setTopActivity(){
		mApplication.setTopActivity(this);
	}
	private void relseTopActivity(){
		mApplication.relseTopActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mApplication.getNoticManger().cancle();
		setActivityStateFlag(FLAG_START);
		// Raised in onStart and lowered in onStop, so the count equals the number of started
		// activities.
		mApplication.activityCount++;
		setTopActivity();
	}
	@Override
	protected void onPause() {
		super.onPause();
		setActivityStateFlag(FLAG_PAUSE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setActivityStateFlag(FLAG_RESUME);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		setActivityStateFlag(FLAG_STOP);
		mApplication.activityCount--;

	}
	private void initApplication(){
		mApplication = (BanlvApplication) getApplication();

	}

	/**
	 * Ends the session: shows a toast, clears user info and restarts the app.
	 */
	public void isTokenExpire() {
		Toast.makeText(mApplication, "登录已过期", Toast.LENGTH_SHORT).show();
		mApplication.getUserInfoManger().cleanUserInfo();
		mApplication.restartApp();
	}
	private void setActivityStateFlag(int flag) {
		this.activityStateFlag = flag;
	}
	public int getActivityStateFlag(){
		return activityStateFlag;
	}
	public  void showKeyBoard(View v){
		InputMethodManager inputmanger = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputmanger.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	public  void hideKeyBoard(View v){
		if (v!=null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
		}		
	}
	public void openFile(String fileName){
		try{
			File f = new File(fileName);
			Intent intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK opens the viewer in its own task, and the MIME type is found
			// from the file by FileUtil.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = FileUtil.getMIMEType(f);
			intent.setDataAndType(Uri.fromFile(f),type);
			startActivity(intent);
		}catch(Exception e){
			Toast.makeText(mApplication, "文件打开失败", Toast.LENGTH_SHORT).show();
		}

	}

public void showTravel(int travelId,long memberId,final int travelFlag,final int position,int travelType,boolean isMasterTravel){
		
		Intent intent = new Intent(BaseActivity.this, TravelInfoActvitiy.class);
		intent.putExtra("id", travelId);
		intent.putExtra("flag", travelFlag);
		intent.putExtra("position", position);
		intent.putExtra("type", travelType);
		intent.putExtra("isMasterTravel", isMasterTravel);
		// memberId is turned into a string to compare with the stored id. For example, 42 becomes
		// "42", and isSelf is true when the stored id is also "42".
		boolean isSelf = mApplication.getUserInfoManger().getMemberid().equals(memberId+"");
		intent.putExtra("isSelf", isSelf);
		startActivity(intent);
	}
	public void showMemberInfo(String memberId,String membername) {
		Intent intent = new Intent(this,ShowMemberTravelListActivity.class);
		intent.putExtra("id", memberId);
		intent.putExtra("title", membername);
		intent.putExtra("type", 0);
		startActivityForResult(intent, ADDFRIENDBYCONTACTS);
	}

	public void showMyTravelsActivity() {
		Intent intent = new Intent(this,MyTravelListActivity.class);
		intent.putExtra("id", mApplication.getUserInfoManger().getMemberid()+"");
		intent.putExtra("type", 1);
		intent.putExtra("title", "我的足迹");
		startActivity(intent);
	}

	public void showNewTravel() {
		Intent intent = new Intent(this,ReleaseNewTravelActivity.class);
		intent.putExtra("type", "new");
		startActivityForResult(intent, RELEASETRAVEL);	
	}

	public void startLogin(){
		Intent intent  = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}

	abstract public void releaseData();
	/**
	 * Holds a FilterData object for this activity instance; it is not saved across recreation.
	 */
	public void setFilterData(FilterData filterbean) {
		filterData = filterbean;
	}

	public FilterData getFilterData() {
		return filterData;
	}
}
