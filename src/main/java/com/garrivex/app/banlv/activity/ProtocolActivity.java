/*
 * Shows a fixed user-agreement web page under a title bar whose back button just closes the
 * screen.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.ui.webview.BanlvWebView;

public class ProtocolActivity extends BaseActivity {
    private ViewGroup mMainView;
    private BanlvWebView mWebView;
    private View mBackBtn;
    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is built first because setListener needs mBackBtn, which is assigned
        // there.
        initContentView();
        setListener();
    }

    private void setListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_protocol);
        mMainView = findViewById(R.id.main_view);
        // The web view is built in code with the application context rather than taken from the
        // layout, then added to main_view filling its parent.
        mWebView = new BanlvWebView(mApplication);
        LinearLayout.LayoutParams lp_web = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(lp_web);
        mMainView.addView(mWebView);
        mWebView.loadUrl("https://h5.company.example/agreement.html");
        mBackBtn = findViewById(R.id.back_btn);
        mTitleTextView = findViewById(R.id.title_textview);
        mTitleTextView.setText("示例用户协议");
    }

    @Override
    public void releaseData() {
        // Detaches the web view from its parent before destroying it, then drops the reference.
        mMainView.removeView(mWebView);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
