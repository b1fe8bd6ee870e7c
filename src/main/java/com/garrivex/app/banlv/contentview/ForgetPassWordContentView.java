/*
 * Runs a password-reset form in the given activity: it sets the layout, finds the phone, code,
 * password and confirm fields, and wires three buttons. The code button checks the phone number,
 * asks the activity to send a code and starts a button countdown on a worker thread. The complete
 * button validates every field in a fixed order and hands the trimmed values to the activity only
 * when all checks pass. Back finishes the activity.
 */
package com.garrivex.app.banlv.contentview;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ForgetPassWordActivity;
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.toolset.util.ThreadUtil;

import java.lang.ref.WeakReference;

public class ForgetPassWordContentView extends BaseContentView {
    private WeakReference<ForgetPassWordActivity> mWeakReference;
    private EditText mPhoneNumEdittext;
    private EditText mVerificationCodeEdittext;
    private EditText mPasswordEdittext;
    private EditText mConfirmPasswordEdittext;
    private Button mGetVerificationCodeBtn;
    private Button mCompleteBtn;
    private TextView mTitleBarTitleTxt;
    private View mBackBtn;
    private ForgetPassWordActivity mActivity;

    public ForgetPassWordContentView(ForgetPassWordActivity activity) {
        mWeakReference = new WeakReference<>(activity);
        mActivity = mWeakReference.get();
        // initView must run first so that the buttons exist when the listeners are attached.
        initView();
        setListener();
    }

    private void setListener() {
        mGetVerificationCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed before both checks, so input made only of spaces counts as
                // empty.
                if (!mPhoneNumEdittext.getText().toString().trim().equals("")) {
                    if (StringUtil.isPhonenum(mPhoneNumEdittext.getText().toString().trim())){
                        mActivity.getVerfycode(mPhoneNumEdittext.getText().toString().trim());
                        // The countdown starts as soon as the request is handed off, without
                        // waiting for its outcome.
                        setVerificationCodeButtonText();
                    }else {
                        Toast.makeText(mActivity, "无效手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, and each failure shows one toast: empty phone,
                // empty code, empty password, length outside 6 to 16 characters, then confirm
                // mismatch. For example, a trimmed password of five characters passes the empty
                // check and fails the length check. Only the code button runs the phone format
                // check.
                if (mPhoneNumEdittext.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (mVerificationCodeEdittext.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (mPasswordEdittext.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                } else if (mPasswordEdittext.getText().toString().trim().length()< 6 || mPasswordEdittext.getText().toString().trim().length() > 16) {
                    Toast.makeText(mActivity, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                }else if(!mConfirmPasswordEdittext.getText().toString().trim().equals(mPasswordEdittext.getText().toString().trim())){
                    Toast.makeText(mActivity, "两次输入密码不同", Toast.LENGTH_SHORT).show();
                } else {
                    mActivity.toFindPassWord(mPhoneNumEdittext.getText().toString().trim(),mVerificationCodeEdittext.getText().toString().trim(),mPasswordEdittext.getText().toString().trim());
                }
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void initView() {
        // The layout is set before initBaseContentView, because its lookup of the base container
        // depends on it.
        mActivity.setContentView(R.layout.activity_register_and_forget_password);
        initBaseContentView();
        mGetVerificationCodeBtn = mActivity.findViewById(R.id.get_verification_code_btn);
        mPhoneNumEdittext = mActivity.findViewById(R.id.phone_num_edittext);
        mVerificationCodeEdittext = mActivity.findViewById(R.id.verification_code_edittext);
        mPasswordEdittext = mActivity.findViewById(R.id.password_edittext);
        mCompleteBtn = mActivity.findViewById(R.id.complete_button);
        // The button and title text are set in code instead of being taken from the layout.
        mCompleteBtn.setText("重置密码");
        mConfirmPasswordEdittext = mActivity.findViewById(R.id.confirm_password_edittext);
        mTitleBarTitleTxt = mActivity.findViewById(R.id.title_textview);
        mTitleBarTitleTxt.setText("找回密码");
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        initLoadingDialog(false, mActivity);
    }

    /**
     * set verification code button text
     */
    private void setVerificationCodeButtonText() {
        // Created on the click's thread, the main thread, so the Handler is bound to the main
        // looper and the label updates posted through it run where views may be touched.
        final Handler handler = new Handler();
        ThreadUtil.childThread(new Thread(new Runnable() {
            @Override
            public void run() {
                // Sixty passes, one per second. Indexes 59 to 1 disable the button and show the
                // remaining seconds; index 0 restores the label and re-enables the button, so the
                // button stays locked for about 59 seconds. The loop also sleeps once after index
                // 0 before the thread ends.
                for (int i = 59; i >= 0; i--) {
                    // Copied to a final local so that the posted Runnable captures this pass's
                    // value rather than the changing loop variable.
                    final int index = i;
                    ThreadUtil.uiThread(handler, new Runnable() {
                        @Override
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
        // Needs the layout set in initView; stores the base container in the inherited field.
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }
}
