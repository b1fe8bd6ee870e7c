/*
 * Drives the registration screen: it validates the phone number, verification code, passwords and
 * agreement checkbox, asks the activity for a code or a registration, and counts the code button
 * down for a minute. Views are found in initView before setListener attaches handlers to them.
 * Every value passed on to the activity is trimmed of surrounding whitespace.
 */
package com.garrivex.app.banlv.contentview;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.RegisterActivity;
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.toolset.util.ThreadUtil;

import java.lang.ref.WeakReference;

public class RegisterContentView extends BaseContentView {

    private EditText mPhoneNumEdittext;
    private EditText mVerificationCodeEdittext;
    private EditText mPasswordEdittext;
    private EditText mConfirmPasswordEdittext;
    private RegisterActivity mActivity;
    private WeakReference<RegisterActivity> mWeakReference;
    private View mBackBtn;
    private TextView mTitleBarTitleTxt;
    private Button mRegisterBtn;
    private Button mGetVerificationCodeBtn;
    private View mProtocolView;
    private View mProtocolContentView;
    private CheckBox mProtocoSeclectBtn;

    public RegisterContentView(RegisterActivity activty) {
        mWeakReference = new WeakReference<RegisterActivity>(activty);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    private void setListener() {

        // 获取验证码按钮点击事件
        mGetVerificationCodeBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The number is checked first for being empty and then for its format with
                // StringUtil.isPhonenum; the countdown starts only after a code has been
                // requested.
                if (!mPhoneNumEdittext.getText().toString().trim().equals("")) {
                    if (StringUtil.isPhonenum(mPhoneNumEdittext.getText().toString().trim())) {
                        mActivity.getVerfycode(mPhoneNumEdittext.getText().toString().trim());
                        setVerificationCodeButtonText();

                    } else {
                        Toast.makeText(mActivity, "无效手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 注册按钮点击事件
        mRegisterBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The checks run in order and stop at the first failure with its own toast, so
                // only the earliest problem is reported.
                if (mPhoneNumEdittext.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!StringUtil.isPhonenum(mPhoneNumEdittext.getText().toString().trim())) {
                    Toast.makeText(mActivity, "无效手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mVerificationCodeEdittext.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mPasswordEdittext.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mPasswordEdittext.getText().toString().trim().length() < 6
                        || mPasswordEdittext.getText().toString().trim().length() > 16) {
                    Toast.makeText(mActivity, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!mConfirmPasswordEdittext.getText().toString().trim().equals(mPasswordEdittext.getText().toString().trim())) {
                    Toast.makeText(mActivity, "两次输入密码不同", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!mProtocoSeclectBtn.isChecked()) {
                    Toast.makeText(mActivity, "请先阅读协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when every check above has passed; arguments go in the order phone,
                // code, password.
                mActivity.toRegister(mPhoneNumEdittext.getText().toString().trim(), mVerificationCodeEdittext.getText().toString().trim(), mPasswordEdittext
                    .getText().toString().trim());
            }
        });

        mBackBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mProtocolContentView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                mActivity.showProtocolContent();
            }
        });
    }

    private void initView() {
        // The layout must be set before any findViewById below, including the one inside
        // initBaseContentView.
        mActivity.setContentView(R.layout.activity_register_and_forget_password);
        initBaseContentView();
        mGetVerificationCodeBtn = mActivity.findViewById(R.id.get_verification_code_btn);
        mPhoneNumEdittext = mActivity.findViewById(R.id.phone_num_edittext);
        mVerificationCodeEdittext = mActivity.findViewById(R.id.verification_code_edittext);
        mPasswordEdittext = mActivity.findViewById(R.id.password_edittext);
        mRegisterBtn = mActivity.findViewById(R.id.complete_button);
        mRegisterBtn.setText("完成注册");
        mConfirmPasswordEdittext = mActivity.findViewById(R.id.confirm_password_edittext);
        mTitleBarTitleTxt = mActivity.findViewById(R.id.title_textview);
        mTitleBarTitleTxt.setText("注册");
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mProtocolView = mActivity.findViewById(R.id.protocol_view);
        mProtocolContentView = mActivity.findViewById(R.id.protocol_content_btn);
        mProtocoSeclectBtn = mActivity.findViewById(R.id.protocol_seclect_btn);
        // The protocol row is made visible here on every construction.
        showProtocolView();
        initLoadingDialog(false, mActivity);
    }

    // 设置获取验证码按钮显示时间并且时间读秒变化
    private void setVerificationCodeButtonText() {
        // The Handler is created on the thread running the click and given to ThreadUtil.uiThread
        // for each step, so the button is updated from the posted Runnables rather than from the
        // loop thread.
        final Handler handler = new Handler();
        ThreadUtil.childThread(new Thread(new Runnable() {

            @Override
            public void run() {

                // Sixty steps, one per second: i = 59 shows "59秒" and disables the button, and i =
                // 0, posted after 59 sleeps, restores the label and enables the button again.
                for (int i = 59; i >= 0; i--) {
                    // The anonymous Runnable needs a final copy of the loop counter to capture.
                    final int index = i;
                    ThreadUtil.uiThread(handler, new Runnable() {
                        public void run() {
                            if (index != 0) {
                                mGetVerificationCodeBtn.setEnabled(false);
                                mGetVerificationCodeBtn.setText(index + "秒");
                            } else {
                                mGetVerificationCodeBtn.setText("获取验证码");
                                mGetVerificationCodeBtn.setEnabled(true);
                            }
                        }
                    });

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }));

    }

    @Override
    public void initBaseContentView() {
        // Only the base container is looked up here; the remaining views are found in initView.
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }

    // 显示协议view
    public void showProtocolView() {
        mProtocolView.setVisibility(View.VISIBLE);
    }
}
