/*
 * Drives the search screen: it builds the activity's layout, watches the search box, and renders
 * friend and group results into two sections. Each edit that leaves non-empty text hides the idle
 * background and asks the activity to search via toSearch; the results come back through
 * addSearchResult. addSearchResult replaces both backing lists and their rows, then either shows a
 * no-match tip or rebuilds each section. Each section shows at most three items, followed by a row
 * that calls toSearchMore with "friend" or "group", and tapping an item opens a single or group
 * talk.
 */
package com.garrivex.app.banlv.contentview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SearchActivity;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.DPUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchContentView extends BaseContentView{
	
	private View mNoSearchBackground;
	private View mSearchContentView;
	private View mNoMatchContentBackground;
	private SearchActivity mActivity;
	private EditText mSearchContentEditText;
	private View mBackBtn;
	
	/**
	 * Holds the activity weakly; the constructor reads it once into mActivity, which every other
	 * method uses.
	 */
	private WeakReference<SearchActivity> mWeakReference;
	
	private View mGroupDataLayout;
	private View mFriendDataLayout;
	private ViewGroup mGroupDataGroup;
	private ViewGroup mFriendDataGroup;
	/**
	 * Backing copies of the last results; addSearchResult replaces them wholesale and the two
	 * section builders read them.
	 */
	private ArrayList<GroupListItem> mGroupDataArray;
	private ArrayList<FriendListItem> mFriendDataArray;
	
	public SearchContentView(SearchActivity activity) {
		this.mWeakReference = new WeakReference<SearchActivity>(activity);
		this.mActivity = this.mWeakReference.get();
		
		// initView must run before setListener, because the listeners are attached to views it
		// looks up.
		initView();
		setListener();
	}
	
	private void setListener() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
		mSearchContentEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text, even a single space, triggers a search; clearing the box
				// only swaps the backgrounds and leaves the previous result rows in place.
				if(!mSearchContentEditText.getText().toString().equals("")){
					mNoSearchBackground.setVisibility(View.GONE);
					mSearchContentView.setVisibility(View.VISIBLE);
					// A request goes out on every edit, so each keystroke issues one call with the
					// full current text.
					mActivity.toSearch(mSearchContentEditText.getText().toString());
				}else{
					mNoSearchBackground.setVisibility(View.VISIBLE);
					mSearchContentView.setVisibility(View.GONE);
				}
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

	private void initView() {
		// The layout must be set before any lookup below, including initBaseContentView's lookup
		// of the base container.
		mActivity.setContentView(R.layout.activity_search);
		initBaseContentView();
		
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mSearchContentEditText = mActivity.findViewById(R.id.search_content_edittext);
		mNoSearchBackground =  mActivity.findViewById(R.id.no_search_background);
		mNoMatchContentBackground = mActivity.findViewById(R.id.no_match_content_background);
		mSearchContentView = mActivity.findViewById(R.id.search_content_view);
		
		mGroupDataArray = new ArrayList<GroupListItem>();
		mFriendDataArray = new ArrayList<FriendListItem>();
		mFriendDataLayout = mActivity.findViewById(R.id.friend_data_layout);
		mGroupDataLayout = mActivity.findViewById(R.id.group_data_layout);
		// Row containers are found inside their section layouts: whole sections are shown or
		// hidden, while rows are added to these groups.
		mFriendDataGroup = mFriendDataLayout.findViewById(R.id.friend_data_viewgroup);
		mGroupDataGroup = mGroupDataLayout.findViewById(R.id.group_data_viewgroup);
		
	}
	
	/**
	 * Replaces the shown results. Both lists must be non-null, since addAll is called on them.
	 * Rows are removed before the emptiness check, so no stale rows remain. For example, an empty
	 * gl and an fl of size 2 hide the group section and show two friend rows.
	 */
	public void addSearchResult(ArrayList<GroupListItem> gl,ArrayList<FriendListItem> fl){
		mGroupDataArray.clear();
		mGroupDataGroup.removeAllViews();
		mGroupDataArray.addAll(gl);
		
		mFriendDataArray.clear();
		mFriendDataGroup.removeAllViews();
		mFriendDataArray.addAll(fl);
		
		// The no-match tip shows only when both lists are empty; the quoted keyword and the full
		// tip sentence go to changKeyWordColor together.
		if(mGroupDataArray.size()<=0 && mFriendDataArray.size()<=0){//无搜索数据
			mNoMatchContentBackground.setVisibility(View.VISIBLE);
			TextView tx = mNoMatchContentBackground.findViewById(R.id.no_match_content_tips_textview);
			String keyword = "“"+mSearchContentEditText.getText().toString()+"”";
			String tips = "没有"+keyword+"相关信息";
			tx.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(keyword, tips, "#337595")));
		}else{//有搜索数据
			mNoMatchContentBackground.setVisibility(View.GONE);
			// Each builder hides its own section when its list is empty, so one empty list hides
			// just that section.
			updataGroupDataLayout();
			uddataFriendDataLayout();
		}
	}
	
	/**
	 * Builds up to three friend rows, with the name and phone number highlighted against the
	 * current box text, separated by thin dividers.
	 */
	private void uddataFriendDataLayout(){
		if(mFriendDataArray.size()==0){
			mFriendDataLayout.setVisibility(View.GONE);
		}else{
			mFriendDataLayout.setVisibility(View.VISIBLE);
			// With three or fewer friends, a divider follows every row but the last: two friends
			// give row, divider, row.
			if(mFriendDataArray.size()<=3){
				for (int i = 0; i < mFriendDataArray.size(); i++) {
					View v = View.inflate(mActivity, R.layout.view_search_content_item, null);
					TextView nametextview = v.findViewById(R.id.name_textview);
					nametextview.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(mSearchContentEditText.getText().toString(), mFriendDataArray.get(i).friendname, "#337595").toString()));
					TextView phonenumtextview = v.findViewById(R.id.phonenum_textview);
					phonenumtextview.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(mSearchContentEditText.getText().toString(), mFriendDataArray.get(i).friendphonenum, "#337595").toString()));
					ImageView headphotoimageview = v.findViewById(R.id.head_photo_imageview);
					ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mFriendDataArray.get(i).friendlogo, "_S"), headphotoimageview);
					// Captured per iteration so that each row's click opens the talk for its own
					// friend.
					final FriendListItem friendListItem = mFriendDataArray.get(i);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.toSingleTalk(friendListItem);
						}
					});
					mFriendDataGroup.addView(v);
					
					if(i!=mFriendDataArray.size()-1){
						View line = View.inflate(mActivity, R.layout.view_line, null);
						// Divider height is 0.5 dp converted to pixels for the activity, and it
						// spans the full width.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dip2px(mActivity, 0.5f));
						line.setLayoutParams(params);
						mFriendDataGroup.addView(line);
					}
				}
			}else{
				// With more than three friends, only the first three are shown, each followed by a
				// divider, then a final row that opens the full list. Five friends give three
				// rows, three dividers and the more row.
				for (int i = 0; i < 3; i++) {
					View v = View.inflate(mActivity, R.layout.view_search_content_item, null);
					TextView nametextview = v.findViewById(R.id.name_textview);
					nametextview.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(mSearchContentEditText.getText().toString(), mFriendDataArray.get(i).friendname, "#337595").toString()));
					TextView phonenumtextview = v.findViewById(R.id.phonenum_textview);
					phonenumtextview.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(mSearchContentEditText.getText().toString(), mFriendDataArray.get(i).friendphonenum, "#337595").toString()));
					ImageView headphotoimageview = v.findViewById(R.id.head_photo_imageview);
					ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mFriendDataArray.get(i).friendlogo, "_S"), headphotoimageview);
					final FriendListItem friendListItem = mFriendDataArray.get(i);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.toSingleTalk(friendListItem);
						}
					});
					mFriendDataGroup.addView(v);
					
					View line = View.inflate(mActivity, R.layout.view_line, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dip2px(mActivity, 0.5f));
					line.setLayoutParams(params);
					mFriendDataGroup.addView(line);
				}
				View moreview = View.inflate(mActivity, R.layout.view_more_searchresult, null);
				TextView searchmoretips = moreview.findViewById(R.id.search_more_tips);
				searchmoretips.setText(mActivity.getResources().getString(R.string.search_morefriend_tips));
				moreview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The type string tells the activity which full list to open; the group
						// section passes "group".
						mActivity.toSearchMore("friend");
					}
				});
				mFriendDataGroup.addView(moreview);
			}
		}
	}
	
	/**
	 * Mirrors the friend builder for groups but shows only the name and hides the phone line, with
	 * the same three-row limit, dividers and more row.
	 */
	private void updataGroupDataLayout(){
		if(mGroupDataArray.size()==0){
			mGroupDataLayout.setVisibility(View.GONE);
		}else{
			mGroupDataLayout.setVisibility(View.VISIBLE);
			if(mGroupDataArray.size()<=3){
				for (int i = 0; i < mGroupDataArray.size(); i++) {
					View v = View.inflate(mActivity, R.layout.view_search_content_item, null);
					TextView nametextview = v.findViewById(R.id.name_textview);
					nametextview.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(mSearchContentEditText.getText().toString(), mGroupDataArray.get(i).name, "#337595").toString()));
					TextView phonenumtextview = v.findViewById(R.id.phonenum_textview);
					phonenumtextview.setVisibility(View.GONE);
					ImageView headphotoimageview = v.findViewById(R.id.head_photo_imageview);
					ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mGroupDataArray.get(i).logo, "_S"), headphotoimageview);
					final GroupListItem groupListItem = mGroupDataArray.get(i);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.toGroupTalk(groupListItem);
						}
					});
					mGroupDataGroup.addView(v);
					if(i!=mGroupDataArray.size()-1){
						View line = View.inflate(mActivity, R.layout.view_line, null);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dip2px(mActivity, 0.5f));
						line.setLayoutParams(params);
						mGroupDataGroup.addView(line);
					}
				}
			}else{
				for (int i = 0; i < 3; i++) {
					View v = View.inflate(mActivity, R.layout.view_search_content_item, null);
					TextView nametextview = v.findViewById(R.id.name_textview);
					nametextview.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(mSearchContentEditText.getText().toString(), mGroupDataArray.get(i).name, "#337595").toString()));
					TextView phonenumtextview = v.findViewById(R.id.phonenum_textview);
					phonenumtextview.setVisibility(View.GONE);
					ImageView headphotoimageview = v.findViewById(R.id.head_photo_imageview);
					ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mGroupDataArray.get(i).logo, "_S"), headphotoimageview);
					final GroupListItem groupListItem = mGroupDataArray.get(i);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.toGroupTalk(groupListItem);
						}
					});
					mGroupDataGroup.addView(v);
					
					View line = View.inflate(mActivity, R.layout.view_line, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dip2px(mActivity, 0.5f));
					line.setLayoutParams(params);
					mGroupDataGroup.addView(line);
				}
				View moreview = View.inflate(mActivity, R.layout.view_more_searchresult, null);
				TextView searchmoretips = moreview.findViewById(R.id.search_more_tips);
				searchmoretips.setText(mActivity.getResources().getString(R.string.search_moregroup_tips));
				moreview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.toSearchMore("group");
					}
				});
				mGroupDataGroup.addView(moreview);
			}
		}
	}
	
	/**
	 * Returns whatever the box holds right now, not a stored copy of the last query.
	 */
	public String getSearchKeyWord(){
		return mSearchContentEditText.getText().toString();
	}
	
	/**
	 * Called from initView after the layout is set; points the base class's container at this
	 * screen's root view.
	 */
	@Override
	public void initBaseContentView() {
		mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
	}

	
}
