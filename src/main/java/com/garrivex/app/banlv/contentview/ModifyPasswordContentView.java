/*
 * Builds the change-password screen on a ModifyPasswordActivity. initView sets the layout, looks
 * up both password fields and the buttons, and sets the title, then setListener wires up submit
 * and back. Submit checks the new password and its confirmation in order, and passes the new
 * password, untrimmed, to modifyPassWord only when every check passes.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ModifyPasswordActivity;

import java.lang.ref.WeakReference;

public class ModifyPasswordContentView extends BaseContentView {

    private WeakReference<ModifyPasswordActivity> mWeakReference;
    private ModifyPasswordActivity mActivity;
    private EditText mNewPasswordEdittext;
    private EditText mConfirmPasswordEdittext;
    private Button mSubmitBtn;
    private View mBackBtn;
    private TextView mTitleTextView;

    /**
     * initView must run before setListener, because the listeners attach to buttons that initView
     * looks up.
     */
    public ModifyPasswordContentView(ModifyPasswordActivity activity) {
        mWeakReference = new WeakReference<ModifyPasswordActivity>(activity);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }


    private void setListener() {
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. An empty or out-of-range new
                // password shows the same 6–16 toast: 5 characters fails and 16 passes.
                if (mNewPasswordEdittext.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                } else if (mNewPasswordEdittext.getText().toString().length() < 6
                        || mNewPasswordEdittext.getText().toString().length() > 16) {
                    Toast.makeText(mActivity, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The confirmation is checked only after the length passes. It must be
                    // non-empty and match exactly with no trimming, so "abc123" against "abc124"
                    // shows the mismatch toast.
                    if (mConfirmPasswordEdittext.getText().toString().equals("")) {
                        Toast.makeText(mActivity, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!mNewPasswordEdittext.getText().toString().equals(mConfirmPasswordEdittext.getText().toString())) {
                            Toast.makeText(mActivity, "两次输入密码不同，请确认密码", Toast.LENGTH_SHORT).show();
                        } else {
                            mActivity.modifyPassWord(mNewPasswordEdittext.getText().toString());
                        }
                    }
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
        // The layout must be set before the lookups below, and initBaseContentView reads
        // basecontent_view from it.
        mActivity.setContentView(R.layout.activity_modifypassword);
        initBaseContentView();
        mNewPasswordEdittext = mActivity.findViewById(R.id.new_password_edittext);
        mConfirmPasswordEdittext = mActivity.findViewById(R.id.confirm_password_edittext);
        mSubmitBtn = mActivity.findViewById(R.id.submit_button);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mTitleTextView = mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText("修改密码");
    }


    @Override
    public void initBaseContentView() {
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }
}
