/*
 * Drives the screen for composing a travel post. It builds the layout, puts a list header holding
 * the cover, title and tags above the footprint list, and wires every click and scroll handler.
 * Tag names live in mTagArray, in step with the tag views in mTagViewGroup. Publishing and leaving
 * both write a JSON draft to shared preferences under the member id plus "release". Publishing
 * then starts UploadService, sets RESULT_OK, broadcasts and finishes the activity. setData must
 * run before submit or updateData, since the footprint list and its adapter are only created
 * there.
 */
package com.garrivex.app.banlv.contentview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ReleaseNewTravelActivity;
import com.garrivex.app.banlv.adapter.ReleaseTravelAdpter;
import com.garrivex.app.banlv.bean.FootprintData;
import com.garrivex.app.banlv.bean.ImageInfoBean;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.ReleaseContentData;
import com.garrivex.app.banlv.bean.ReleaseData;
import com.garrivex.app.banlv.service.UploadService;
import com.garrivex.app.banlv.ui.popupwindow.SettingPopupwindow;
import com.garrivex.app.banlv.ui.tagview.TagViewGroup;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.PhoneInfoUtil;

import java.util.ArrayList;

public class ReleaseNewTravelContentView extends BaseContentView {
	private ReleaseNewTravelActivity mActivity;
	private ImageView mBackIv, mSettingIv, mSubmitIv,mCoverIv;
	private Button mAddTagBtn,mSelectBtn;
	private View mSumbitBtn, mBackBtn, mSettingBtn,mAddTagView,mDashLine1,mDashLine2,headView;
	private TextView mTagTv,mSelectTv;
	private EditText mEditTitleEt;
	private TagViewGroup mTagViewGroup;
	private ListView mGalleryListView;
	private View mAddNewTravelView;
	private ArrayList<String> mTagArray;
	private View mReleaseTravelEmtrtView,mReleaseViewBg;
	private ReleaseData mReleaseData;
	
	public static final String VIEW_TYPE_ADDRESS = "ADDRESS";
	public static final String VIEW_TYPE_TIME = "TIME";
	public static final String ACCESSTYPE_PUBLIC = "PUBLIC";
	public static final String ACCESSTYPE_PROTECTED = "PROTECTED";
	public static final String ACCESSTYPE_PRIVATE = "PRIVATE";

	private ArrayList<ImageUpLoadResult> mData;
	private int imageNum;
	private final String NO_TIME_KEY = "未知拍摄时间";
	private final String NO_LOC_KEY = "未知拍摄地点";

	private ImageInfoBean imageInfoBean;
	
	private ArrayList<FootprintData> mFootPrintDatas;
	private ArrayList<ReleaseContentData> mContentArray;
	private ReleaseTravelAdpter mReleaseTravelAdpter;
	private final int guide;
	private final Handler mHandler = new Handler();
	
