/*
 * A multi-select photo picker. onCreate loads every album through the helper, merges all photos
 * sorted newest first, builds the views in code, and shows the "all" list. Tapping a grid cell
 * toggles the photo's isSelected flag and its place in mSelectedPhotos, up to the maximum. Done
 * returns the selected paths in tap order. The album list, the merged list and the shown list hold
 * the same photo objects, so a selection shows in every album.
 */
package com.garrivex.app.banlv.ui.imageseclector.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.ui.imageseclector.bean.CCwantAlbum;
import com.garrivex.app.banlv.ui.imageseclector.bean.CCwantPhoto;
import com.garrivex.app.banlv.ui.imageseclector.util.CCwantAlbumHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册多选界面。
 * 传入：int "CCwantAlbumMaxImageNum" 最多可选张数(默认9)，int "type" 原样带回。
 * 返回：RESULT_OK，String列表 "result" 为所选图片的路径(按选择顺序)，以及 "type"。
 */
public class CCwantSelectAlbumActivity extends Activity {

	public static final String EXTRA_MAX_NUM = "CCwantAlbumMaxImageNum";
	public static final String EXTRA_RESULT = "result";

	/**
	 * Never below 1, which the single-choice branch of onPhotoClick relies on.
	 */
	private int mMaxNum;
	private final ArrayList<CCwantAlbum> mAlbums = new ArrayList<>();
	private final ArrayList<CCwantPhoto> mAllPhotos = new ArrayList<>();
	private final ArrayList<CCwantPhoto> mShowPhotos = new ArrayList<>();
	/**
	 * Kept in tap order. This order is the order of the returned paths.
	 */
	private final ArrayList<CCwantPhoto> mSelectedPhotos = new ArrayList<>();
	private PhotoAdapter mAdapter;
	private TextView mTitleTv, mDoneTv, mAlbumTv;
	/**
	 * Side length in pixels of each square grid cell.
	 */
	private int mItemSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMaxNum = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_NUM, 9));
		// The order matters: albums must be loaded before the views are built, and the views must
		// exist before showAlbum sets the title and refreshes the adapter.
		loadAlbums();
		initView();
		showAlbum(-1);
	}

	private void loadAlbums() {
		CCwantAlbumHelper helper = new CCwantAlbumHelper();
		helper.init(this);
		// Any runtime failure leaves mAlbums empty, and the screen shows an empty grid.
		try {
			mAlbums.addAll(helper.getAlbum());
		} catch (RuntimeException e) {
			// 无读取权限或没有媒体库时按没有图片处理
			e.printStackTrace();
		}
		for (CCwantAlbum album : mAlbums) {
			mAllPhotos.addAll(album.mPhotoList);
		}
		// 所有图片按修改时间从新到旧
		Collections.sort(mAllPhotos, new Comparator<CCwantPhoto>() {
			@Override
			public int compare(CCwantPhoto p1, CCwantPhoto p2) {
				long t1 = parseTime(p1.modifiedDate), t2 = parseTime(p2.modifiedDate);
				// Sorts in descending order. Dates that cannot be parsed become 0 and end up last.
				return t1 < t2 ? 1 : (t1 == t2 ? 0 : -1);
			}
		});
	}

	private static long parseTime(String time) {
		try {
			return Long.parseLong(time);
		} catch (Exception e) {
			return 0;
		}
	}

	private void initView() {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		// 标题栏：取消 / 相册名 / 完成
		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setBackgroundColor(Color.parseColor("#1e9bfa"));
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		TextView cancelTv = creatBarText(titleBar, "取消", 0);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		mTitleTv = creatBarText(titleBar, "", 1);
		mTitleTv.setGravity(Gravity.CENTER);
		mDoneTv = creatBarText(titleBar, "", 0);
		mDoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});

		GridView gridView = new GridView(this);
		int spacing = (int) (2 * density);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		// Screen width minus the two gaps, split three ways. For example, 1080px at density 3
		// gives spacing 6 and cells of (1080-12)/3 = 356.
		mItemSize = (getResources().getDisplayMetrics().widthPixels - 2 * spacing) / 3;
		mAdapter = new PhotoAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list currently shown, not the merged list.
				onPhotoClick(mShowPhotos.get(position));
			}
		});
		// Height 0 with weight 1 makes the grid fill the space between the two bars.
		root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// 底栏：切换相册
		LinearLayout bottomBar = new LinearLayout(this);
		bottomBar.setBackgroundColor(Color.parseColor("#333333"));
		bottomBar.setGravity(Gravity.CENTER_VERTICAL);
		root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
		mAlbumTv = creatBarText(bottomBar, "", 0);
		mAlbumTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlbumDialog();
			}
		});

		setContentView(root);
		// Sets the initial count, "0/max", before any selection.
		updateDoneText();
	}

	/**
	 * Weight 0 wraps the content. Any other weight gets width 0 and a share of the leftover space,
	 * which is how the title fills the middle.
	 */
	private TextView creatBarText(LinearLayout bar, String text, int weight) {
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(padding, 0, padding, 0);
		bar.addView(tv, new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
				ViewGroup.LayoutParams.MATCH_PARENT, weight));
		return tv;
	}

	/**
	 * @param index 相册下标，-1为所有图片
	 */
	private void showAlbum(int index) {
		// The shown list is rebuilt, but mSelectedPhotos is kept, so switching albums keeps the
		// selection.
		mShowPhotos.clear();
		String name;
		if (index < 0) {
			name = "所有图片";
			mShowPhotos.addAll(mAllPhotos);
		} else {
			name = mAlbums.get(index).mName;
			mShowPhotos.addAll(mAlbums.get(index).mPhotoList);
		}
		mTitleTv.setText(name);
		mAlbumTv.setText(name + " ▲");
		mAdapter.notifyDataSetChanged();
	}

	private void showAlbumDialog() {
		// Entry 0 is the "all" list, so which - 1 maps a choice back to an album index, and entry
		// 0 becomes -1.
		String[] names = new String[mAlbums.size() + 1];
		names[0] = "所有图片(" + mAllPhotos.size() + ")";
		for (int i = 0; i < mAlbums.size(); i++) {
			names[i + 1] = mAlbums.get(i).mName + "(" + mAlbums.get(i).mPhotoList.size() + ")";
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showAlbum(which - 1);
			}
		}).show();
	}

	private void onPhotoClick(CCwantPhoto photo) {
		// Tapping a selected photo deselects it, even when the limit has been reached.
		if (photo.isSelected) {
			photo.isSelected = false;
			mSelectedPhotos.remove(photo);
		} else if (mSelectedPhotos.size() < mMaxNum) {
			photo.isSelected = true;
			mSelectedPhotos.add(photo);
		} else if (mMaxNum == 1) {
			// 单选时直接换成新点的图片
			mSelectedPhotos.get(0).isSelected = false;
			mSelectedPhotos.clear();
			photo.isSelected = true;
			mSelectedPhotos.add(photo);
		} else {
			Toast.makeText(this, "最多只能选择" + mMaxNum + "张图片", Toast.LENGTH_SHORT).show();
			// Returns before the refresh, since nothing changed.
			return;
		}
		mAdapter.notifyDataSetChanged();
		updateDoneText();
	}

	private void updateDoneText() {
		mDoneTv.setText("完成(" + mSelectedPhotos.size() + "/" + mMaxNum + ")");
	}

	private void returnResult() {
		// An empty selection is refused, so RESULT_OK always carries at least one path.
		if (mSelectedPhotos.size() == 0) {
			Toast.makeText(this, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<String> paths = new ArrayList<>();
		for (CCwantPhoto photo : mSelectedPhotos) {
			paths.add(photo.photoPath);
		}
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, paths);
		// The caller's type value, defaulting to 0, is sent back unchanged.
		data.putExtra("type", getIntent().getIntExtra("type", 0));
		setResult(RESULT_OK, data);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShowPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell already has the image at child 0 and the check mark at child 1,
			// which the lookups below depend on.
			FrameLayout item = (FrameLayout) convertView;
			if (item == null) {
				item = new FrameLayout(CCwantSelectAlbumActivity.this);
				item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemSize));
				ImageView imageView = new ImageView(CCwantSelectAlbumActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				TextView checkTv = new TextView(CCwantSelectAlbumActivity.this);
				checkTv.setTextSize(18);
				checkTv.setPadding(0, 0, mItemSize / 16, 0);
				item.addView(checkTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			CCwantPhoto photo = mShowPhotos.get(position);
			ImageView imageView = (ImageView) item.getChildAt(0);
			TextView checkTv = (TextView) item.getChildAt(1);
			// The tag holds the URI last loaded into this ImageView, so rebinding the same photo
			// after a selection change does not reload it.
			if (!("file://" + photo.photoPath).equals(imageView.getTag())) {
				imageView.setTag("file://" + photo.photoPath);
				ImageLoader.getInstance().displayImage("file://" + photo.photoPath, imageView);
			}
			checkTv.setText(photo.isSelected ? "●" : "○");
			checkTv.setTextColor(photo.isSelected ? Color.parseColor("#1e9bfa") : Color.WHITE);
			// Selected photos get a dark translucent overlay, and unselected ones get a
			// transparent filter that clears any earlier one.
			imageView.setColorFilter(photo.isSelected ? Color.parseColor("#66000000") : Color.TRANSPARENT);
			return item;
		}
	}
}
