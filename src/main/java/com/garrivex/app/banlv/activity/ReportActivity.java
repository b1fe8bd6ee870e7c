/*
 * Lets the user write a complaint about another member and sends it to the server. onCreate finds
 * the views, installs the result handler and then wires the back and submit buttons, so the views
 * and handler exist before any click can reach them. Submitting non-empty text calls
 * HttpUtil.reportMember with the member id taken from the launching intent. When the "report"
 * reply has a body, the handler shows a success toast and closes the screen.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;

public class ReportActivity extends BaseActivity {

    private EditText mReportContentEdittext;
    private View mBackBtn;
    private TextView mTitleTextView;
    private View mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initHttpRequestResultHandler();
        setListener();
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody,
                                      String throwable, Object object) {
                // Replies of other types are ignored. An empty body is the failure signal, and the
                // screen stays open so the user can submit again.
                if (resultType.equals("report")) {
                    if (!resultBody.equals("")) {
                        Toast.makeText(mApplication, "举报成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mApplication, "举报失败啦", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private void setListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text box is refused locally with a toast, and no request is sent.
                if (!mReportContentEdittext.getText().toString().equals("")) {
                    reportMember(mReportContentEdittext.getText().toString());
                } else {
                    Toast.makeText(mApplication, "内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void reportMember(String content) {
        // The reported id comes from the "id" extra of the launching intent, and the target kind
        // is fixed to "MEMBER". The handler expects the reply under result type "report".
        HttpUtil.reportMember(mApplication.getTokenid(), mApplication.getDeviceSession(),
                mHttpRequestResultHandler, getIntent().getStringExtra("id"),
                "MEMBER", content, null);
    }

    @Override
    public void releaseData() {
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_report);
        mTitleTextView = findViewById(R.id.title_textview);
        mTitleTextView.setText("举报");
        mBackBtn = findViewById(R.id.back_btn);
        mReportContentEdittext = findViewById(R.id.report_content_edittext);
        mSubmitBtn = findViewById(R.id.submit_btn);
    }

}
