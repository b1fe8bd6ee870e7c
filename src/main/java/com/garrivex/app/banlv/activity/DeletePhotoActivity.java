/*
 * Reads the URL list, start page and mode flag from the launching intent, inflates one page view
 * per URL and shows them in a pager that opens on the given page. The page-change listener keeps
 * mPosition current, and the delete action returns it as result code 1. The download action
 * instead hands the current item's URL to DownLoadServer. The flag has to be read before
 * initContentView, because it decides whether the action button is hidden or shows the download
 * icon.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.jsjson.JsBean;
import com.garrivex.app.banlv.service.DownLoadServer;
import com.garrivex.app.banlv.ui.FixedViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of image URLs. With flag 0 the selected position goes back to the
 * caller to be deleted; flag 1 only shows; with flag 2 the current image is downloaded to the phone
 * gallery.
 */
public class DeletePhotoActivity extends BaseActivity {

	private View mBackView;
	private View mDeleteView;

	private FixedViewPager mGalleryViewPage;

	private ArrayList<View> mViewArray;
	private ArrayList<String> mUrlArray;

	private DeletePhotoPagerAdapter mTravelsGalleryAdapter;
	/**
	 * Starts as the intent's position and is overwritten on each page selection; it is the index
	 * returned on delete.
	 */
	private int mPosition;
	/**
	 * Mode from the intent: 0 delete, 1 view only, 2 download; any other value leaves the button
	 * visible, but clicking it does nothing.
	 */
	private int flag;

	private ImageView mSelectIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen is requested on the window before super.onCreate, ahead of any content view
		// being set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// initData must run first, because initContentView reads flag and the URL list that it
		// fills.
		initData();
		initContentView();
		setListener();
	}

	private void setListener() {
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mDeleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag 0: the editors' delete, flag 2: save to the phone (flag 1 hides the button)
				if (flag == 0) {
					Intent intent = new Intent();
					intent.putExtra("position", mPosition);
					// Result code 1 with extra "position" tells the caller which index to remove:
					// the last page selected, or the starting position if the user never swiped.
					setResult(1, intent);
					finish();
				} else if (flag == 2) {
					// Reads the pager's current item rather than mPosition.
					syncPhoto(mGalleryViewPage.getCurrentItem());
				}
			}
		});

		mGalleryViewPage
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						mPosition = position;
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
	}

	/**
	 * Wraps the URL at position in a one-element JsBean task, with folderName also set to that
	 * URL, shows a toast and starts DownLoadServer with the task as the "task" extra; position
	 * must be a valid index into mUrlArray.
	 */
	public void syncPhoto(int position) {
		JsBean task = new JsBean();
		task.photoUrls = new String[] { mUrlArray.get(position) };
		task.folderName= mUrlArray.get(position);
		Toast.makeText(this, "开始同步到手机相册",Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(DeletePhotoActivity.this,
				DownLoadServer.class);
		intent.putExtra("task", task);
		startService(intent);
	}

	private void initData() {
		// The "urlList" extra is cast to ArrayList<String>; the adapter and getViewArray both size
		// themselves from it.
		mUrlArray = (ArrayList<String>) getIntent().getSerializableExtra(
				"urlList");
		// Both extras default to 0, meaning the first page and the delete action.
		mPosition = getIntent().getIntExtra("position", 0);
		flag = getIntent().getIntExtra("flag", 0);
	}

	@Override
	protected void setNoticeBarColor() {
		// Translucent status is applied only from KitKat (API 19) on; older versions keep the
		// default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);

		}
	}

	public int getPosition() {
		return mPosition;
	}

	public ArrayList<String> getUrlArray() {
		return mUrlArray;
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_delete_photo);

		mBackView = findViewById(R.id.back_btn);
		mDeleteView = findViewById(R.id.delete_btn);
		mSelectIv = findViewById(R.id.select_image_iv);

		// Flag 1 hides the action button, flag 2 swaps its icon for the download image, and flag 0
		// keeps the layout default.
		if (flag == 1) {
			mDeleteView.setVisibility(View.GONE);
		} else if (flag == 2) {
			mSelectIv.setImageResource(R.drawable.download_btn);
		}
		initViewPage();
	}

	private void initViewPage() {
		mGalleryViewPage = findViewById(R.id.gallery_view_pager);
		mTravelsGalleryAdapter = new DeletePhotoPagerAdapter(getViewArray(),
				getUrlArray());
		mGalleryViewPage.setAdapter(mTravelsGalleryAdapter);
		// Jumps to the start page after the adapter is set; the page-change listener is not
		// attached yet, so this jump does not reach onPageSelected.
		mGalleryViewPage.setCurrentItem(getPosition());

	}

	/**
	 * Inflates one page layout per URL into a fresh mViewArray, replacing any earlier list; the
	 * adapter picks these views by position modulo 4.
	 */
	public ArrayList<View> getViewArray() {
		ArrayList<String> downLoadTaskArray = getUrlArray();
		mViewArray = new ArrayList<View>();
		for (int i = 0; i < downLoadTaskArray.size(); i++) {
			View view = View.inflate(this, R.layout.view_download_image_item,
					null);
			mViewArray.add(view);
		}
		return mViewArray;
	}

	@Override
	public void releaseData() {

	}

	/**
	 * ViewPager适配器
	 */
	public class DeletePhotoPagerAdapter extends PagerAdapter {

		private ArrayList<View> mViews;

		private ArrayList<String> mUrlArray;

		public DeletePhotoPagerAdapter(ArrayList<View> viewArray,
				ArrayList<String> galleryArray) {
			mViews = viewArray;

			mUrlArray = galleryArray;
		}

		@Override
		public int getCount() {
			// The page count follows the URL list, not the number of inflated views.
			return mUrlArray.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// page views are reused in a cycle of four
			int index = position % 4;
			// For example, position 5 maps to view 1, so pages 1 and 5 share one view, and its
			// image is loaded again whenever it is shown.
			View view = mViews.get(index);

			String filepath = mUrlArray.get(position);

			ImageView pohotView = (ImageView) view
					.findViewById(R.id.gallery_imageview);
			// Loads the image by URL into the shared view's ImageView, replacing whatever that
			// view showed before.
			ImageLoader.getInstance().displayImage(filepath, pohotView);
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same modulo-4 view that instantiateItem added for this position.
			int index = position % 4;
			View view = mViews.get(index);
			container.removeView(view);
		}
	}
}
