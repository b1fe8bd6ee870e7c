/*
 * Shows friends as checkable rows for adding to a group, using an adapter built from the friend
 * list and the current member list. On submit, each checked friend is copied into a
 * SimpleMemberInfo and the result goes to the activity's toCheckFunction. If nothing is checked, a
 * toast asks for at least one friend. The isChecked flags read on submit live on the same
 * FriendListItem objects passed to the constructor and to the adapter.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.AddGroupMemberActivity;
import com.garrivex.app.banlv.adapter.AddGroupMemberAdapter;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.SimpleMemberInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @category 添加团队成员界面
 */
public class AddGroupMemberContentView extends BaseContentView {

	private TextView mTitleTextView;
	private String mTitle;
	private View mBackBtn;
	private View mSubmitBtn;
	private ListView mAddGroupMemberListView;
	private AddGroupMemberAdapter mAddGroupMemberAdapter;
	private ArrayList<FriendListItem> mAddGroupMemberArray;
	private ArrayList<SimpleMemberInfo> mGroupMemberArray;

	// 界面所属activity
	private WeakReference<AddGroupMemberActivity> mWeakReference;
	private AddGroupMemberActivity mActivity;

	public AddGroupMemberContentView(AddGroupMemberActivity activity,
			String title, ArrayList<FriendListItem> friendarr,
			ArrayList<SimpleMemberInfo> memberarr) {
		mWeakReference = new WeakReference<AddGroupMemberActivity>(activity);
		this.mActivity = mWeakReference.get();
		this.mTitle = title;
		this.mAddGroupMemberArray = friendarr;
		this.mGroupMemberArray = memberarr;
		// Views must exist before setListener attaches click handlers to them.
		initView();
		setListener();
	}

	private void initView() {
		mActivity.setContentView(R.layout.activity_addgroupmember);
		initBaseContentView();
		mTitleTextView = (TextView) mActivity
				.findViewById(R.id.title_textview);
		mTitleTextView.setText(mTitle);
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mSubmitBtn = mActivity.findViewById(R.id.submit_btn);

		mAddGroupMemberListView = (ListView) mActivity
				.findViewById(R.id.member_listview);
		mAddGroupMemberAdapter = new AddGroupMemberAdapter(mActivity,
				mAddGroupMemberArray, mGroupMemberArray);
		mAddGroupMemberListView.setAdapter(mAddGroupMemberAdapter);
		// Creates the base class loading dialog; until this runs, showDialog and hideDialog do
		// nothing.
		initLoadingDialog(false, mActivity);
	}

	private void setListener() {
		// 返回按钮
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSeclectMember();
			}
		});
	}
		

	private void setSeclectMember() {
		ArrayList<SimpleMemberInfo> seclectgroupmember=new ArrayList<SimpleMemberInfo>();
		SimpleMemberInfo member;
		// Walks the friends in list order, so the selection keeps that order.
		for(int i=0;i<mAddGroupMemberArray.size();i++){
			if(mAddGroupMemberArray.get(i).isChecked){
				member=new SimpleMemberInfo();
				// Maps friendid, friendlogo and friendname onto the member's id, logo and name
				// fields.
				member.memberid=mAddGroupMemberArray.get(i).friendid;
				member.memberlogo=mAddGroupMemberArray.get(i).friendlogo;
				member.membername=mAddGroupMemberArray.get(i).friendname;
				seclectgroupmember.add(member);
			}
		}
		// An empty selection never reaches the activity.
		if(seclectgroupmember.size()>0){
	
		mActivity.toCheckFunction(seclectgroupmember);
		}else{
			Toast.makeText(mActivity, "请至少选择一个好友", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void initBaseContentView() {
		mActivity.findViewById(R.id.basecontent_view);
	}

}
