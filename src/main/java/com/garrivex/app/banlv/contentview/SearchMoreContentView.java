/*
 * Builds the full result list for one search type, reading the type and keyword from the launching
 * intent. The constructor sets the layout, reads the extras, builds the rows, and then attaches
 * the back listener; initView depends on the type having been read already. A "group" type queries
 * groups, "friend" queries friends, and any other value leaves the list empty. Each row highlights
 * the keyword, loads a logo and opens the matching talk on tap, with thin dividers between rows.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.SearchMoreActivity;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.DPUtil;

import java.util.ArrayList;

public class SearchMoreContentView {

	private SearchMoreActivity activity;
	private ViewGroup mSearchResultLayout;
	private String mKeyWord;
	private String mType;
	private TextView mTitleTextView;
	private View mBackBtn;
	
	public SearchMoreContentView(SearchMoreActivity activity) {
		this.activity = activity;
		// The content view is set first so that the lookups in initView find their views.
		activity.setContentView(R.layout.activity_search_more);
		
		initParams();
		initView();
		setListener();
	}

	private void initParams() {
		// Must be non-null, because initView calls equals on it and that throws on null.
		mType = activity.getIntent().getStringExtra("type");
		mKeyWord = activity.getIntent().getStringExtra("keyword");
	}

	private void setListener() {
		this.mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	private void initView() {
		mBackBtn = activity.findViewById(R.id.back_btn);
		mSearchResultLayout = activity.findViewById(R.id.search_result_layout);
		mTitleTextView = activity.findViewById(R.id.title_textview);
		mTitleTextView.setText("搜索");
		// These strings match the ones SearchContentView passes to toSearchMore.
		if(mType.equals("group")){
			setSearchMoreGroupList();
		}else if(mType.equals("friend")){
			setSearchMoreFriendList();
		}
	}
	
	private void setSearchMoreFriendList(){
		// Declared final so the row click listeners can index into it later.
		final ArrayList<FriendListItem> mDataArray = activity.queryHandShakeFriendList(mKeyWord);
		
		for (int i = 0; i < mDataArray.size(); i++) {
			View v = View.inflate(activity, R.layout.view_search_content_item, null);
			TextView nametextview = v.findViewById(R.id.name_textview);
			nametextview.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(mKeyWord, mDataArray.get(i).friendname, "#337595").toString()));
			TextView phonenumtextview = v.findViewById(R.id.phonenum_textview);
			phonenumtextview.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(mKeyWord, mDataArray.get(i).friendphonenum, "#337595").toString()));
			ImageView headphotoimageview = v.findViewById(R.id.head_photo_imageview);
			ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mDataArray.get(i).friendlogo, "_S"), headphotoimageview);
			// Copy of the loop counter that the listener can capture; the item is fetched from the
			// list at click time.
			final int index = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.toSingleTalk(mDataArray.get(index));
				}
			});
			mSearchResultLayout.addView(v);
			
			// A divider follows each row except the last, so n rows get n−1 dividers, and an empty
			// result adds nothing.
			if(i!=mDataArray.size()-1){
				View line = View.inflate(activity, R.layout.view_line, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dip2px(activity, 0.5f));
				line.setLayoutParams(params);
				mSearchResultLayout.addView(line);
			}
		}
	}
	
	/**
	 * Same row building as the friend list, but with the group name only and the phone line
	 * hidden.
	 */
	private void setSearchMoreGroupList(){
		final ArrayList<GroupListItem> mDataArray = activity.queryGroupList(mKeyWord);
		
		for (int i = 0; i < mDataArray.size(); i++) {
			View v = View.inflate(activity, R.layout.view_search_content_item, null);
			TextView nametextview = v.findViewById(R.id.name_textview);
			nametextview.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(mKeyWord, mDataArray.get(i).name, "#337595").toString()));
			TextView phonenumtextview = v.findViewById(R.id.phonenum_textview);
			phonenumtextview.setVisibility(View.GONE);
			ImageView headphotoimageview = v.findViewById(R.id.head_photo_imageview);
			ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mDataArray.get(i).logo, "_S"), headphotoimageview);
			final int index = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.toGroupTalk(mDataArray.get(index));
				}
			});
			mSearchResultLayout.addView(v);
			
			if(i!=mDataArray.size()-1){
				View line = View.inflate(activity, R.layout.view_line, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DPUtil.dip2px(activity, 0.5f));
				line.setLayoutParams(params);
				mSearchResultLayout.addView(line);
			}
		}
	}
}
