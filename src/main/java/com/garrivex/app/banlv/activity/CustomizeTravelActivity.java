/*
 * Sends a custom travel request to the server and closes once the server answers with a non-empty
 * body. The activity id comes from the intent extra "activityId", defaulting to 0.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.contentview.CustomizeTravelContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;

public class CustomizeTravelActivity extends BaseActivity
{

	private CustomizeTravelContentView mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initContentView();
		initHttpRequestResultHandler();
	}

	@Override
	protected void initHttpRequestResultHandler()
	{
		super.initHttpRequestResultHandler();

		mHttpRequestResultHandler = new HttpRequestResultHandler()
		{

			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object arg)
			{
				// An empty body leaves the screen open with no message shown.
				if (resultType.equals("submit_customize_info"))
				{
					if (!resultBody.equals(""))
					{
						Toast.makeText(CustomizeTravelActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		};
	}

	@Override
	protected void initContentView()
	{
		mContentView = new CustomizeTravelContentView(this);
	}

	/**
	 * Nothing to release, because this screen never shows a dialog.
	 */
	@Override
	public void releaseData()
	{

	}

	public void submitTravelInfo(String name, String phone, String sum,
			String time, String sumTime, String info)
	{
		// Only the device session is sent, with no token id. The arg value is null.
		HttpUtil.submitCustomizeInfo(mApplication.getDeviceSession(),
				mHttpRequestResultHandler, getIntent().getIntExtra(
						"activityId", 0), name, phone, sum, time, sumTime,
				info, null);
	}
}
