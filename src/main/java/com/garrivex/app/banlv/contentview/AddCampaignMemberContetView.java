/*
 * Runs the member selection screen of AddCampaignMemberActivity. The constructor sets the
 * activity's layout and finds its views, then wires the buttons, so setListener must run after
 * initBaseContentView or the views would be null. updataCampaignMemberGroup builds one checkable
 * row per CampaignMember and stores the member as the row's tag, and each checkbox listener adds
 * or removes that member in mSeclecedCampaignMemberArray. The intent's "flag" extra and
 * getmEntourage() decide how many members may or must be checked. Confirm validates the selection,
 * passes the checked members to upDataCampaignContacts as a JSON string, then calls
 * finishWithResult with the selected list.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.AddCampaignMemberActivity;
import com.garrivex.app.banlv.bean.CampaignMember;
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AddCampaignMemberContetView extends BaseContentView {
	private View mCreatCampaignMemberView;
	private TextView mTitleTextView;
	private View mBackBtn;
	private View mLoadingFailView;
	private View mAddCampaignMemberContentView;
	private ViewGroup mCampaignMemberGroupView;
	private WeakReference<AddCampaignMemberActivity> mWeakReference;
	private AddCampaignMemberActivity mActivity;
	private View mConfirmTv;
	private ArrayList<CampaignMember> mSeclecedCampaignMemberArray;

	public AddCampaignMemberContetView(AddCampaignMemberActivity activity) {
		mWeakReference = new WeakReference<>(activity);
		mActivity = mWeakReference.get();
		initBaseContentView();
		setListener();
	}

	private void setListener() {
		mCreatCampaignMemberView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.creatCampaignMember();
			}
		});

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		mConfirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both checks must pass: an empty group or a group with no checked box falls
				// through to the final toast and the screen stays open.
				if (mCampaignMemberGroupView.getChildCount() > 0 && hasSeclectMember()) {

					// Flag 0 is also the default when the extra is absent. With an entourage above
					// 1 the checked count must equal getmEntourage(), so with 3 required and 2
					// checked a toast shows and nothing finishes; with 1 or less, any non-empty
					// selection is accepted.
					if (mActivity.getIntent().getIntExtra("flag", 0) == 0) {
						if (mActivity.getmEntourage() > 1) {
							if (mSeclecedCampaignMemberArray.size() != mActivity.getmEntourage()) {
								Toast.makeText(mActivity, "该套餐必须" + mActivity.getmEntourage() + "位出行人参与"
										, Toast.LENGTH_SHORT).show();
							} else {
								setCampaignContacts();
								mActivity.finishWithResult(mSeclecedCampaignMemberArray);
							}
						} else {
							setCampaignContacts();
							mActivity.finishWithResult(mSeclecedCampaignMemberArray);
						}

					} else if (mActivity.getIntent().getIntExtra("flag", 0) == 2) {
						if (mSeclecedCampaignMemberArray.size() != mActivity.getmEntourage()) {
							Toast.makeText(mActivity, "必须选择" + mActivity.getmEntourage() + "位出行人参与"
									, Toast.LENGTH_SHORT).show();
						} else {
							setCampaignContacts();
							mActivity.finishWithResult(mSeclecedCampaignMemberArray);
						}
					}
				} else {
					Toast.makeText(mActivity, "请选择报名人员", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Scans the rows' checkboxes and stops at the first checked one, returning false for an empty
	 * group. Every row must contain a seclect_checkbox view, or the lookup yields null and
	 * isChecked fails.
	 */
	private boolean hasSeclectMember() {
		boolean hasSee = false;
		for (int i = 0; i < mCampaignMemberGroupView.getChildCount(); i++) {
			CheckBox cb = (CheckBox) mCampaignMemberGroupView.getChildAt(i).findViewById(R.id.seclect_checkbox);
			if (cb.isChecked()) {
				hasSee = true;
				break;
			}
		}
		return hasSee;
	}

	/**
	 * Rebuilds the selection from the checkboxes in row order, not from
	 * mSeclecedCampaignMemberArray, taking each member from its row's tag, and sends that list to
	 * the activity as a JSON string.
	 */
	private void setCampaignContacts() {
		ArrayList<CampaignMember> array = new ArrayList<>();
		for (int i = 0; i < mCampaignMemberGroupView.getChildCount(); i++) {
			CheckBox cb = (CheckBox) mCampaignMemberGroupView.getChildAt(i).findViewById(R.id.seclect_checkbox);
			if (cb.isChecked()) {
				array.add((CampaignMember) mCampaignMemberGroupView.getChildAt(i).getTag());
			}
		}
		mActivity.upDataCampaignContacts(JsonFactory.creatJsonString(array));

	}

	@Override
	public void initBaseContentView() {
		// setContentView must come first because every findViewById below searches this layout.
		mActivity.setContentView(R.layout.activity_addcampaign);
		// Starts empty. Only updataCampaignMemberGroup and its checkbox listeners add or remove
		// entries.
		mSeclecedCampaignMemberArray = new ArrayList<>();
		mCreatCampaignMemberView = mActivity.findViewById(R.id.creat_campaign_member_view);
		mTitleTextView = mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText("选择出行人");
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mLoadingFailView = mActivity.findViewById(R.id.loading_fail_view);
		mAddCampaignMemberContentView = mActivity.findViewById(R.id.add_campaign_member_contentview);
		mCampaignMemberGroupView = mActivity.findViewById(R.id.campaign_member_group_view);
		mConfirmTv = mActivity.findViewById(R.id.submit_tv);
		initLoadingDialog(false, mActivity);
	}

	/**
	 * This method and showAddCampaignMemberView flip the same two views in opposite ways, so only
	 * one of the content and the failure view is visible at a time.
	 */
	public void showLoadFailView() {
		mAddCampaignMemberContentView.setVisibility(View.GONE);
		mLoadingFailView.setVisibility(View.VISIBLE);
	}

	public void showAddCampaignMemberView() {
		mAddCampaignMemberContentView.setVisibility(View.VISIBLE);
		mLoadingFailView.setVisibility(View.GONE);
	}

	public void updataCampaignMemberGroup(ArrayList<CampaignMember> array) {
		// The rows and mSeclecedCampaignMemberArray are both cleared here, since no row stays
		// checked.
		mCampaignMemberGroupView.removeAllViews();
		mSeclecedCampaignMemberArray.clear();
		// When getmIsHasPassWord() is 1, members whose cardtype differs from the literal are
		// removed through the iterator, which also shrinks the caller's list; each cardtype must
		// be non-null here.
		if (mActivity.getmIsHasPassWord() == 1) {
			for (Iterator<CampaignMember> iterator = array.iterator(); iterator.hasNext(); ) {
				CampaignMember campaignMember = iterator.next();
				if (!campaignMember.cardtype.equals("身份证")) {
					iterator.remove();
				}
			}
		}
		for (int i = 0; i < array.size(); i++) {
			final View v = View.inflate(mActivity, R.layout.view_checkable_campaignmember, null);
			// The row's tag carries its member, and the click, edit and checkbox listeners and
			// setCampaignContacts all read it back from there.
			v.setTag(array.get(i));
			TextView memberInfoTextView = v.findViewById(R.id.member_info_view);
			String personalid = ((CampaignMember) v.getTag()).personalid;
			memberInfoTextView.setText(((CampaignMember) v.getTag()).realname + "/" + StringUtil.replacePersonId(personalid));
			CheckBox seclectCheckBox = v.findViewById(R.id.seclect_checkbox);
			View editCampaignMemberView = v.findViewById(R.id.editer_campaign_member_view);
			// Inside onClick, v is the clicked row, the same view as the outer v. A click toggles
			// the row's checkbox, and the checkbox listener then updates the selection. When the
			// selection already holds getmEntourage() members, unchecking is still allowed but
			// checking shows a toast; with 2 required and 2 checked, a click on a third row is
			// refused.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mActivity.getIntent().getIntExtra("flag", 0) == 0) {
						if (mActivity.getmEntourage() > 1) {
							if (mSeclecedCampaignMemberArray.size() == mActivity.getmEntourage()) {
								CheckBox cb = v.findViewById(R.id.seclect_checkbox);
								if (cb.isChecked()) {
									cb.setChecked(cb.isChecked() ? false : true);
								} else {
									Toast.makeText(mActivity, "该套餐必须" + mActivity.getmEntourage() + "位出行人参与"
											, Toast.LENGTH_SHORT).show();
								}
							} else {
								CheckBox cb = v.findViewById(R.id.seclect_checkbox);
								cb.setChecked(cb.isChecked() ? false : true);
							}
						} else {
							CheckBox cb = v.findViewById(R.id.seclect_checkbox);
							cb.setChecked(cb.isChecked() ? false : true);
						}

					} else if (mActivity.getIntent().getIntExtra("flag", 0) == 2) {
						if (mSeclecedCampaignMemberArray.size() == mActivity.getmEntourage()) {
							CheckBox cb = v.findViewById(R.id.seclect_checkbox);
							if (cb.isChecked()) {
								cb.setChecked(cb.isChecked() ? false : true);
							} else {
								Toast.makeText(mActivity, "必须选择" + mActivity.getmEntourage() + "位出行人参与"
										, Toast.LENGTH_SHORT).show();
							}
						} else {
							CheckBox cb = v.findViewById(R.id.seclect_checkbox);
							cb.setChecked(cb.isChecked() ? false : true);
						}
					} else {
						CheckBox cb = v.findViewById(R.id.seclect_checkbox);
						cb.setChecked(true);
						mActivity.finishWithResult(mSeclecedCampaignMemberArray);
					}

				}
			});
			// Keeps the selection list in step with the box: checking appends the tagged member,
			// and unchecking calls ArrayList.remove(Object), which drops the first equal element.
			seclectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mSeclecedCampaignMemberArray.add((CampaignMember) v.getTag());
					} else {
						mSeclecedCampaignMemberArray.remove((CampaignMember) v.getTag());
					}
				}
			});
			// Passes the row's member to the activity for editing; nothing here changes the row
			// itself.
			editCampaignMemberView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mActivity.editCampaignMember((CampaignMember) v.getTag());
				}
			});
			mCampaignMemberGroupView.addView(v);
		}
		// The group is hidden when no rows remain, for example when the cardtype filter removed
		// every member.
		if (mCampaignMemberGroupView.getChildCount() > 0) {
			mCampaignMemberGroupView.setVisibility(View.VISIBLE);
		} else {
			mCampaignMemberGroupView.setVisibility(View.GONE);
		}
	}
}
