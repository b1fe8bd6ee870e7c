/*
 * Shows the about-us screen. It builds the view, wires the back and user-agreement buttons, then
 * asks the server for the about text and displays it. If the reply body is empty, it shows
 * built-in text instead. The result handler must exist before initData runs, because the request
 * is given that handler.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.AboutUsData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.toolset.factory.JsonFactory;

/**
 * app相关信息
 * 
 * @ClassName: AboutBanlvActivity
 */
public class AboutBanlvActivity extends BaseActivity {

	private TextView mTitleTv;

	private View mBackView;

	private TextView mContentTv;

	private TextView mUserAgreementTv;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHttpRequestResultHandler();
		initContentView();
		setListener();
		initData();
	}

	private void initData() {
		// 获取网络服务端数据
		HttpUtil.getAboutUstext(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, null);
	}

	private void setListener() {
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				AboutBanlvActivity.this.finish();
			}
		});

		mUserAgreementTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showProtocolContent();
			}
		});
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(final String resultType, final String resultBody, final String throwable, final Object object) {

				// Only the about_us reply is handled. An empty body stands for a failed request,
				// and the fixed app description is shown in its place.
				if (resultType.equals("about_us")) {
					if (!resultBody.equals("")) {
						AboutUsData aboutUsData = JsonFactory.creatObject(resultBody, AboutUsData.class);
						updata(aboutUsData);
					} else {
						mContentTv
								.setText("\t\t“行迹”是一款记录旅行足迹、共享旅途精彩的出行社交平台，是徒步登山、骑行跑步、亲子户外、度假旅行，个性化沟通、分享的出行工具。\n "
										+ "\t\t平台提供旅行图片、视频分享功能，便于朋友进行互动。平台提供在线沟通功能，支持私聊、支持群聊。\n\n"
										+ "        \t\t平台的目标客户是爱好旅游、喜欢参加自行车活动、徒步活动、马拉松竞赛、以及享受与孩子进行亲子游的家长。\n "
										+ "\t\t“记录你的旅途足迹，寻找同路人”是行迹平台的核心主题，通过行迹APP，探索世界、发现精彩、享受个性化旅行，记录途中足迹，随时、随心分享旅途精彩，寻找同路人。");
					}
				}
			}
		};

	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_aboutus);

		mBackView = findViewById(R.id.back_btn);
		mTitleTv = findViewById(R.id.title_textview);
		mTitleTv.setText("关于我们");

		mContentTv = findViewById(R.id.content);

		mUserAgreementTv = findViewById(R.id.user_agreements_tv);
	}

	@Override
	public void releaseData() {

	}

	/**
	 * 显示个人协议content
	 * 
	 * @Title: showProtocolContent
	 */
	public void showProtocolContent() {
		// Opens the protocol screen on top of this one; this activity stays in the back stack.
		Intent intent = new Intent(this, ProtocolActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Formats server text for display. It strips HTML tags, starts a new indented line after every
	 * Chinese full stop and indents the first line. For example, A。B becomes four tabs, A。, a
	 * newline, four tabs, B.
	 */
	private void updata(final AboutUsData aboutUsData) {
		String contentText = aboutUsData.content;

		contentText = StringUtil.removeHtmlTag(contentText);

		contentText = contentText.replace("。", "。\n\t\t\t\t");

		contentText = "\t\t\t\t" + contentText;

		mContentTv.setText(contentText);
	}
}
