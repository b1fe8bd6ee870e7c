/*
 * Runs the member picker: it lists friends with check state, filters them by keyword, and hands
 * the checked ones back to the activity. Three lists cooperate: the activity's full friend list,
 * the activity's preselected list, and mMemberArray, which the adapter displays. Check state lives
 * on each friend's isChecked flag, which is seeded from the preselected list at start and read
 * back on submit. Text edits rebuild mMemberArray from the full list and refresh the adapter.
 */
package com.garrivex.app.banlv.contentview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SeclectMemberActivity;
import com.garrivex.app.banlv.adapter.SecletMemberAdapter;
import com.garrivex.app.banlv.bean.FriendListItem;

import java.util.ArrayList;

public class SeclectMemberContentView extends BaseContentView{
	
	private SeclectMemberActivity mActivity;
	private EditText mSearchContentEdittext;
	private TextView mTitleTextView;
	private View mBackBtn;
	private View mSubmitBtn;
	private ArrayList<FriendListItem> mMemberArray;
	private ListView mMemberListView;
	private SecletMemberAdapter mMemberAdapter;
	private ArrayList<FriendListItem> mSeclectMemberArray;
	private ArrayList<FriendListItem> mFriendArray;

	public SeclectMemberContentView(SeclectMemberActivity activity) {
		this.mActivity = activity;
		// initBaseContentView sets the layout and finds every view, so it must run before
		// setListener attaches listeners to them.
		initBaseContentView();
		setListener();
	}
	private void setListener() {
		this.mBaseViewGroup.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm=(InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
				// Returning false lets the touch continue to other handlers after the keyboard is
				// hidden.
				return false;
			}
		});
		
		this.mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
		this.mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSeclectMember();
			}
		});
		
		this.mSearchContentEdittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchMember(mSearchContentEdittext.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	@Override
	public void initBaseContentView() {
		mActivity.setContentView(R.layout.activity_seclect_member);
		this.mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
		this.mSearchContentEdittext = mActivity.findViewById(R.id.search_content_edittext);
		mTitleTextView = mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText("选择成员");
		
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mSubmitBtn = mActivity.findViewById(R.id.submit_btn);
		
		mMemberArray = new ArrayList<FriendListItem>();
		mMemberListView = mActivity.findViewById(R.id.member_listview);
		
		mFriendArray = mActivity.getFriendArray();
		mSeclectMemberArray = mActivity.getSeclectMemberArray();
		// Checks are marked before the adapter is built, so the first draw already shows
		// preselected friends.
		setFriendArray();
		
		mMemberArray.addAll(mFriendArray);
		mMemberAdapter = new SecletMemberAdapter(mActivity, mMemberArray);
		mMemberListView.setAdapter(mMemberAdapter);
	}
	
	/**
	 * 初始化选中成员
	 */
	private void setFriendArray() {
		for (int i = 0; i < mSeclectMemberArray.size(); i++) {
			for (int j = 0; j < mFriendArray.size(); j++) {
				// Matches by friendid; the break stops at the first matching friend, so each
				// selected id checks only one entry.
				if(mSeclectMemberArray.get(i).friendid.equals(mFriendArray.get(j).friendid)){
					mFriendArray.get(j).isChecked = true;
					break;
				}
			}
		}
	}
	
	/**
	 * 将选中成员交给Activity
	 */
	private void setSeclectMember(){
		ArrayList<FriendListItem> seclectMemberArray = new ArrayList<FriendListItem>();
		// Reads from the full friend list, so friends that are checked but filtered out of view
		// are still returned.
		for (int i = 0; i < mFriendArray.size(); i++) {
			if(mFriendArray.get(i).isChecked){
				seclectMemberArray.add(mFriendArray.get(i));
			}
		}
		mActivity.setSeclectMember(seclectMemberArray);
	}
	
	private void searchMember(String keyword){
		if(keyword.equals("")){
			resetSearchMember();
		}else{
			setSearchMember(keyword);
		}
		mMemberAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 重置搜索
	 */
	private void resetSearchMember(){
		mMemberArray.clear();
		// The activity's preselected list is emptied here and reused as a buffer for search
		// matches; selection survives only in the isChecked flags.
		mSeclectMemberArray.clear();
		mMemberArray.addAll(mFriendArray);
	}
	
	/**
	 * 搜索数据
	 */
	private void setSearchMember(String keyword){
		mSeclectMemberArray.clear();
		for (int i = 0; i < mFriendArray.size(); i++) {
			// Plain case-sensitive substring match on name or phone number; for example, "13"
			// matches any phone number containing 13.
			if(mFriendArray.get(i).friendname.contains(keyword)||mFriendArray.get(i).friendphonenum.contains(keyword)){
				mSeclectMemberArray.add(mFriendArray.get(i));
			}
		}
		mMemberArray.clear();
		// The list is refilled in place, and searchMember then calls notifyDataSetChanged to
		// redraw it.
		mMemberArray.addAll(mSeclectMemberArray);
	}
	
}
