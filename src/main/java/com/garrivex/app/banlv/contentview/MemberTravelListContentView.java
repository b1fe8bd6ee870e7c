/*
 * Builds and runs a member's travel page for MemberTravelListActivity. It sets the layout, puts a
 * profile header above a two-column staggered XRecyclerView and wires clicks that call back into
 * the activity. Paging runs through mPageNum: refreshEventListView and loadMoreEventListView ask
 * the activity for a page, and updataEventArray, updataLoadMoreEventArray or setFailArray apply
 * what comes back. The activity's getType() picks the header: type 0 shows follow and message
 * buttons, and any other type shows a camera button and allows editing the cover and personal
 * data. Profile fields are first filled from cached JSON in shared preferences, then from
 * updateInfo, and the title bar backgrounds change as the header scrolls.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.FollowsListActivity;
import com.garrivex.app.banlv.activity.MemberTravelListActivity;
import com.garrivex.app.banlv.activity.PersonalDataActivity;
import com.garrivex.app.banlv.activity.ShowMemberTravelListActivity;
import com.garrivex.app.banlv.activity.SingleChatActivity;
import com.garrivex.app.banlv.adapter.MemberTravelAdapter;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.MemberInfo;
import com.garrivex.app.banlv.bean.TravelsInfo;
import com.garrivex.app.banlv.ui.popupwindow.FollowPopupwindow;
import com.garrivex.app.banlv.ui.xrecyclerview.XRecyclerView;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;
import com.telvirix.toolset.util.ThreadUtil;

import java.util.ArrayList;

public class MemberTravelListContentView extends BaseContentView implements XRecyclerView.LoadingListener{

	/**
	 * Page counter starting at 1. Refresh resets it, load-more raises it before the request, and
	 * setFailArray lowers it again, so a failed page is asked for again on the next load-more.
	 */
	protected int mPageNum = 1;
    public static final int REFRESH = 0;
	public static final int LOADINGMORE = 1;
	
	/**
	 * A page holding fewer than this many items is taken as the last page in
	 * updataLoadMoreEventArray.
	 */
	public static final int PAGE_SIZE = 10;
	
	private MemberTravelListActivity mActivity;
	
	private TextView mTitleTextView ;
	private View mBackBtn;
	private View mHeadView;
	private ImageView mCoverView;
	private TextView memberNameTextView;
	private View mDataListHeadView;
	private ArrayList<TravelsInfo> mDataArray;
	private View mTitleBgView;
	private View mWhiteBackBtn;
	private View mTitleBlueBgView;
	private View mTitleWhiteBgView;
	private View mEmtryView;
	private TextView mEmtryTv;
	private TextView mMemberSignTv;
	private TextView mFollowTv;
	private TextView mFansTv;
	private AlertDialog changeCoverDialog;
	/**
	 * Set by updateStatus and updateInfo. The send-message click reads this field when clicked, so
	 * a later updateStatus call changes whether messaging is allowed.
	 */
	private boolean isfriend;
	private ImageView mIsFollowIv;
	private ImageView mSendMessageIv;
	private ImageView memberHeadPhotoImageView;
	private LinearLayout mStatusGroupView;
	private XRecyclerView mRecyclerView;
	private MemberTravelAdapter mTravelListAdapter;
	/**
	 * Used by updateInfo to post the cover bitmap, decoded on a worker thread, back to the UI.
	 */
	private Handler mImageDownHandler;
   
    
	/**
	 * Order matters: initBaseContentView must find every view before setListener attaches
	 * listeners to them, or those calls would hit null fields.
	 */
	public MemberTravelListContentView(MemberTravelListActivity activity){
    	mActivity = activity;
    	initImageDownHandler();
    	initBaseContentView();
    	setListener();
    }

    private void initImageDownHandler() {
		mImageDownHandler = new Handler();
	}

	//初始化监听
    private void setListener(){
    	mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
    	
    	mWhiteBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
    
    	// Only type 1 opens personal-data editing, with request code 200 for the activity's result
    	// handling.
    	mHeadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mActivity.getType() == 1){
					Intent intent = new Intent(mActivity,PersonalDataActivity.class);
					mActivity.startActivityForResult(intent, 200);
				}
			}
		});
    	
    	mCoverView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mActivity.getType() == 1){
					// initHeadView already builds the dialog, so the else branch only runs if that
					// dialog is missing.
					if(changeCoverDialog != null){
						changeCoverDialog.show();
					}else{
						showChangeCoverDialog();
						changeCoverDialog.show();
					}
				}
			}
		});
    	
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);

				// The title bar fades in over the first 150dp of header scroll. At 0 only the
				// white bar shows, inside the range the colored bars show with partial alpha, and
				// beyond it they are fully opaque.
				if(getHeaderScroll() <= DPUtil.dip2px(mActivity, 150)){
					if(getHeaderScroll() == 0){
						mTitleBgView.setVisibility(View.GONE);
						mTitleBlueBgView.setVisibility(View.GONE);
						mTitleWhiteBgView.setVisibility(View.VISIBLE);
					}else if(getHeaderScroll() > 0){
						mTitleBgView.setVisibility(View.VISIBLE);
						mTitleBlueBgView.setVisibility(View.VISIBLE);
						mTitleWhiteBgView.setVisibility(View.GONE);
						// getHeaderScroll() returns a float, so this is floating-point division.
						// Example: with 150dp = 300px and 75px scrolled, the alpha is 0.25.
						float Percentage = getHeaderScroll() / DPUtil.dip2px(mActivity, 150);
						mTitleBgView.setAlpha(Percentage);
					}
				}else{
		     		mTitleWhiteBgView.setVisibility(View.GONE);
		     		mTitleBgView.setVisibility(View.VISIBLE);
		     		mTitleBlueBgView.setVisibility(View.VISIBLE);
		     		mTitleBgView.setAlpha(1);
				}
			}
		});	
    }
    
    //初始化界面layout
    @Override
    public void initBaseContentView(){
    	// setContentView must come before the findViewById calls. initHeadView must run before
    	// initEventListView because the list adds mDataListHeadView as its header.
    	mActivity.setContentView(R.layout.activity_member_travel_and_activity);
    	mTitleTextView = mActivity.findViewById(R.id.title_textview);
    	mBackBtn = mActivity.findViewById(R.id.back_btn);
    	mTitleBgView = mActivity.findViewById(R.id.title_bar_bg);
    	mWhiteBackBtn = mActivity.findViewById(R.id.white_back_btn);
    	mEmtryView = mActivity.findViewById(R.id.emtry_view);
    	mEmtryTv = mActivity.findViewById(R.id.emtry_tv);
    	mTitleBlueBgView = mActivity.findViewById(R.id.title_bar_blue_view);
    	mTitleWhiteBgView = mActivity.findViewById(R.id.title_bar_white_view);
    	initHeadView();
    	initEventListView();
    	initLoadingDialog(false , mActivity);
    }
    
    
    /**
     * As the header scrolls off the top, its top goes negative, so the scrolled distance is the
     * absolute value. Example: top -120 gives 120. It returns 0 when there is no header or the
     * header sits at or below the list top.
     */
    public float getHeaderScroll(){
        if(mDataListHeadView == null)
        	return 0;
        float fTop = mDataListHeadView.getTop();
        if(fTop > 0){
        	return 0;
        }else
        	return Math.abs(fTop);
    }
    
    
    public void  setEmptyTv(){
    	mEmtryTv.setText("用户未发布足迹！");
    }
    
    /**
     * mIsFollowIv and mSendMessageIv are only assigned here, so updateStatus and the
     * message-button code in updateInfo need type 0.
     */
    private void initMemberStatusGroup(){
    	View groupView =  View.inflate(mActivity, R.layout.member_group_view, null);
    	mIsFollowIv = groupView.findViewById(R.id.is_follow_iv);
    	mSendMessageIv = groupView.findViewById(R.id.send_message_iv);
    	mStatusGroupView.addView(groupView);
    }
    
    /**
     * The camera button calls the activity's releaseFootMark.
     */
    private void initMyStatusGroup(){
    	View groupView =  View.inflate(mActivity, R.layout.my_group_view, null);
    	View cameraView = groupView.findViewById(R.id.camera_view);
    	cameraView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.releaseFootMark();				
			}
		});
    	mStatusGroupView.addView(groupView);
    }
    
    /**
     * Loads the URL, passed through StringUtil.changeImageSize with "_L", into the cover view.
     */
    public void setBackGroundFromUrl(String url){
    	ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(url, "_L") , mCoverView);
    }
    
    
    
    /**
     * The fan and follow listeners read mFansTv and mFollowTv only when clicked, so assigning
     * those fields after the listeners works. The cover dialog is also built here ahead of the
     * first cover click.
     */
    private void initHeadView(){
    	mDataListHeadView = View.inflate(mActivity, R.layout.view_member_travel_and_activity_headview, null);
    	mHeadView = mDataListHeadView.findViewById(R.id.head_view);
    	mCoverView = mDataListHeadView.findViewById(R.id.cover_view);
    	memberNameTextView = mDataListHeadView.findViewById(R.id.member_name_textview);
    	mMemberSignTv = mDataListHeadView.findViewById(R.id.member_sign_tv);
    	memberHeadPhotoImageView = mDataListHeadView.findViewById(R.id.member_headphoto_imageview);
    	View fansView = mDataListHeadView.findViewById(R.id.fans_view);
    	View followView = mDataListHeadView.findViewById(R.id.follow_view);
    	mStatusGroupView = mDataListHeadView.findViewById(R.id.status_group_view);
    	if(mActivity.getType() == 0)
    		initMemberStatusGroup();
    	else
    		initMyStatusGroup();
    	
    	fansView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,FollowsListActivity.class);
				intent.putExtra("id", mActivity.getId());
				// The fans view sends status 1 and the follow view sends status 0. Both pass the
				// member id and the counts as currently displayed.
				intent.putExtra("status", 1);
				intent.putExtra("fansNum", mFansTv.getText().toString());
				intent.putExtra("followsNum", mFollowTv.getText().toString());
				intent.putExtra("type", 0);
				mActivity.startActivity(intent);		
			}
		});
    	
    	followView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,FollowsListActivity.class);
				intent.putExtra("id", mActivity.getId());
				intent.putExtra("status", 0);
				intent.putExtra("fansNum", mFansTv.getText().toString());
				intent.putExtra("followsNum", mFollowTv.getText().toString());
				intent.putExtra("type", 0);
				mActivity.startActivity(intent);			
			}
		});
    	
    	mFansTv = mDataListHeadView.findViewById(R.id.fans_tv);
    	mFollowTv = mDataListHeadView.findViewById(R.id.follow_tv);
    	     	
    	showChangeCoverDialog();
    	// The cache key is the member id plus "_memberinfo". An empty string means nothing is
    	// cached and the header keeps its layout defaults.
    	String memberInfoStr = SharePreferenceUtil.getString(mActivity, mActivity.getId() + "_memberinfo");
    	if(!memberInfoStr.equals("")){
    		MemberInfo mInfo = JsonFactory.creatObject(memberInfoStr, MemberInfo.class);
    		updateInfo(mInfo);
    	}
    }
    
    public int getCoverViewWidth(){
    	return MeasureUtil.getViewWidth(mCoverView);
    }
    
    public int getCoverViewHeght(){
    	return MeasureUtil.getViewHeigth(mCoverView);
    }
    
	private void initEventListView(){
		mRecyclerView = mActivity.findViewById(R.id.travel_and_activity_listview);
		// Two columns, scrolling vertically.
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingMoreProgressStyle(7);
		mRecyclerView.addHeaderView(mDataListHeadView);
		// Pull-to-refresh stays off, which is why onRefresh does nothing. Load-more stays off
		// until updataEventArray gets a full first page.
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setLoadingMoreEnabled(false);
		mRecyclerView.setLoadingListener(this);
		// The adapter is given this same list, so the code changes its contents and calls
		// notifyDataSetChanged rather than replacing the list.
		mDataArray = new ArrayList<TravelsInfo>();
		mTravelListAdapter = new MemberTravelAdapter(mDataArray, mActivity);
		mRecyclerView.setAdapter(mTravelListAdapter);
	}
	
	public void refreshEventListView(){
		mPageNum = 1;
		mActivity.getDataList(mPageNum, REFRESH);
	}
	
	public void refresh(){
		mTravelListAdapter.notifyDataSetChanged();
	}

	
	public void loadMoreEventListView(){
		mPageNum ++;
		mActivity.getDataList(mPageNum, LOADINGMORE);
	}
	
	/**
	 * Replaces the whole list. Load-more is enabled only when the page is full: size > PAGE_SIZE -
	 * 1 means 10 or more, so 10 items enable it and 9 do not. An empty page shows the empty view
	 * instead.
	 */
	public void updataEventArray(ArrayList<TravelsInfo> array){
		mDataArray.clear();
		if(array.size() > 0){
			mEmtryView.setVisibility(View.GONE);
			mDataArray.addAll(array);
			if(array.size() > PAGE_SIZE - 1){	
				mRecyclerView.setLoadingMoreEnabled(true);
			}else{
				mRecyclerView.setLoadingMoreEnabled(false);
			}
		}else
			mEmtryView.setVisibility(View.VISIBLE);
		mTravelListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends a further page. Example: 7 items (fewer than 10) are added and setNoMore ends
	 * paging, while 10 items only close the loading state. An empty page just ends paging.
	 */
	public void updataLoadMoreEventArray(ArrayList<TravelsInfo> array){
		if(array.size()>0){	
			if(array.size() < PAGE_SIZE)
				mRecyclerView.setNoMore(true);
			else
				mRecyclerView.loadMoreComplete();
			mDataArray.addAll(array);
			mTravelListAdapter.notifyDataSetChanged();
		}else
			mRecyclerView.setNoMore(true);
	}
	
	/**
	 * Closes the loading indicator and steps the page back so the next onLoadMore asks for the
	 * same page again.
	 */
	public void setFailArray() {
		mRecyclerView.loadMoreComplete();
		mPageNum--;
	}

	public void stopRefresh() {
		
	}
	
	public void setTitle(String memberName){
		mTitleTextView.setText(memberName);
	}
	
	/**
	 * The button listeners refer to the changeCoverDialog field, which is assigned at the end.
	 * They can only fire after the dialog is shown. Each call builds a new dialog and replaces the
	 * field.
	 */
	private void showChangeCoverDialog(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		 View mView = View.inflate(mActivity, R.layout.change_cover, null);
		 builder.setView(mView);
		 
		 View cameraView = mView.findViewById(R.id.camera_view);
		 View photoView = mView.findViewById(R.id.photo_view);
		 View cancelView = mView.findViewById(R.id.cancel_view);
		 
		 cameraView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mActivity.uploadPhotoFromCarmera();
					changeCoverDialog.cancel();
				}
			});
		 
		 photoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mActivity.uploadPhotoFromGally();
					changeCoverDialog.cancel();
				}
			});
		 
		 cancelView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					changeCoverDialog.cancel();
				}
			});
		 
		 changeCoverDialog = builder.create();
	}
	
	/**
	 * position indexes mDataArray. When the adapter reports no items, the empty view returns and
	 * load-more is switched off.
	 */
	public void deteleEvent(int position){
		mDataArray.remove(position);
		mTravelListAdapter.notifyDataSetChanged();
		if(mTravelListAdapter.getItemCount() == 0){
			mEmtryView.setVisibility(View.VISIBLE);
			mRecyclerView.setLoadingMoreEnabled(false);
		}
	}

	/**
	 * Fills the header avatar ("_S" size) and name from the logged-in user's info in the
	 * application object, not from MemberInfo.
	 */
	public void setHeadView() {

		ImageLoader.getInstance().displayImage(
				StringUtil.changeImageSize(mActivity.mApplication
						.getUserInfoManger().getMemberLogo(), "_S"),
				memberHeadPhotoImageView);

		memberNameTextView.setText(mActivity.mApplication.getUserInfoManger()
				.getMemberNickName());
		
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		loadMoreEventListView();
	}


	/**
	 * The click handler captures the isfriend parameter, not the field, so its follow/unfollow
	 * choice stays fixed until the next call. Status 0 shows the followed icon and any other
	 * status shows the both-followed icon.
	 */
	public void updateStatus(final boolean isfriend , int status) {
		this.isfriend = isfriend;
		if(isfriend){
			if(status == 0)
				mIsFollowIv.setImageResource(R.drawable.followed_icon);
			else
				mIsFollowIv.setImageResource(R.drawable.both_followed_icon);
		}else{
			mIsFollowIv.setImageResource(R.drawable.follow_icon);
		}
		
		mIsFollowIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This cast requires the hosting activity to be a ShowMemberTravelListActivity. A
				// logged-out user is sent to login instead.
				ShowMemberTravelListActivity mActivity = (ShowMemberTravelListActivity)MemberTravelListContentView.this.mActivity;
				if(mActivity.mApplication.isLogined()){
					 if(isfriend){
							FollowPopupwindow pw = new FollowPopupwindow(mActivity,
									mActivity);
							pw.show(mActivity);
					 }else{
						mActivity.followed();
					 }
				}else
					mActivity.startLogin();
			}
		});
	}


	/**
	 * Parses the displayed fan count, so the text must be a plain integer string. It then adds or
	 * subtracts one.
	 */
	public void updateFansNum(boolean isFollowed) {
		Integer num = Integer.valueOf(mFansTv.getText().toString());
		if(isFollowed)
			num++;
		else
			num--;
		
		mFansTv.setText(String.valueOf(num));
	}

	/**
	 * Fills the header from MemberInfo. An empty signature shows a default text. The message and
	 * follow controls are wired only for type 0, and the cover falls back to a bundled image when
	 * no background URL is set.
	 */
	public void updateInfo(final MemberInfo mInfo) {
		memberNameTextView.setText(mInfo.name);
		mFansTv.setText(mInfo.memberFansCount);
		mFollowTv.setText(mInfo.memberFollowCount);
		isfriend = mInfo.isfriend;
		if(mInfo.membersign.equals(""))
			mMemberSignTv.setText("这个家伙很懒，什么都没留下");
		else
			mMemberSignTv.setText(mInfo.membersign);
		if(mActivity.getType() == 0){
			mSendMessageIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isfriend){
						FriendListItem item = new FriendListItem();
						item.friendlogo = mInfo.logo;
						item.friendname = mInfo.name;
						item.friendid = mInfo.id + "";
						Intent intent = new Intent(mActivity, SingleChatActivity.class);
						intent.putExtra("friendinfo", item);
						mActivity.startActivity(intent);
					}else{
						showTip(mActivity, "只有关注了Ta了才能发私信哦!");
					}
					
				}
			});
			updateStatus(mInfo.isfriend, mInfo.friendstatus);
		}
		ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mInfo.logo , "_S") , memberHeadPhotoImageView);
		if(mInfo.background.equals("")){
			// Decodes the bundled cover in RGB_565.
			mCoverView.setImageBitmap(BitMapUtil.getBitmapFromResources(Bitmap.Config.RGB_565, mActivity, R.drawable.cover_backgroud));
		}else{
			// load the cover off the UI thread, then show it on the UI thread
			ThreadUtil.childThread(new Thread(){
				@Override
				public void run() {
					// loadImageSync blocks until the "_M" image is loaded.
					final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(StringUtil.changeImageSize(mInfo.background, "_M"));
			    	ThreadUtil.uiThread(mImageDownHandler , new Runnable() {
						@Override
						public void run() {
							mCoverView.setImageBitmap(bitmap);
						}
					});
					super.run();
				}
			});
			
		}
	}

	/**
	 * Deletes the row only when that item is flagged isNative. The non-empty check prevents get()
	 * on an empty list, but position must still be within range.
	 */
	public void deteleNative(int position) {
		if(mDataArray.size() > 0){
			TravelsInfo info = mDataArray.get(position);
			if(info.isNative)
				deteleEvent(position);
		}
	}
   
}
