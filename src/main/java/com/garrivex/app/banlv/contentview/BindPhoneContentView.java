/*
 * Builds the bind-phone screen: a phone field, a get-code button with a 60-second countdown, a
 * code field, an agreement checkbox with a link, and a bind button. Input is checked here before
 * calling the activity's getVerfycode, toBindPhone or showProtocolContent. Here
 * initBaseContentView sets the layout and finds every view, so it must run before setListener.
 */
package com.garrivex.app.banlv.contentview;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.BindPhoneActivity;
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.toolset.util.ThreadUtil;

import java.lang.ref.WeakReference;

/**
 * 绑定手机界面
 */
public class BindPhoneContentView extends BaseContentView {
	private View mBackBtn;
	private TextView mTitleTextView;
	private EditText mPhoneNumEdittext;
	private Button mGetVerficationBtn;
	private EditText mVerificationCodeEdittext;
	private Button mCompleteBtn;

	private View mProtocolView;
	/* 阅读并同意 */
	private CheckBox mProtocoSeclectBtn;
	/* 协议内容 */
	private View mProtocolContentView;
	// 界面所属activity
	private WeakReference<BindPhoneActivity> mWeakReference;
	private BindPhoneActivity mActivity;

	public BindPhoneContentView(BindPhoneActivity mActivity) {
		mWeakReference = new WeakReference<BindPhoneActivity>(mActivity);
		this.mActivity = mWeakReference.get();

		initBaseContentView();
		setListener();

	}

	private void setListener() {
		// 返回按钮
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mActivity.finish();
			}
		});

		// 获取验证码点击事件
		mGetVerficationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field shows a toast; a non-empty one must also pass
				// StringUtil.isPhonenum before the code request and countdown.
				if (!mPhoneNumEdittext.getText().toString().equals("")) {
					if (StringUtil.isPhonenum(mPhoneNumEdittext.getText()
							.toString())) {
						mActivity.getVerfycode(mPhoneNumEdittext.getText()
								.toString());
						// The countdown starts right after the request call, whatever the
						// request's outcome.
						setVerificationCodeButtonText();
					} else {
						Toast.makeText(mActivity, "无效手机号码",
								Toast.LENGTH_SHORT).show();
					}

				} else {

					Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 完成按钮事件
		mCompleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: phone, code, then agreement, and only the first failure
				// shows its toast. Here the phone is only checked for being non-empty.
				if (mPhoneNumEdittext.getText().toString().equals("")) {
					Toast.makeText(mActivity, "请输入手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (mVerificationCodeEdittext.getText().toString()
						.equals("")) {
					Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT)
							.show();

				} else if(!mProtocoSeclectBtn.isChecked()){
					Toast.makeText(mActivity, "请先阅读协议", Toast.LENGTH_SHORT)
					.show();
				}else{
					mActivity.toBindPhone(mPhoneNumEdittext.getText()
							.toString(), mVerificationCodeEdittext.getText()
							.toString());
				}
			}
		});

		// 协议内容
		mProtocolContentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.showProtocolContent();
			}
		});
		
	}

	private void setVerificationCodeButtonText() {
		// Created while a click is being handled, so it belongs to the main thread's looper; it is
		// passed with each button update to ThreadUtil.uiThread.
		final Handler handler = new Handler();
		ThreadUtil.childThread(new Thread(new Runnable() {
			@Override
			public void run() {
				// Sixty steps, one per second: the button shows 59秒 down to 1秒 while disabled,
				// then at 0 gets its label back and is enabled again.
				for (int i = 59; i >= 0; i--) {
					final int index = i;
					ThreadUtil.uiThread(handler, new Runnable() {
						@Override
						public void run() {
							if (index != 0) {
								mGetVerficationBtn.setEnabled(false);
								mGetVerficationBtn.setText(index + "秒");
							} else {
								mGetVerficationBtn.setText("获取验证码");
								mGetVerficationBtn.setEnabled(true);
							}
						}
					});
					try {
						// Sleeping on the background thread keeps the main thread free between
						// updates.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only printed, and the countdown goes on.
						e.printStackTrace();
					}
				}
			}
		}));
	}

	@Override
	public void initBaseContentView() {
		mActivity.setContentView(R.layout.activity_bindphone);

		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mTitleTextView = mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText("绑定手机");
		mPhoneNumEdittext = (EditText) mActivity
				.findViewById(R.id.phone_num_edittext);
		mGetVerficationBtn = (Button) mActivity
				.findViewById(R.id.get_verification_code_btn);
		mVerificationCodeEdittext = (EditText) mActivity
				.findViewById(R.id.verification_code_edittext);
		mCompleteBtn = mActivity.findViewById(R.id.complete_button);
		mProtocolView = mActivity.findViewById(R.id.protocol_view);
		// The agreement row is made visible on this screen.
		mProtocolView.setVisibility(View.VISIBLE);
		mProtocolContentView = mActivity.findViewById(R.id.protocol_content_btn);
		mProtocoSeclectBtn = (CheckBox) mActivity
				.findViewById(R.id.protocol_seclect_btn);
		// The shared complete button is relabeled for binding.
		mCompleteBtn.setText("绑定");
	}
}
