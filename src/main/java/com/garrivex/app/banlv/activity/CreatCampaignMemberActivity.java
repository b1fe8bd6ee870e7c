/*
 * Collects a traveler's details from its content view, sends them to the server through HttpUtil,
 * and closes with RESULT_OK once the server answers with a non-empty body. onCreate builds the
 * view before the result handler, and the handler reports back into that view.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.contentview.CreatCampaignMemberContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;

public class CreatCampaignMemberActivity extends BaseActivity
{

	private CreatCampaignMemberContentView	mContentView;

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
		// Any non-empty body counts as success. An empty body leaves the screen open and shows the
		// throwable text, so the user can correct the form and submit again.
		mHttpRequestResultHandler = new HttpRequestResultHandler()
		{
			@Override
			public void handlerResult(
					String resultType, String resultBody, String throwable,
					Object arg)
			{
				// The dialog is hidden before the result type is checked, so every response clears
				// the "creating" dialog.
				mContentView.hideDialog();
				if (resultType.equals("creat_campaign_member"))
				{
					if (!resultBody.equals(""))
					{
						Toast.makeText(mApplication, "创建成功",
								Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}
					else
					{
						Toast.makeText(mApplication, throwable,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	@Override
	protected void initContentView()
	{
		mContentView = new CreatCampaignMemberContentView(this);
	}

	@Override
	public void releaseData()
	{
		mContentView.releaseDialog();
	}

	public void creatCampaignMember(
			String userName, String cardId, String phoneNum,
			String relationship, String company, String organ, String cardType,
			int sex, String birthday, String firstName, String lastName,
			String email)
	{
		mContentView.showDialog("创建出行人中");
		// An empty relationship is replaced with the fixed label "其他" before sending. The method
		// calls equals on it, so relationship must not be null.
		String mRelationship = relationship;
		if (mRelationship.equals(""))
		{
			mRelationship = "其他";
		}
		HttpUtil.creatCampaignMember(mApplication.getTokenid(),
				mApplication.getDeviceSession(), mHttpRequestResultHandler,
				userName, cardId, phoneNum, mRelationship, company, organ,
				cardType, sex, birthday, firstName, lastName, email, null);
	}
}
