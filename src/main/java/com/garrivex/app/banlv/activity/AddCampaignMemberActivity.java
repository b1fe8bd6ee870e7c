/*
 * Lets the user pick who signs up for an activity from a member list kept on the server. The list
 * is fetched on start and again whenever a member is created, or a delete or modify broadcast
 * arrives. If the list comes back empty and the caller passed full insured-person data in the
 * intent, that person is created as the first member and the list is fetched again. Each fetched
 * list is also stored as JSON in the user info manager, and the chosen members go back to the
 * caller as the result.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.contentview.AddCampaignMemberContetView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

/**
 * 选择报名人员
 * 
 * @ClassName: AddCampaignMemberActivity
 */

public class AddCampaignMemberActivity extends BaseActivity {
	/**
	 * Request code for the create-member screen. Only a RESULT_OK return with this code triggers a
	 * refetch.
	 */
	private static final int REQUESTCODECREATCAMPAIGNMEMBER = 100;

	private AddCampaignMemberContetView mContentView;

	private BroadcastReceiver mCampaignMemberStatueChangeReceiver;

	private IntentFilter mCampaignMemberStatueChangeIntentFilter;

	/**
	 * Tracks whether the receiver is registered, so finish and onDestroy can both try to
	 * unregister without doing it twice.
	 */
	private boolean isReceiverRegisted;

	// 被保险人基本信息
	private String mInsureceName;

	private String mInsureceEmail;

	private String mInsureceID;

	private String mInsuraceType;

	private String mInsuraceSex;

	private String mInsuraceBirth;

	private String mInsurecePhone;

	private String mFirstName;

	private String mLastName;

	/**
	 * Taken from the isHasPassword extra, 0 when absent, and passed on to the create and edit
	 * screens.
	 */
	private int mIsHasPassWord;

