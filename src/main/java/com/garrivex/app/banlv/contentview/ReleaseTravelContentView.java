/*
 * Builds and drives the screen for editing an existing travel post: it puts the layout into the
 * given activity, places a header with the cover, title field and tags on top of the timeline
 * list, and wires every button. Submit checks for pending uploads, content and a title, then
 * passes the title, cover, comma-joined tags and three stored JSON strings to
 * mActivity.editTravel. Back compares the title and cover with the intent extras "title" and
 * "cover" and checks the stored strings, then either finishes at once or asks first. The activity
 * reports photo uploads through addUploadImages and removeUploadImageSize. updateData must run
 * before updateEditorData, because it creates the adapter that updateEditorData refreshes.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.garrivex.app.banlv.activity.ReleaseTravelActivity;
import com.garrivex.app.banlv.activity.TravelTimeLineAdpter;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.ui.tagview.TagViewGroup;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.DPUtil;

import java.util.ArrayList;

public class ReleaseTravelContentView extends BaseContentView {

	private ReleaseTravelActivity mActivity;

	private Button mSelectBtn;
	private LinearLayout mTimelineView;
	private TextView mTagTv;
	private ImageView mBackIv;
	private ImageView mSubmitIv;
	private TagViewGroup mTagViewGroup;
	private ImageView mCoverIv;
	private TextView mSelectTv;
	private EditText mEditTitleEt;
	private Button mAddTagBtn;
	private ListView mGalleryListView;
	private View headView;
	private View mSumbitBtn;
	private View mAddTagView;
	private View mBackBtn;
	/**
	 * Tag names in the order they were added, with no duplicates (addTag checks isTagExist); the
	 * tag views in mTagViewGroup sit in the reverse order. The cap of 4 is checked in mAddTagBtn's
	 * handler.
	 */
	private ArrayList<String> mTagArray;
	private View mUpdataTip;
	private TextView mUpdataTipTv;
	private View mReleaseViewBg;
	private View mAddNewTravelView;
	private TravelTimeLineAdpter travelTimeLineAdpter;
	/**
	 * Upload progress counter: mSize is the number shown before the slash and mTotalSize the count
	 * after it; both are set by addUploadImages.
	 */
	private int mSize;
	private int mTotalSize;
	/**
	 * Starts as the intent extra "cover" and is replaced by setCover; submit sends it and
	 * saveLeave compares it with the extra.
	 */
	private String cover;
	/**
	 * Bound to the thread that builds this view and used to delay the header background alpha
	 * updates.
	 */
	private final Handler mHandler = new Handler();

	public ReleaseTravelContentView(ReleaseTravelActivity activity) {
		mActivity = activity;
		// Must come before setListener, because the listeners attach to views that
		// initBaseContentView looks up.
		initBaseContentView();
		setListener();
	}

	private void setListener() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveLeave();
			}
		});

		mSumbitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so a title of only spaces counts as empty in the check below.
				String title = mEditTitleEt.getText().toString().trim();
				// Checks run in this order: pending uploads, then an empty content list, then an
				// empty title; only when all three pass is the edit sent.
				if (mActivity.getUpLoadTaskCount() > 0) {
					Toast.makeText(mActivity, "上传中,请稍后", Toast.LENGTH_SHORT).show();
				} else {
					if (mActivity.array.size() == 0) {
						Toast.makeText(mActivity, "请上传图片或文字", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (title.equals("")) {
							Toast.makeText(mActivity, "标题不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							// Joins the tags with ",": ["a","b","c"] gives "a,b,c", and an empty
							// list gives "".
							StringBuilder tags = new StringBuilder();
							for (int i = 0; i < mTagArray.size(); i++) {
								tags.append(mTagArray.get(i));
								if (i != mTagArray.size() - 1) {
									tags.append(",");
								}
							}

							// The three stored strings pending under these keys go unchanged to
							// editTravel; saveLeave clears the same keys.
							String mAddidJson= SharePreferenceUtil.getString(mActivity, "add_ids");
							String mDeleteidJson= SharePreferenceUtil.getString(mActivity, "delete_ids");
							String mContentJson= SharePreferenceUtil.getString(mActivity, "content_json");
							mActivity.editTravel(title, cover,tags.toString(), mAddidJson, mDeleteidJson, mContentJson);
						}
					}
				}

			}
		});

		mAddTagBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTagArray.size() >= 4) {
					Toast.makeText(mActivity, "您最多可以添加4个标签",
							Toast.LENGTH_SHORT).show();
				} else {
					showTagEdittextDialog();
				}
			}
		});

		mTagTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showTagEdittextDialog();
			}
		});

		mSelectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like submit, the cover picker is blocked while any upload task is counted.
				if (mActivity.getUpLoadTaskCount() > 0) {
					Toast.makeText(mActivity, "上传中,请稍后", Toast.LENGTH_SHORT).show();
				} else {
					mActivity.uploadPhotoFromGally(1, 1);
				}
			}
		});

		mAddNewTravelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.addNewTravel();
			}
		});

		mGalleryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// At scroll 0 the bar background is hidden and the icons are white; otherwise the
				// background shows with blue icons and fades in over the first 150dp.
				if (getHeaderScroll() == 0) {
					mReleaseViewBg.setVisibility(View.GONE);
					mBackIv.setImageResource(R.drawable.btn_back);
					mSubmitIv.setImageResource(R.drawable.submit_white_btn);
				} else {
					mReleaseViewBg.setVisibility(View.VISIBLE);
					mBackIv.setImageResource(R.drawable.btn_blue_back);
					mSubmitIv.setImageResource(R.drawable.submit_btn);
					if (getHeaderScroll() <= DPUtil
							.dip2px(mActivity, 150.0F)) {
						// The runnable reads getHeaderScroll again when it runs 300 ms later, so
						// the alpha matches the position at that moment. For example, if 150dp
						// were 300px, a scroll of 150 would give an alpha of 0.5.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {

								float percentage = (float) getHeaderScroll()
										/ DPUtil.dip2px(mActivity, 150.0F);
								mReleaseViewBg.setAlpha(percentage);
							}
						}, 300L);
					} else {
						mReleaseViewBg.setAlpha(1.0F);
					}
				}
			}
		});

	}

	@Override
	public void initBaseContentView() {

		// The layout must be set before any findViewById call below, or those calls find nothing.
		mActivity.setContentView(R.layout.activity_editor_travel);
		cover = mActivity.getIntent().getStringExtra("cover");
		mBackIv = mActivity.findViewById(R.id.back_iv);
		mSubmitIv = mActivity.findViewById(R.id.submit_iv);
		mSumbitBtn = mActivity.findViewById(R.id.submit_btn);
		mBackBtn = mActivity.findViewById(R.id.back_btn);
		mUpdataTip = mActivity.findViewById(R.id.updata_tip);
		mUpdataTipTv = mActivity.findViewById(R.id.tips_tv);
		mReleaseViewBg = mActivity.findViewById(R.id.release_view_bg);
		mAddNewTravelView = mActivity.findViewById(R.id.add_new_travel_view);

		mGalleryListView = (ListView) mActivity
				.findViewById(R.id.gallery_listview);
		// Runs after mGalleryListView is found, because initHeadView adds the header to that list.
		initHeadView();

		initLoadingDialog(false, mActivity);

	}

	private void initHeadView() {
		headView = View.inflate(mActivity, R.layout.view_editor_head, null);
		mCoverIv = headView.findViewById(R.id.cover_iv);
		mSelectBtn = headView.findViewById(R.id.select_cover_btn);
		mSelectTv = headView.findViewById(R.id.select_cover_tv);
		mSelectTv.setText("更换封面");
		mEditTitleEt = headView.findViewById(R.id.edit_title_et);
		mTagViewGroup = headView.findViewById(R.id.tag_viewgroup);
		mTagTv = headView.findViewById(R.id.content_tv);
		mTagArray = new ArrayList<String>();
		mAddTagView = View.inflate(mActivity, R.layout.view_add_tag_btn, null);
		mAddTagBtn = mAddTagView.findViewById(R.id.add_tag_btn);
		// The add-tag button goes in first; later tags are inserted at index 0, so the button
		// stays last.
		mTagViewGroup.addViewBySize(mAddTagView, -2, -2);

		mGalleryListView.addHeaderView(headView);

	}

	// Returns how far the header has scrolled up; -1 if it sits below the top.
	private int getHeaderScroll() {
		int scroll;
		if (headView == null) {
			scroll = 0;
		} else {
			// getTop turns negative as the header scrolls up, so a top of -120 gives a scroll of
			// 120.
			int distance = headView.getTop();
			scroll = distance > 0 ? -1 : Math.abs(distance);
		}
		return scroll;
	}

	public void updateData() {
		// The adapter wraps mActivity.array itself, the same list that submit checks for size.
		travelTimeLineAdpter = new TravelTimeLineAdpter(mActivity,mActivity.array,0);
		mGalleryListView.setAdapter(travelTimeLineAdpter);

	}

	public void updateEditorData(ArrayList<TravelsTimeInfo.EventTimeListBean> array) {
		// Clears and refills in place so the adapter keeps the same list instance;
		// notifyDataSetChanged then redraws it.
		mActivity.array.clear();
		mActivity.array.addAll(array);
		travelTimeLineAdpter.notifyDataSetChanged();

	}

	public void setCover(String url) {

		// Storing the URL means submit sends the new cover and saveLeave sees it as a change.
		cover = url;
		ImageLoader.getInstance().displayImage(
				url, mCoverIv);

	}

	public void saveLeave() {
		// Finishes without asking only when the trimmed title equals the "title" extra, the cover
		// equals the "cover" extra, and all three stored strings are empty; any difference opens
		// the confirm dialog.
		if (mEditTitleEt.getText().toString().trim()
				.equals(mActivity.getIntent().getStringExtra("title"))&&cover.equals(mActivity.getIntent().getStringExtra("cover"))) {
			
			String mAddidJson= SharePreferenceUtil.getString(mActivity, "add_ids");
			String mDeleteidJson= SharePreferenceUtil.getString(mActivity, "delete_ids");
			String mContentJson= SharePreferenceUtil.getString(mActivity, "content_json");
			if(mAddidJson.equals("")&&mDeleteidJson.equals("")&&mContentJson.equals("")){
				// Resets the pending-edit keys and sets text_id to 0 before closing.
				SharePreferenceUtil.saveString(mActivity, "add_ids", "");
				SharePreferenceUtil.saveString(mActivity, "delete_ids", "");
				SharePreferenceUtil.saveString(mActivity, "content_json", "");
				SharePreferenceUtil.saveInt(mActivity, "text_id", 0);
				
				mActivity.finish();
			}else{
				showLeaveDialog();
			}
			
		} else {
			showLeaveDialog();
		}

	}

	private void showLeaveDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("尚未发布,是否确定离开编辑页面(此操作将会失去当前修改内容)");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Confirming drops the pending edits under the same four keys and closes the
				// screen; cancel leaves everything as it is.
				SharePreferenceUtil.saveString(mActivity, "add_ids", "");
				SharePreferenceUtil.saveString(mActivity, "delete_ids", "");
				SharePreferenceUtil.saveString(mActivity, "content_json", "");
				SharePreferenceUtil.saveInt(mActivity, "text_id", 0);
				mActivity.finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.create().show();
	}

	private void showRemoveMemberDialog(final int index, final String tagName) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("是否移除标签");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// index is the view position worked out by the caller, while the name removes the
				// entry from mTagArray. When the last tag goes, the prompt text shows again and
				// the add button hides.
				mTagViewGroup.deleteViewBySize(index);
				mTagArray.remove(tagName);
				if (mTagArray.size() == 0) {
					mTagTv.setVisibility(View.VISIBLE);
					mAddTagBtn.setVisibility(View.GONE);
				}

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}

	private void addTag(String tagName) {
		// The first tag hides the prompt text and shows the add button, and the group becomes
		// visible.
		mTagTv.setVisibility(View.GONE);
		mAddTagBtn.setVisibility(View.VISIBLE);
		mTagViewGroup.setVisibility(View.VISIBLE);

		if (!isTagExist(tagName)) {
			View tagview = View.inflate(mActivity,
					R.layout.view_release_tag_btn, null);
			final TextView btn = (TextView) tagview
					.findViewById(R.id.tag_content_btn);
			btn.setText(tagName);

			tagview.setTag(tagName);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v == btn) {

						String tagName = btn.getText().toString();
						int index = mTagArray.indexOf(tagName);
						// tag views are inserted at the front, so the view order is reversed
						index = mTagArray.size() - 1 - index;
						showRemoveMemberDialog(index, tagName);
					}

				}
			});
			// Inserting at index 0 puts the newest tag first in the group.
			mTagViewGroup.addViewBySize(tagview, -2, -2, 0);
			mTagArray.add(tagName);
		} else {
			Toast.makeText(mActivity, "标签已存在", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isTagExist(String tagName) {
		boolean exist = false;
		for (int i = 0; i < mTagArray.size(); i++) {
			// Exact, case-sensitive match, so "Abc" and "abc" count as two tags.
			if (tagName.equals(mTagArray.get(i))) {

				exist = true;
				break;
			}
		}

		return exist;
	}

	public void removeUploadImage() {

		mUpdataTip.setVisibility(View.GONE);

	}

	/**
	 * addUploadImages must run first, since it sets the counter to 1. Example with a total of 3:
	 * it shows 1/3, then 2/3, then 3/3, and hides on the third call. A total of 1 hides on the first call.
	 */
	public void removeUploadImageSize() {

		if (mTotalSize == 1) {

			mUpdataTip.setVisibility(View.GONE);

		} else {
			mSize = mSize + 1;

			if (mSize > mTotalSize) {
				mUpdataTip.setVisibility(View.GONE);
			} else {
				mUpdataTipTv.setText(mSize + "/" + mTotalSize);
			}

		}
	}

	public void addUploadImages(int size) {
		// Starts the count at 1, so the tip reads 1/size as soon as the upload begins.
		mSize = 1;
		mTotalSize = size;
		mUpdataTip.setVisibility(View.VISIBLE);
		mUpdataTipTv.setText(mSize + "/" + size);

	}

	private void showTagEdittextDialog() {
		final View v = View.inflate(mActivity, R.layout.view_edittext_dialog,
				null);
		final EditText edittext = v.findViewById(R.id.edit_text);
		// Limits tag input to 4 characters.
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

		edittext.setBackgroundResource(R.drawable.register_edittext_background);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("输入标签内容");

		builder.setView(v);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Only an exactly empty string is rejected as empty, so whitespace-only input becomes
				// a tag. A tag containing the tag separator "," is rejected too.
				if (edittext.getText().toString().equals("")) {
					Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (edittext.getText().toString().contains(",")) {
					Toast.makeText(mActivity, "标签不能包含逗号", Toast.LENGTH_SHORT)
							.show();
				} else {

					addTag(edittext.getText().toString());

				}
				// The keyboard is hidden whether or not the tag was accepted; the dialog closes
				// after either button.
				mActivity.hideKeyBoard(v);
			}

		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mActivity.hideKeyBoard(v);
			}
		});

		AlertDialog dialog = builder.create();
		// A touch outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
		// Focus, the cursor at the end and the keyboard request wait until the dialog is shown.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {

				edittext.requestFocus();
				edittext.setSelection(edittext.getText().length());
				mActivity.showKeyBoard(edittext);
			}
		});
		dialog.show();
	}

	public void setSumbitClickAble(boolean clickable) {
		mSumbitBtn.setClickable(clickable);
	}

	public void setTag(String tag) {
		// An empty string adds nothing. Otherwise each comma-separated name goes through addTag,
		// which rejects duplicates with a toast; "a,b" ends up with b shown before a, since each
		// tag is inserted at the front.
		if (!tag.equals("")) {
			String[] tagNames = StringUtil.splitString(tag, ",");
			for (int i = 0; i < tagNames.length; i++) {

				addTag(tagNames[i]);

			}
		}

	}

	public void setTitle(String title) {
		mEditTitleEt.setText(title);

	}

	/**
	 * Only shows the image; unlike setCover it leaves the cover field unchanged for submit and
	 * saveLeave.
	 */
	public void setCoverImage(String cover) {

		ImageLoader.getInstance().displayImage(
				cover, mCoverIv);
	}

}
