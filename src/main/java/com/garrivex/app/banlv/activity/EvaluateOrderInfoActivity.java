/*
 * Shows a single submitted order evaluation, fetched by the orderId extra. onCreate installs the
 * result handler, binds views, sets the back listener and then starts the request under a loading
 * dialog. The response is parsed into EvaluateOrderData and copied into the text views. Its
 * comma-separated gallery string becomes a row of square thumbnails.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.EvaluateOrderData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.ui.dialog.LoadingDialog;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

public class EvaluateOrderInfoActivity extends BaseActivity
{
	// 标题栏
	private TextView mTitle;
	private View mBackView;
	private ImageView mMasterTag;

	// 个人信息栏
	private CircleImageView mHeadIv;
	private TextView mNickNameTv, mDescriptionTv, mServiceTv, mTimeStrTv;

	private TextView mContentTv;

	// 相册栏
	private LinearLayout mGalleyView;

	// 加载条
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The handler must exist before initDatas sends the request, and views must be bound
		// before setListener uses mBackView.
		initHttpRequestResultHandler();
		initContentView();
		setListener();
		initDatas();
	}

	private void initDatas()
	{
		showDialog("加载中...");
		HttpUtil.getEvaluateOrderInfo(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("orderId", 0), null);
	}

	private void setListener()
	{
		mBackView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	@Override
	protected void initHttpRequestResultHandler()
	{
		super.initHttpRequestResultHandler();
		mHttpRequestResultHandler = new HttpRequestResultHandler()
		{

			@Override
			public void handlerResult(String resultType, String resultBody, String throwable, Object obj)
			{
				// The dialog is hidden for every result, including failures and other result
				// types.
				hideDialog();
				if (resultType.equals("get_myorder"))
				{
					if (!resultBody.equals(""))
					{
						EvaluateOrderData data = (EvaluateOrderData) JsonFactory.creatObject(resultBody, EvaluateOrderData.class);
						updateData(data);
					}
					else
					{
						Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	/**
	 * A null gallery would throw here. An empty string adds no thumbnails. String.split drops
	 * trailing empty pieces, so "a,b," yields two URLs.
	 */
	private void updateData(EvaluateOrderData data)
	{
		ImageLoader.getInstance().displayImage(data.memberlogo, mHeadIv);
		mNickNameTv.setText(data.membername);
		mTimeStrTv.setText(data.createdate);
		mDescriptionTv.setText("描述相符:" + data.starlevel + "分");
		mServiceTv.setText("商户服务:" + data.servicelevel + "分");
		mContentTv.setText(data.content);
		String gallery = data.gallery;
		if (!gallery.equals(""))
		{
			String[] split = gallery.split(",");
			for (String s : split)
			{
				sortUploadGalley(s);
			}
		}
	}

	/**
	 * Four thumbnails fit across: the width minus two 15dp outer paddings and three 10dp gaps,
	 * divided by 4. For example, with a 1080 px window and dip2px giving 45 for 15 and 30 for 10,
	 * the size is (1080 − 90 − 90) / 4 = 225 px. Each view also gets 5dp left and right margins.
	 * The URL is passed through changeImageSize with "_S" before loading.
	 */
	public void sortUploadGalley(String result)
	{
		int itemSize = (MeasureUtil.getWindowWidth(this) - DPUtil
				.dip2px(this, 15) * 2 - DPUtil.dip2px(this, 10) * 3) / 4;
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				itemSize, itemSize);
		layoutParams.leftMargin = DPUtil.dip2px(this, 5);
		layoutParams.rightMargin = DPUtil.dip2px(this, 5);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(
				StringUtil.changeImageSize(result, "_S"), imageView);
		mGalleyView.addView(imageView);
	}

	@Override
	protected void initContentView()
	{
		setContentView(R.layout.activity_evaluateorderinfo);
		// 标题栏
		mTitle = (TextView) findViewById(R.id.title_textview);
		mTitle.setText("我的评价");
		mBackView = findViewById(R.id.back_btn);

		// 个人信息栏
		mHeadIv = (CircleImageView) findViewById(R.id.head_photo_imageview);
		mMasterTag = (ImageView) findViewById(R.id.master_tag);
		// The tag is made visible only on this exact member-type match; otherwise it keeps its
		// layout visibility.
		if(mApplication.getUserInfoManger().getMemberMemberType().equals("达人用户"))
		{
			mMasterTag.setVisibility(View.VISIBLE);
		}
		mNickNameTv = (TextView) findViewById(R.id.nick_name_textview);
		mTimeStrTv = (TextView) findViewById(R.id.timestr_textview);
		mDescriptionTv = (TextView) findViewById(R.id.description_tv);
		mServiceTv = (TextView) findViewById(R.id.service_tv);

		mContentTv = (TextView) findViewById(R.id.content);

		mGalleyView = (LinearLayout) findViewById(R.id.galley_view);

		// 加载条
		mLoadingDialog = new LoadingDialog(this);
	}

	@Override
	public void releaseData()
	{
		releaseDialog();
	}

	public void showDialog(String tips)
	{
		if (mLoadingDialog != null)
		{
			mLoadingDialog.show(tips);
		}
	}

	public void hideDialog()
	{
		if (mLoadingDialog != null)
		{
			mLoadingDialog.hide();
		}
	}

	/**
	 * Nulling the field after dismiss turns later showDialog and hideDialog calls into no-ops.
	 */
	public void releaseDialog()
	{
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
}
