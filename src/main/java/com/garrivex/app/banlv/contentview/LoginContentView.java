/*
 * Drives the login screen. It sets the layout, prefills the last saved login id and validates the
 * phone number and password before handing them to the activity's login. The register,
 * forgot-password, back and three third-party login buttons forward to the activity. The
 * third-party buttons are made unclickable for three seconds each time they are tapped. lastClick
 * is shared by every tap of the login button and throttles them.
 */
package com.garrivex.app.banlv.contentview;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.LoginActivity;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.StringUtil;

import java.lang.ref.WeakReference;

public class LoginContentView extends BaseContentView{
	private LoginActivity mActivity;
	private WeakReference<LoginActivity> mWeakReference;
	private EditText  mLoginidEdtxt,mPassWordEdtxt;
	private Button mLoginBtn;
	private View  mRegisterView,mForgetPassWordView,mQQLoginView,mBackBtn,mWechatLoginView,mWeiboLoginView;
	/**
	 * Time in milliseconds of the last login tap that got past the throttle; starting at 0 lets
	 * the first tap through.
	 */
	private long lastClick = 0;

	public LoginContentView(LoginActivity activity) {
		mWeakReference = new WeakReference<LoginActivity>(activity);
		mActivity = mWeakReference.get();
		initView();
		setListener();
	}

	private void setListener() {
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps within 4000ms of the last accepted one are ignored, even when that one
				// failed validation. For example, a tap at t shows an error, and a corrected tap
				// at t+3s does nothing.
				if (System.currentTimeMillis() - lastClick > 4000) {
					lastClick = System.currentTimeMillis();
					// Checks run in order: empty id, an id StringUtil.isPhonenum rejects, empty
					// password, then a trimmed length outside 6–16. The first failure shows a
					// toast and stops.
					if(mLoginidEdtxt.getText().toString().trim().equals("")){
						Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
					}else if(!StringUtil.isPhonenum(mLoginidEdtxt.getText().toString().trim())){
						Toast.makeText(mActivity, "无效手机号码", Toast.LENGTH_SHORT).show();
					}else if(mPassWordEdtxt.getText().toString().trim().equals("")){
						Toast.makeText(mActivity, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
					}else if(mPassWordEdtxt.getText().toString().trim().length()<6||mPassWordEdtxt.getText().toString().trim().length()>16){
						Toast.makeText(mActivity, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
					}else{
						// The id is saved before login is attempted, so it is prefilled next time
						// whatever the login result.
						SharePreferenceUtil.saveString(mActivity, "loginId", mLoginidEdtxt.getText().toString().trim());
						mActivity.login(mLoginidEdtxt.getText().toString().trim(), mPassWordEdtxt.getText().toString().trim());
					}
				}
			}
		});
		mRegisterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.toRegister();
			}
		});
		mForgetPassWordView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.toForgetPassWord();
			}
		});
		mQQLoginView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blocks repeat taps on this button for three seconds before the third-party login
				// starts.
				disabledView(v);
				mActivity.qqLogin();
			}
		});
		mWeiboLoginView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				disabledView(v);
				mActivity.weiboLogin();
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mWechatLoginView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				disabledView(v);
				mActivity.wechatLogin();
			}
		});
	}
	
	private void initView(){
		mActivity.setContentView(R.layout.activity_login);
		initBaseContentView();
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mLoginBtn = (Button) mActivity.findViewById(R.id.login_button);
		mLoginidEdtxt = (EditText) mActivity.findViewById(R.id.loginid_edittext);
		mPassWordEdtxt = (EditText) mActivity.findViewById(R.id.password_edittext);
		mRegisterView = mActivity.findViewById(R.id.register_view);
		mForgetPassWordView = mActivity.findViewById(R.id.forget_password_view);
		mQQLoginView = mActivity.findViewById(R.id.qq_login_btn);
		mWechatLoginView = mActivity.findViewById(R.id.wechat_login_btn);
		mWeiboLoginView = mActivity.findViewById(R.id.weibo_login_btn);
		String loginId = SharePreferenceUtil.getString(mActivity, "loginId");
		// An empty stored id leaves the field blank.
		if(!loginId.equals("")){
			mLoginidEdtxt.setText(loginId);
		}
		initLoadingDialog(false, mActivity);
	}

	@Override
	public void initBaseContentView() {
		mBaseViewGroup = (ViewGroup)mActivity.findViewById(R.id.basecontent_view);
	}
	/**
	 * Makes the view unclickable, then restores it after 3000ms through a Handler created on the
	 * calling thread, which for these click handlers is the main thread.
	 */
	public void disabledView(final View v){
		v.setClickable(false);
		 new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	v.setClickable(true);
		    }
		}, 3000);
	}
	
}