	/**
	 * Taken from the entourage extra, 0 when absent, and only exposed through its getter here.
	 */
	private int mEntourage;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The intent data must be read before the first fetch, which may use it to create a
		// member. The result handler must exist before getCampaigniMember sends its request.
		super.onCreate(savedInstanceState);
		initCampaignMemberStatueChangeReceiver();
		// 获取前一页继承进来的数据
		initData();
		initContentView();
		initHttpRequestResultHandler();
		getCampaigniMember();
	}

	/**
	 * 获取前一页继承进来的数据
	 * 
	 * @Title: initData
	 */
	private void initData() {
		mInsureceName = getIntent().getStringExtra("insuraceName");
		mInsureceID = getIntent().getStringExtra("insuraceID");
		mInsurecePhone = getIntent().getStringExtra("mPhone");
		mInsureceEmail = getIntent().getStringExtra("email");
		mInsuraceType = getIntent().getStringExtra("insuraceType");
		mInsuraceSex = getIntent().getStringExtra("insuraceSex");
		mInsuraceBirth = getIntent().getStringExtra("insuraceBirth");
		mEntourage = getIntent().getIntExtra("entourage", 0);
		mFirstName = getIntent().getStringExtra("firstName");
		mLastName = getIntent().getStringExtra("lastName");
		mIsHasPassWord = getIntent().getIntExtra("isHasPassword", 0);

	}

	public int getmIsHasPassWord() {
		return mIsHasPassWord;
	}

	public int getmEntourage() {
		return mEntourage;
	}

	/**
	 * 初始化注册报名人员增删改广播接受者
	 * 
	 * @Title: initCampaignMemberStatueChangeReceiver
	 */
	private void initCampaignMemberStatueChangeReceiver() {
		mCampaignMemberStatueChangeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent.getAction().equals("com.garrivex.app.banlv_delete_campaign_member")) {
					// 成员删除就要更新本地以及服务端数据
					getCampaigniMember();
				} else if (intent.getAction().equals("com.garrivex.app.banlv_modify_campaign_memberinfo")) {
					// 成员修改也要更新本地以及服务端数据
					getCampaigniMember();
				}
			}
		};
		mCampaignMemberStatueChangeIntentFilter = new IntentFilter();
		mCampaignMemberStatueChangeIntentFilter.addAction("com.garrivex.app.banlv_delete_campaign_member");
		mCampaignMemberStatueChangeIntentFilter.addAction("com.garrivex.app.banlv_modify_campaign_memberinfo");
		registerReceiver(mCampaignMemberStatueChangeReceiver, mCampaignMemberStatueChangeIntentFilter);
		isReceiverRegisted = true;
	}

	@Override
	public void finish() {
		super.finish();
		removeCampaignMemberStatueChangeReceiver();
	}

	@Override
	protected void onDestroy() {
		removeCampaignMemberStatueChangeReceiver();
		super.onDestroy();
	}

	private void removeCampaignMemberStatueChangeReceiver() {
		// The flag is cleared even when unregistering throws, so a later call does not try again.
		if (isReceiverRegisted) {
			try {
				unregisterReceiver(mCampaignMemberStatueChangeReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isReceiverRegisted = false;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODECREATCAMPAIGNMEMBER && resultCode == RESULT_OK) {
			getCampaigniMember();
		}
	}

	@Override
	protected void initContentView() {
		mContentView = new AddCampaignMemberContetView(this);
	}

	@Override
	protected void initHttpRequestResultHandler() {
		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(final String resultType, final String resultBody, final String throwable, final Object obj) {
				// The progress dialog is hidden for every reply type, before any branch runs.
				mContentView.hideDialog();
				if (resultType.equals("get_campaign_memberlist")) {
					if (!resultBody.equals("")) {
						@SuppressWarnings("unchecked")
						ArrayList<CampaignMember> array = JsonFactory.creatArray(resultBody, CampaignMember.class);
						// A first member is created automatically only when the list is empty and
						// the insured ID, name and e-mail are all non-null and non-empty.
						// Otherwise even an empty list is shown and cached.
						if (array.size() == 0 && mInsureceID != null && mInsureceName != null && mInsureceEmail != null && !mInsureceID.equals("") && !mInsureceName.equals("")
								&& !mInsureceEmail.equals("")) {
							creatInsureceMember(mInsureceName, mInsuraceType, mInsureceID, mInsuraceBirth, mInsuraceSex, mFirstName, mLastName, mInsureceEmail);
						} else {
							mContentView.showAddCampaignMemberView();
							mContentView.updataCampaignMemberGroup(array);
							upDataCampaignContacts(JsonFactory.creatJsonString(array));
						}
					} else {
						mContentView.showLoadFailView();
					}
				} else if (resultType.equals("first_creat_campaign_member")) {
					// A successful first creation is followed by a fresh fetch of the list. On
					// failure the error text is shown in a toast.
					if (!resultBody.equals("")) {
						getCampaigniMember();
					} else {
						Toast.makeText(mApplication, throwable, Toast.LENGTH_SHORT).show();
					}

				}
			}
		};
	}

	public void upDataCampaignContacts(final String str) {
		mApplication.getUserInfoManger().setCampaignContacts(str);
	}

	@Override
	public void releaseData() {
		mContentView.releaseDialog();
	}

	public void creatCampaignMember() {
		Intent intent = new Intent(this, CreatCampaignMemberActivity.class);
		intent.putExtra("title", "新增报名人员");
		intent.putExtra("isHasPassword", mIsHasPassWord);
		startActivityForResult(intent, REQUESTCODECREATCAMPAIGNMEMBER);
	}

	private void getCampaigniMember() {
		mContentView.showDialog("获取报名人员");
		HttpUtil.getCampaignMember(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, null);
	}

	public void creatInsureceMember(final String name, final String insurancetype, final String ID, final String birthday, final String mSex, final String mFirstName, final String mLastName,
			final String email) {
		mContentView.showDialog("创建出行人中");
		// Sex code sent to the server is 1 only for the exact value 男 and 0 for anything else,
		// including null.
		int sex = 0;
		if ("男".equals(mSex)) {
			sex = 1;
		}
		HttpUtil.creatCampaignFirstMember(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, name, insurancetype, ID, birthday, sex, mFirstName, mLastName, email,
				null);
	}

	/**
	 * Returns the chosen members under the data key with RESULT_OK; finish also unregisters the
	 * receiver.
	 */
	public void finishWithResult(final ArrayList<CampaignMember> members) {
		Intent intent = new Intent();
		intent.putExtra("data", members);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void editCampaignMember(final CampaignMember tag) {
		// Started without a request code, so onActivityResult does not refresh after editing; only
		// the modify broadcast leads to a refetch.
		Intent intent = new Intent(this, EditCampaignMemberActivity.class);
		intent.putExtra("data", tag);
		intent.putExtra("isHasPassword", mIsHasPassWord);
		intent.putExtra("title", "修改报名人员信息");
		startActivity(intent);
	}

}