	/**
	 * initBaseContentView must run before setListener, because the listeners attach to views that
	 * are only looked up there.
	 */
	public ReleaseNewTravelContentView(ReleaseNewTravelActivity activity) {
		mActivity = activity;
		guide = SharePreferenceUtil.getInt(mActivity, "guide_travel");
		initBaseContentView();
		setListener();
	}
	
	
	
	
	private void setListener() {
		// Back does not finish the activity at once: save() decides whether to leave silently or
		// ask first.
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				save();
				
			}
		});
		mSettingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SettingPopupwindow pw = new SettingPopupwindow(mActivity, mActivity);
				pw.show(mActivity);
			}
		});
		
		// Checks run in this order: pending uploads, then an empty title, then no content, then
		// network type. Only on Wi-Fi does the post publish without the mobile-data confirmation
		// dialog.
		mSumbitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String title = mEditTitleEt.getText().toString().trim();
				if (mActivity.getUpLoadTaskCount()>0){
						Toast.makeText(mActivity, "上传中,请稍后", Toast.LENGTH_SHORT).show();
				}else if (title.equals("")){
					Toast.makeText(mActivity, "标题不能为空", Toast.LENGTH_SHORT).show();
				}
				else if(!isHas(mFootPrintDatas)){
					Toast.makeText(mActivity, "至少上传一张照片或发表一段文字", Toast.LENGTH_SHORT).show();
				}else if (PhoneInfoUtil.isWifiStatue(mActivity)){
					savaNative();
					Intent intent = new Intent(mActivity, UploadService.class);
					mActivity.startService(intent);
					// The result is set before finish() so the calling activity receives
					// RESULT_OK.
					mActivity.setResult(Activity.RESULT_OK);
					Intent intent2 = new Intent();
					intent2.setAction("com.garrivex.app.banlv_to_tab_travel");
					mActivity.sendBroadcast(intent2);
					mActivity.finish();
				}else{
					showUpdataTipsDialog();
				}
			}
		});
		
		// Up to four tags are allowed; the count is checked here, not inside the dialog.
		mAddTagBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mTagArray.size() >= 4){
					Toast.makeText(mActivity, "您最多可以添加4个标签", Toast.LENGTH_SHORT).show();
				}else{
					showTagEdittextDialog();
				}
			}
		});
		
		// addTag hides this text view and removing the last tag shows it again, so it acts as the
		// entry point while the tag list is empty.
		mTagTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showTagEdittextDialog();
			}
		});
		
		mSelectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mActivity.getUpLoadTaskCount()>0){
					Toast.makeText(mActivity, "上传中,请稍后", Toast.LENGTH_SHORT).show();
				}else{
					mActivity.uploadPhotoFromGally(1, 1);
				}
			}
		});
		mAddNewTravelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mActivity.addNewTravel();
			}
		});
		// The top bar follows the header position. At scroll 0 it is transparent with light icons;
		// otherwise it shows a background and blue icons.
		mGalleryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (getHeaderScroll()==0){
					mReleaseViewBg.setVisibility(View.GONE);
					mBackIv.setImageResource(R.drawable.btn_back);
					mSubmitIv.setImageResource(R.drawable.submit_white_btn);
					mSettingIv.setImageResource(R.drawable.delete_image_icon);
				}else{
					mReleaseViewBg.setVisibility(View.VISIBLE);
					mBackIv.setImageResource(R.drawable.btn_blue_back);
					mSubmitIv.setImageResource(R.drawable.submit_btn);
					mSettingIv.setImageResource(R.drawable.delete_blue_icon);
					// Over the first 150dp of scroll the background alpha ramps linearly; beyond
					// that it is fully opaque. For example, if 150dp is 450px and the header is
					// scrolled 225px, the alpha is 225/450 = 0.5.
					if (getHeaderScroll() <= DPUtil.dip2px(mActivity, 150)){
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// The scroll is read again when the delayed runnable runs 300 ms
								// later, not when it was posted, so it reflects the latest
								// position.
								float percentage =  ((float) getHeaderScroll()/DPUtil.dip2px(mActivity, 150));
								mReleaseViewBg.setAlpha(percentage);

							}
						}, 300);
					}else{
						mReleaseViewBg.setAlpha(1f);
					}
				}
			}
		});
	}
	/**
	 * Returns 0 when there is no header and -1 when the header's top is below the list top (pulled
	 * down). Otherwise it returns how many pixels the header has scrolled up, for example a top of
	 * -80 gives 80.
	 */
	private int getHeaderScroll(){
		int headerDistance = 0;
		if (headView == null){
			headerDistance =  0;
		}else{
			int trenslater = headView.getTop();
			if(trenslater > 0){
				headerDistance = -1;
			}else {
				headerDistance = Math.abs(trenslater);
			}
		}
		return headerDistance;
	}

	/**
	 * Tags are joined with commas, so ["a","b"] becomes "a,b", the same format savaNative stores.
	 * With no title, tags or cover, it finishes without asking. It also finishes without asking if
	 * all three equal the loaded draft in mReleaseData; any other state shows the leave dialog.
	 */
	public void save(){
		String title = mEditTitleEt.getText().toString().trim();
		StringBuffer tags = new StringBuffer();
		for (int i = 0; i < mTagArray.size(); i++) {
			tags.append(mTagArray.get(i));
			if (i != mTagArray.size() - 1) {
				tags.append(",");
			}
		}
		String tagsStr = tags.toString();
		if (title.equals("") && tagsStr.equals("") && cover.equals("")){
			mActivity.finish();
		}else{
			if(mReleaseData!=null){
				if(title.equals(mReleaseData.title) && tagsStr.equals(mReleaseData.tags) && cover.equals(mReleaseData.cover)){
					mActivity.finish();
				}else{
					showLeaveDialog();
				}
			}else{
				showLeaveDialog();
					
			}
		}
	}
	@Override
	public void initBaseContentView() {
		// The layout must be set before any findViewById call. cover is reset here so save()
		// compares against an empty string on a fresh screen.
		mActivity.setContentView(R.layout.activity_release_travel);
		cover="";
		mBackIv = mActivity.findViewById(R.id.back_iv);
		mSettingIv = mActivity.findViewById(R.id.setting_iv);
		mSubmitIv = mActivity.findViewById(R.id.submit_iv);
		mSumbitBtn = mActivity.findViewById(R.id.submit_btn);
		mBackBtn= mActivity.findViewById(R.id.back_btn);
		mSettingBtn = mActivity.findViewById(R.id.setting_btn);
		mReleaseViewBg = mActivity.findViewById(R.id.release_view_bg);
		mAddNewTravelView = mActivity.findViewById(R.id.add_new_travel_view);

		mGalleryListView = mActivity.findViewById(R.id.gallery_listview);

		// Runs after mGalleryListView is found, because it adds the header to that list.
		initHeadView();

		initLoadingDialog(false, mActivity);
	}

	private void initHeadView() {
		headView = View.inflate(mActivity, R.layout.view_editor_head, null);
		mCoverIv = headView.findViewById(R.id.cover_iv);
		mSelectBtn = headView.findViewById(R.id.select_cover_btn);
		mSelectTv = headView.findViewById(R.id.select_cover_tv);
		mSelectTv.setText("上传封面");
		mEditTitleEt = headView.findViewById(R.id.edit_title_et);
		mTagViewGroup = headView.findViewById(R.id.tag_viewgroup);
		mTagTv = headView.findViewById(R.id.content_tv);
		mDashLine2=headView.findViewById(R.id.dashline2);
		mReleaseTravelEmtrtView = headView.findViewById(R.id.emtry_release_view);
		// The add-tag button is placed in the tag group before any tag. Tags are later inserted at
		// index 0, so the button stays after them and tag views sit in reverse order of mTagArray.
		mTagArray = new ArrayList<String>();

		mAddTagView = View.inflate(mActivity, R.layout.view_add_tag_btn, null);
		mAddTagBtn = mAddTagView.findViewById(R.id.add_tag_btn);
		mTagViewGroup.addViewBySize(mAddTagView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		mGalleryListView.addHeaderView(headView);
	}

	public String cover = "";
	public void setCover(String url){
		cover = url;
		if(cover!=null && !cover.equals(""))
		{
			mSelectTv.setText("更换封面");
			String coverLocal = "file://"+cover;
			ImageLoader.getInstance().displayImage(coverLocal, mCoverIv);
		}else{
			mCoverIv.setImageResource(R.drawable.default_cover_icon);
		}
	}
	private void showUpdataTipsDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("是否使用移动网络发布足迹,若图片较多时,可能会消耗较多流量。");
		builder.setTitle("提示");
		// Confirming runs the same publish sequence as the Wi-Fi branch of the submit handler;
		// cancelling only closes the dialog.
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						savaNative();
						Intent intent = new Intent(mActivity, UploadService.class);
						mActivity.startService(intent);
						mActivity.setResult(Activity.RESULT_OK);
						Intent intent2 = new Intent();
						intent2.setAction("com.garrivex.app.banlv_to_tab_travel");
						mActivity.sendBroadcast(intent2);
						mActivity.finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	private void showLeaveDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("已将你编辑的足迹内容自动保存，确定离开发布页面吗");
		builder.setTitle("退出编辑");
		// Leaving writes the draft and sends the "to_new_travel" broadcast instead of setting a
		// result.
		builder.setPositiveButton("离开",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						savaNative();
						Intent intent = new Intent();
						intent.setAction("com.garrivex.app.banlv_to_new_travel");
						mActivity.sendBroadcast(intent);
						mActivity.finish();
					}
				});
		builder.setNegativeButton("继续编辑",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
	/**
	 * Builds a ReleaseData from the title, comma-joined tags, cover, imageNum and today's date,
	 * and serializes it with JsonFactory. The key is the member id plus "release", so each member
	 * has a single draft that every save overwrites.
	 */
	private void savaNative() {
		ReleaseData releaseData = new ReleaseData();
		releaseData.title = mEditTitleEt.getText().toString().trim();
		StringBuffer tags = new StringBuffer();
		for (int i = 0; i < mTagArray.size(); i++) {
			tags.append(mTagArray.get(i));
			if (i != mTagArray.size() - 1) {
				tags.append(",");
			}
		}
		releaseData.tags = tags.toString();
		releaseData.cover =cover;
		releaseData.imageNum=imageNum;
		int year = TimeUtil.getToyear();
		int month = TimeUtil.getTomonth();
		int day = TimeUtil.getToday();
		releaseData.date = TimeUtil.getData(year, month, day);
		String jsonString1 = JsonFactory.creatJsonString(releaseData);
		SharePreferenceUtil.saveString(mActivity, mActivity.mApplication.getUserInfoManger().getMemberid()+"release",
				jsonString1);

	}

	/**
	 * index is the view position in mTagViewGroup, computed by the tag's click handler. tagName is
	 * removed from mTagArray by value, which works because addTag keeps names unique. Removing the
	 * last tag brings back the prompt text and hides the add button.
	 */
	private void showRemoveMemberDialog(final int index,final String tagName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("是否移除标签");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mTagViewGroup.deleteViewBySize(index);
						mTagArray.remove(tagName);
						if (mTagArray.size() == 0){
							mTagTv.setVisibility(View.VISIBLE);
							mAddTagBtn.setVisibility(View.GONE);
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * The visibility changes run even when the tag is a duplicate and gets rejected.
	 */
	private void addTag(String tagName){
		mTagTv.setVisibility(View.GONE);
		mAddTagBtn.setVisibility(View.VISIBLE);
		mTagViewGroup.setVisibility(View.VISIBLE);
		if (!isTagExist(tagName)){
			View tagview = View.inflate(mActivity, R.layout.view_release_tag_btn, null);
			final TextView btn = tagview.findViewById(R.id.tag_content_btn);
			btn.setText(tagName);
			tagview.setTag(tagName);
			// The index is computed at click time, not at creation, because adding or removing
			// tags shifts positions. For example, with mTagArray ["a","b","c"], clicking "a"
			// (index 0) gives view index 3-1-0 = 2.
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (arg0 == btn){
						String tagName = btn.getText().toString();
						// tags are inserted at the front, so the view index is reversed
						int index = mTagArray.indexOf(tagName);
						index = mTagArray.size() - 1 - index;
						showRemoveMemberDialog(index,tagName);
					}
				}
			});
			mTagViewGroup.addViewBySize(tagview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			mTagArray.add(tagName);
			LinearLayout.LayoutParams params1 =(LinearLayout.LayoutParams) mDashLine2.getLayoutParams();
			// The width is 120 pixels per child, and the add-tag button counts as a child. Two
			// tags give 3*120 = 360.
			params1.width = mTagViewGroup.getChildCount()*120;
			mDashLine2.setLayoutParams(params1);
		}else{
			Toast.makeText(mActivity, "标签已存在", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Exact, case-sensitive match against each stored tag.
	 */
	private boolean isTagExist(String tagName){
		for (int i=0;i<mTagArray.size();i++){
			boolean result =false;
			if (tagName.equals(mTagArray.get(i))){
				result = true;
				return result;
			}
		}
		return false;
	}

	public void canleEmtryView(){
		mReleaseTravelEmtrtView.setVisibility(View.GONE);
	}

	public void setEmtryView(){
		mReleaseTravelEmtrtView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Input is limited to four characters. An outside touch does not close the dialog, and the
	 * keyboard is hidden on either button.
	 */
	private void showTagEdittextDialog(){
		 
		final View v = View.inflate(mActivity, R.layout.view_edittext_dialog, null);
		final EditText edittext = v.findViewById(R.id.edit_text);
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		edittext.setBackgroundResource(R.drawable.register_edittext_background);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("输入标签内容");
		builder.setView(v);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty entry is rejected, and so is one containing the tag separator ",".
						// The text is not trimmed.
						if (edittext.getText().toString().equals("")){
							Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT).show();
						}else if (edittext.getText().toString().contains(",")){
							Toast.makeText(mActivity, "标签不能包含逗号", Toast.LENGTH_SHORT).show();
						}else{
							addTag(edittext.getText().toString());
						}
						mActivity.hideKeyBoard(v);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.hideKeyBoard(v);
					}
				});
		
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// Focus, cursor placement and the keyboard are set once the dialog is showing, so the
		// keyboard opens against a visible field.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface arg0) {
				edittext.requestFocus();
				edittext.setSelection(edittext.getText().length());
				mActivity.showKeyBoard(edittext);
			}
		});
		dialog.show();
		
		
	}
	private int getGalleyPhotoListSize() {
		return 0;
	}


	/**
	 * Restores tags from the comma-joined draft format. An empty string adds nothing. Each piece
	 * goes through addTag, so duplicates are dropped and the four-tag limit does not apply.
	 */
	public void setTag(String tag){
		if (!tag.equals("")){
			String[] str = StringUtil.splitString(tag, ",");
			for (int i=0;i<str.length;i++){
				addTag(str[i]);
			}
		}
		
	}

	public void setTitle(String title){
		mEditTitleEt.setText(title);
	}

	/**
	 * Kept only as the baseline that save() compares against to detect unsaved edits.
	 */
	public void setReleaseData(ReleaseData releaseData){
		mReleaseData = releaseData;
	}

	/**
	 * Copies the results into a new list that the new adapter owns. updateData later refills this
	 * same list.
	 */
	public void setData(ArrayList<FootprintData> results) {
		mFootPrintDatas = new ArrayList<>();
		mFootPrintDatas.addAll(results);
		mReleaseTravelAdpter = new ReleaseTravelAdpter(mActivity, mFootPrintDatas);
		mGalleryListView.setAdapter(mReleaseTravelAdpter);

	}

	/**
	 * Refills the list the adapter already holds and notifies it, so setData must have run first.
	 */
	public void updateData(ArrayList<FootprintData> results) {
		mFootPrintDatas.clear();
		mFootPrintDatas.addAll(results);
		mReleaseTravelAdpter.notifyDataSetChanged();
	}
	/**
	 * Returns true if any location group in any footprint has non-empty text or at least one
	 * gallery item. For example, one group with content "" and two gallery items gives true. The
	 * break only leaves the inner loop, but the result stays true.
	 */
	public boolean isHas(ArrayList<FootprintData> results){
		boolean isHas = false;
		for (int i = 0; i< results.size(); i++){
			ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeen = results.get(i).classificationByLocBeen;
			for (int j = 0 ; j < classificationByLocBeen.size() ; j++){
				if (!classificationByLocBeen.get(j).contentBean.content.equals("")){
					isHas = true;
					break;
				}
				if (classificationByLocBeen.get(j).galleryBeen.size() > 0){
					isHas = true;
					break;
				}
			}
		}

		return isHas;
	}
}
