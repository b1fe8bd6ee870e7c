/*
 * Drives the team campaign edit screen by loading its layout into the given activity, looking up
 * its views and wiring their click handlers. Uploaded images are kept as two lists matched by
 * index, display URLs and gallery IDs. updataUpLoadImage adds to both and updataGvPhoto removes
 * from both, so the lists stay aligned. The grid adapter reads the URL list directly, so each
 * change is followed by notifyDataSetChanged. The activity steps the upload tip with
 * addUploadImages and then removeUploadImageSize, and on submit it receives the text and the
 * comma-joined IDs.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.EditTeamCampaignActivity;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.ui.ScollGridView;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EditTeamCampaignContentView extends BaseContentView {

	private View mBackView;
	private View mSumbitBtn;

	private EditText mContentEv;

	private View mUploadView;
	private ArrayList<String> mUploadImageList;
	private ScollGridView gv;
	/**
	 * Gallery IDs kept in the same index order as mUploadImageList and joined with commas on
	 * submit.
	 */
	ArrayList<Long> addGalleryIdArray;
	private GridViewAdapter mAdpter;
	private View mUpdataTip;

	private TextView mUpdataTipTv;
	private int mSize;
	private int mTotalSize;
	/**
	 * Image cap; getCCwantAlbumMaxImageNum subtracts the current image count from it.
	 */
	private int CCwantAlbumMaxImageNum = 9 ;

	private WeakReference<EditTeamCampaignActivity> mWeakReference;
	private EditTeamCampaignActivity mActivity;

	public EditTeamCampaignContentView(EditTeamCampaignActivity activity) {
		super();
		mWeakReference = new WeakReference<EditTeamCampaignActivity>(activity);
		// initBaseContentView must run before setListener, since the listeners attach to views it
		// looks up, and both read mActivity, which is set here.
		mActivity = mWeakReference.get();

		// 初始化
		initBaseContentView();

		// 设置监听
		setListener();

	}

	@Override
	public void initBaseContentView() {
		mActivity.setContentView(R.layout.activity_release_team);

		mBackView = mActivity.findViewById(R.id.back_btn);
		TextView titleTv = mActivity.findViewById(R.id.title_textview);
		titleTv.setText("编辑");
		mSumbitBtn = mActivity.findViewById(R.id.submit_btn);
		mContentEv = mActivity.findViewById(R.id.travel_content_textview);
		mUploadView = mActivity.findViewById(R.id.uploadimage_view);
		mUpdataTip = mActivity.findViewById(R.id.updata_tip);
		mUpdataTipTv = mActivity.findViewById(R.id.tips_tv);

		mUploadImageList = new ArrayList<String>();

		addGalleryIdArray = new ArrayList<Long>();

		gv = mActivity.findViewById(R.id.image_gv);

		// The adapter holds this same list object, so later adds and removes show in the grid once
		// notifyDataSetChanged runs.
		mAdpter = new GridViewAdapter(mUploadImageList);
		gv.setAdapter(mAdpter);

		initLoadingDialog(true,mActivity);
	}

	private class GridViewAdapter extends BaseAdapter {

		private ArrayList<String> mUploadIvList;

		public GridViewAdapter(ArrayList<String> mUploadImageList) {
			this.mUploadIvList = mUploadImageList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is built on each call and convertView is not reused.
			LinearLayout linearLayout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(lLayoutlayoutParams);

			ImageView imageView = new ImageView(mActivity);
			// Fits four square cells per row: window width less two 12dp side paddings and three
			// 6dp gaps, divided by 4. At 1080px wide and 3px per dp, this gives (1080 - 72 - 54) /
			// 4 = 238.
			int size = (int) (MeasureUtil.getWindowWidth(mActivity)
					- DPUtil.dip2px(mActivity, 12) * 2 - DPUtil.dip2px(mActivity, 6)
					* 3);
			size = size / 4;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(0, 10, 0, 10);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			linearLayout.addView(imageView, params);
			ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mUploadIvList.get(position), "_S"), imageView);
			return linearLayout;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public Object getItem(int position) {

			return mUploadIvList.get(position);
		}

		@Override
		public int getCount() {
			return mUploadIvList.size();
		}
	}

	private void setListener() {
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLeaveDialog();
			}
		});

		mUploadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks the picker at 9 images, or while any upload task is still running.
				if (mUploadImageList.size() >= 9) {
					Toast.makeText(mActivity, "您最多只能上传9张", Toast.LENGTH_SHORT)
							.show();
				} else if (mActivity.getUpLoadTaskCount() > 0) {
					Toast.makeText(mActivity, "上传中,请稍后", Toast.LENGTH_SHORT)
							.show();
				} else {
					showUpLoadModeDialog();
				}

			}
		});

		mSumbitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pending uploads are checked first. Then at least one image or some non-blank
				// text is required, and the text itself is sent untrimmed.
				if (mActivity.getUpLoadTaskCount() > 0) {
					Toast.makeText(mActivity, "上传中,请稍后", Toast.LENGTH_SHORT)
							.show();
				} else if (mUploadImageList.size() <= 0 && mContentEv.getText().toString().trim().length() <= 0) {
					Toast.makeText (mActivity,"请上传图片或文字",Toast.LENGTH_SHORT).show();
				} else {
					String content = mContentEv.getText().toString();
					StringBuffer gallery = new StringBuffer();
					// Joins IDs as "12,34,56" for IDs 12, 34 and 56, with no trailing comma; an
					// empty list gives "".
					for(int i=0;i<addGalleryIdArray.size();i++){
						gallery.append(""+addGalleryIdArray.get(i));
						if(i!=addGalleryIdArray.size()-1){
							gallery.append(",");
						}
					}
					mActivity.uploadTeamInfo(content,gallery.toString());
				}

			}
		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the live list itself together with the tapped index.
				mActivity.startDeletePhotoActivity(position,mUploadImageList);
			}
		});

	}

	/**
	 * 弹出上传图片选择
	 */
	private void showUpLoadModeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("请选择")
				.setItems(R.array.upload_headphoto_mode,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 0 picks the camera and 1 the gallery, in the order of the
								// array resource; any other index does nothing.
								if (which == 0) {
									mActivity.uploadPhotoFromCarera();
								} else if (which == 1) {
									mActivity.uploadPhotoFromGally();

								}

							}
						});
		builder.create().show();
	}

	public void addUploadImages(int size) {
		// The counter starts at 1 because the first upload is shown as in progress.
		mSize = 1;
		mTotalSize = size;
		mUpdataTip.setVisibility(View.VISIBLE);
		mUpdataTipTv.setText(mSize + "/" + size);
	}

	public void removeUploadImage() {
		mUpdataTip.setVisibility(View.GONE);
	}

	public void removeUploadImageSize() {
		// A single upload hides the tip at once without advancing the counter. With three uploads
		// it shows 1/3, then 2/3, then 3/3, and hides when the third upload finishes.
		if (mTotalSize == 1) {
			mUpdataTip.setVisibility(View.GONE);
		} else if (mSize >= mTotalSize) {
			mUpdataTip.setVisibility(View.GONE);
		} else {
			mSize++;
			mUpdataTipTv.setText(mSize + "/" + mTotalSize);
		}

	}

	public void updataUpLoadImage(ImageUpLoadResult imageUpLoadResult) {
		String url = imageUpLoadResult.source_url;
		// The URL and the ID are appended together so their positions keep matching for
		// updataGvPhoto.
		mUploadImageList.add(url);
		addGalleryIdArray.add(Long.valueOf(imageUpLoadResult.id));
		mAdpter.notifyDataSetChanged();

	}

	public int getCCwantAlbumMaxImageNum() {
		// Remaining slots: with 3 images uploaded this returns 6.
		return  CCwantAlbumMaxImageNum - mUploadImageList.size();
	}

	private void showLeaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("还未发布,是否离开");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
					}
				});

		// The cancel handler is empty, so the dialog just closes and the screen stays.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	public void updataGvPhoto(int position) {
		mUploadImageList.remove(position);
		// With an int argument, ArrayList.remove(int) removes by index, not by a matching Long
		// value.
		addGalleryIdArray.remove(position);
		mAdpter.notifyDataSetChanged();

	}
}
