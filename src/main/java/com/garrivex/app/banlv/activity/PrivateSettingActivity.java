/*
 * Lets the user choose who may see an item: open to VIP-type users, or private to a chosen member
 * list. The caller passes a "type" extra, the starting switch states and an initial member list.
 * In "editor" mode that list arrives as EventmemberItem and is converted to FriendListItem. The
 * list is kept in mSeclectMemberArray, round-trips through SeclectMemberActivity for editing, and
 * is returned to the caller with both switch states when the back button is pressed.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.EventmemberItem;
import com.garrivex.app.banlv.bean.FriendListItem;

import java.util.ArrayList;

public class PrivateSettingActivity extends BaseActivity {
	public static final int SELCECT_MEMBER = 200;
	/**
	 * Single source of the chosen members: filled from the intent, replaced wholesale by each
	 * selection result, and sent to both the selection screen and the caller.
	 */
	private ArrayList<FriendListItem> mSeclectMemberArray;
	private CheckBox mAllowMemberSwitchView;
	private View mAllowView;
	private View mAllowMemberView;
	private View mAllowVipMerberView;
	private TextView mMemberCountTextView;
	private View mBackView;
	private TextView mTitleTv;
	private CheckBox mAllowVipSwitchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initContentView, which reads the list size to fill the count label.
		initSeclectMemberArray();
		initContentView();
		// Listeners are attached before setType, so the switch states set there already fire them
		// and show or hide the dependent views.
		setListener();
		setType();
	}

	@SuppressWarnings("unchecked")
	private void initSeclectMemberArray() {
		mSeclectMemberArray = new ArrayList<FriendListItem>();
		// The intent must carry a "type" extra, since equals is called on it directly.
		String source = getIntent().getStringExtra("type");
		if(source.equals("editor")){
			ArrayList<EventmemberItem> array = (ArrayList<EventmemberItem>) getIntent()
					.getSerializableExtra("memberarray");
			if (array!=null){
				for (int i = 0; i < array.size(); i++) {
					FriendListItem item = new FriendListItem();
					// Numeric ids are turned into strings by concatenating with "", matching
					// FriendListItem's string fields.
					item.id = "" + array.get(i).id;
					item.friendlogo = array.get(i).memberlogo;
					item.friendname = array.get(i).membername;
					item.friendid = ""+array.get(i).memberid;
					mSeclectMemberArray.add(item);
				}
			}

		}else{
			// In any mode other than "editor", the extra is expected to be a FriendListItem list
			// already, so it is copied as is.
			ArrayList<FriendListItem> array = (ArrayList<FriendListItem>) getIntent()
					.getSerializableExtra("memberarray");
			if (array!=null){
				mSeclectMemberArray.addAll(array);
			}

		}

	}

	private void setListener() {
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("isTypeVip", mAllowVipSwitchView.isChecked());
				data.putExtra("isTypePrivate", mAllowMemberSwitchView.isChecked());
				// The member list goes back only while the private switch is on; otherwise the
				// caller gets the two flags alone.
				if (mAllowMemberSwitchView.isChecked())
					data.putExtra("data", mSeclectMemberArray);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		mAllowVipSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					// Turning VIP on also unchecks the private switch, whose own listener then
					// hides the member picker, so both options are never left on by this path.
					if (isChecked) {
						mAllowView.setVisibility(View.GONE);
						mAllowMemberSwitchView.setChecked(false);
					}else{
						mAllowView.setVisibility(View.VISIBLE);
					}
				}
			});

		mAllowMemberSwitchView
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mAllowMemberView.setVisibility(View.VISIBLE);
						} else {
							mAllowMemberView.setVisibility(View.GONE);
						}
					}
				});

		// Tapping the member row opens the picker; the row is visible only while the private
		// switch is checked.
		mAllowMemberView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seclectMember();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELCECT_MEMBER && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			ArrayList<FriendListItem> array = (ArrayList<FriendListItem>) data
					.getSerializableExtra("data");
			// The result replaces the whole list rather than merging, and the label then shows the
			// full size.
			refreshSeclectMemberArray(array);

		}
	}

	@Override
	protected void initContentView() {
		// Read before the layout is set; the VIP row is made visible only when this value matches
		// the given member type string.
		String type = mApplication.getUserInfoManger().getMemberMemberType();
		setContentView(R.layout.activity_private_setting);
		mBackView = findViewById(R.id.back_btn);
		mTitleTv = findViewById(R.id.title_textview);
		mTitleTv.setText("私密设置");
		mAllowView = findViewById(R.id.allow_member);
		mAllowMemberSwitchView = findViewById(R.id.allow_member_switch_view);
		mAllowMemberView = findViewById(R.id.allow_member_view);
		mAllowVipMerberView = findViewById(R.id.vip_view);
		mAllowVipSwitchView = findViewById(R.id.allow_vip_view);
		if (type.equals("达人用户")){
			mAllowVipMerberView.setVisibility(View.VISIBLE);
		}
		mMemberCountTextView = findViewById(R.id.member_count_textview);
		// Shows the size of the list loaded in initSeclectMemberArray, which must therefore
		// already exist.
		updataMemberCount(getSeclectMemebrCount());
	}

	private void setType() {
		String type = getIntent().getStringExtra("type") ;
		boolean isTypeVip =getIntent().getBooleanExtra("isTypeVip", false);
		boolean isTypePrivate =getIntent().getBooleanExtra("isTypePrivate",false);

		if (type.equals("editor")){
			// In "editor" mode the label shows one less than the list size; e.g. 5 loaded members
			// show as 4.
			updataMemberCount(getSeclectMemebrCount() - 1);
		}

		// VIP is applied before private, so when both extras are true the VIP listener first
		// clears the private switch and the next call checks it again.
		setAccessTypeVipSwitch(isTypeVip);
		setAccessTypeSwitch(isTypePrivate);
	}

	public int getSeclectMemebrCount() {

		return mSeclectMemberArray.size();

	}

	public void setAccessTypeSwitch(boolean onoff) {
		mAllowMemberSwitchView.setChecked(onoff);
	}
	public void setAccessTypeVipSwitch(boolean onoff) {
		mAllowVipSwitchView.setChecked(onoff);
	}

	private void refreshSeclectMemberArray(ArrayList<FriendListItem> memberArray) {
		mSeclectMemberArray.clear();
		mSeclectMemberArray.addAll(memberArray);
		updataMemberCount(mSeclectMemberArray.size());
	}

	public void updataMemberCount(int num) {
		mMemberCountTextView.setText("已选" + num + "人");
	}

	public void seclectMember() {
		Intent i = new Intent(this, SeclectMemberActivity.class);
		i.putExtra("data", mSeclectMemberArray);
		startActivityForResult(i, SELCECT_MEMBER);
	}

	@Override
	public void releaseData() {

	}
}
