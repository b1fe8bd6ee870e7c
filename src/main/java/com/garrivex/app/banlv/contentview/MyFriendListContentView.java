/*
 * Builds the friend-list screen on the given activity. It sets the layout, finds the title, back,
 * search and more-menu views, and inflates three header views: a group entry, a new-invite entry
 * with a count badge, and a no-friend tip. Clicks are forwarded to activity methods, and the
 * more-menu button opens a popup whose three actions each forward and then dismiss it. The
 * activity pushes data in through updataFriendArray, or through setNoFriendTips when there are no
 * friends. Whichever of those two runs first creates the adapter over the shared mFriendArray and
 * attaches the headers.
 */
package com.garrivex.app.banlv.contentview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyFriendActivity;
import com.garrivex.app.banlv.adapter.FriendListAdapter;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.comparator.FriendListItemIDComparator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class MyFriendListContentView extends BaseContentView{

	private XListView mFriendList;
	/**
	 * The list the adapter is built on. It is refilled in place and never replaced, so the adapter
	 * always sees the current contents.
	 */
	private ArrayList<FriendListItem> mFriendArray;
	private FriendListAdapter mFriendListAdapter;
	private View mSearchView;
	private View mMoreMenuView;
	private View mFriendListHeadView;
	private View mNoFriendTipsView;
	private View mNewFriendInviteHeadView;
	private TextView mTitleView;
	private View mBackButton;
	private TextView mNewFriendInviteNumTextView;
	private PopupWindow mFunctionMenu;
	
	private MyFriendActivity mActivity;
	/**
	 * The activity is only read once, in the constructor; after that the strong mActivity field is
	 * used.
	 */
	private WeakReference<MyFriendActivity> mWeakReference ;
	
	public MyFriendListContentView(MyFriendActivity myIMActivity) {
		mWeakReference =new WeakReference<MyFriendActivity>(myIMActivity);
		mActivity =mWeakReference.get();
		// initView must run before setListener, because the listeners are set on views that
		// initView finds and inflates.
		initView();
		setListener();
	}
	
	private void setListener(){
		mFriendListHeadView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.showGroupList();
			}
		});
		
		mNewFriendInviteHeadView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.handleFriendInvite();
			}
		});
		
		mMoreMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMoreMenuWindow(arg0);
			}
		});
		
		mSearchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.toSearch();
			}
		});
		
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});
	}
	
	private void initView() {
		mActivity.setContentView(R.layout.activity_friendlist);
		initBaseContentView();
		
		mTitleView =mActivity.findViewById(R.id.title_textview);
		mTitleView.setText("我的朋友");
		
		mBackButton =mActivity.findViewById(R.id.back_btn);
		
		mMoreMenuView =mActivity.findViewById(R.id.more_menu_view);
		mSearchView =mActivity.findViewById(R.id.search_view);
		
		mFriendList =mActivity.findViewById(R.id.friend_list);
		mFriendList.setPullLoadEnable(false);
		mFriendList.setPullRefreshEnable(false);
		
		mFriendArray =new ArrayList<FriendListItem>();
		
		mFriendListHeadView =View.inflate(mActivity, R.layout.view_friend_list_headview_group, null);
		mNewFriendInviteHeadView =View.inflate(mActivity, R.layout.view_friend_list_headview_newinvite, null);
		mNewFriendInviteNumTextView =mNewFriendInviteHeadView.findViewById(R.id.new_friend_invite_num_view);
		// Reads the pending-invite count for the logged-in member id so the badge is correct as
		// soon as the screen is built.
		int num = mActivity.mApplication.getSystemMessageManger().getNewInviteMessageNum(mActivity.mApplication.getUserInfoManger().getMemberid());
		updataNewFriendInviteTips(num);
		
		mNoFriendTipsView =View.inflate(mActivity, R.layout.view_no_friend_tips, null);
		
		// Passes false to the base class's loading-dialog setup.
		initLoadingDialog(false, mActivity);
		initFunctionMenu();
	}
	
	private void initFunctionMenu() {
		View menuView =View.inflate(mActivity, R.layout.view_more_menu, null);
		View addFriendView =menuView.findViewById(R.id.add_friend_view);
		View creatGroupView =menuView.findViewById(R.id.create_group_view);
		View scanQRCodeView =menuView.findViewById(R.id.scan_qrcode_view);
        // The popup is focusable (last argument) and accepts outside touches.
        mFunctionMenu =new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
        mFunctionMenu.setTouchable(true);
        mFunctionMenu.setOutsideTouchable(true);
        // A background drawable must be set so that outside touches can dismiss the popup; its
        // bitmap is null, so nothing is drawn.
        mFunctionMenu.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(),(Bitmap) null));  
        
        addFriendView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.addFriend();
				hideMenu();
			}
		});
        
        creatGroupView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.createGroup();
				hideMenu();
			}
		});
        
        scanQRCodeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.startScan();
				hideMenu();
			}
		});
	}
	
	/**
	 * Gives every item its sort letter before sorting, since the comparator may depend on it.
	 * Collections.sort reorders the caller's list in place. The sorted items are then copied into
	 * mFriendArray by clear and addAll, which keeps the adapter's list instance.
	 */
	public void updataFriendArray(ArrayList<FriendListItem> arr){
		setSortLetter(arr);
		Collections.sort(arr, new FriendListItemIDComparator());
		mFriendArray.clear();
		mFriendArray.addAll(arr);
		updataFriendList();
	}
	
	
	@Override
	public void initBaseContentView() {
		mBaseViewGroup =mActivity.findViewById(R.id.basecontent_view);
	}
	
	private void setSortLetter(ArrayList<FriendListItem> arr){
		for(int i=0;i<arr.size();i++){
			arr.get(i).setSortLetter();
		}
	}
	
	/**
	 * On the first call this creates the adapter and adds the invite header, then the group
	 * header, so the invite entry sits on top. Later calls only notify the adapter. Both paths
	 * remove the no-friend tip, in case setNoFriendTips added it earlier.
	 */
	public void updataFriendList(){
		
		if(mFriendListAdapter ==null){
			mFriendListAdapter =new FriendListAdapter(mActivity, mFriendArray);
			mFriendList.setAdapter(mFriendListAdapter);
			mFriendList.addHeaderView(mNewFriendInviteHeadView);
			mFriendList.addHeaderView(mFriendListHeadView);
		}else{
			mFriendListAdapter.notifyDataSetChanged();
		}
		mFriendList.removeHeaderView(mNoFriendTipsView);
	}
	
	/**
	 * A count of 3 shows "3". Zero or a negative count sets the badge to GONE, so it takes no
	 * space.
	 */
	public void updataNewFriendInviteTips(int num){
		if(num >0){
			mNewFriendInviteNumTextView.setVisibility(View.VISIBLE);
			mNewFriendInviteNumTextView.setText(""+num);
		}else{
			mNewFriendInviteNumTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The tip header is added only when this call creates the adapter. If the adapter already
	 * exists, this only refreshes the data and adds no tip.
	 */
	public void setNoFriendTips(){
		if(mFriendListAdapter ==null){
			mFriendListAdapter =new FriendListAdapter(mActivity, mFriendArray);
			mFriendList.setAdapter(mFriendListAdapter);
			mFriendList.addHeaderView(mNewFriendInviteHeadView);
			mFriendList.addHeaderView(mFriendListHeadView);
			mFriendList.addHeaderView(mNoFriendTipsView);
		}else{
			mFriendListAdapter.notifyDataSetChanged();
		}
	}
	
	private void hideMenu(){
		mFunctionMenu.dismiss();
	}
	
	/**
	 * Shows the menu just below the tapped view, which acts as the anchor.
	 */
	public void showMoreMenuWindow(View v) {
        mFunctionMenu.showAsDropDown(v);
	}
}
