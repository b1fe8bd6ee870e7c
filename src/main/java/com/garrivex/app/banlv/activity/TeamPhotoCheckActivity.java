/*
 * Shows a team's gallery images full screen in a swipeable pager, starting at a chosen index. The
 * image list and the start index come from the intent extras "url" and "position". initData must
 * run before initContentView, because the adapter and its page views are sized from that list.
 * Each page loads its image from the item's URL with ImageLoader. Tapping the photo or the back
 * button closes the screen.
 */
package com.garrivex.app.banlv.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.TeamTravelinfo;
import com.garrivex.app.banlv.ui.FixedViewPager;
import com.garrivex.app.banlv.ui.photoview.OnPhotoTapListener;
import com.garrivex.app.banlv.ui.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TeamPhotoCheckActivity extends BaseActivity {

	private View mBackView;

	private ArrayList<View> mViewArray;

	private FixedViewPager mGalleryViewPage;
	private TeamPicCheckPagerAdapter mTravelsGalleryAdapter;

	private ArrayList<TeamTravelinfo.EventgalleryrecordlistBean.EventgalleryRecordBean> datas;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		initData();
		initContentView();
		setListener();
	}

	@Override
	protected void setNoticeBarColor() {
		// Translucent status is set only on KitKat (API 19) and later; on older versions this
		// override does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			setTranslucentStatus(true);
		}
	}

	private void setListener() {

		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// The "url" extra must hold the item list; if it is missing, datas stays null and
		// getViewArray then throws on size().
		datas = (ArrayList<TeamTravelinfo.EventgalleryrecordlistBean.EventgalleryRecordBean>) getIntent()
				.getSerializableExtra("url");
		// Defaults to the first page when no position is given.
		position = getIntent().getIntExtra("position", 0);

	}

	public ArrayList<TeamTravelinfo.EventgalleryrecordlistBean.EventgalleryRecordBean> getDatas() {
		return datas;
	}

	@Override
	protected void initContentView() {

		setContentView(R.layout.activity_piccheck);

		mBackView = this.findViewById(R.id.back_btn);

		initViewPage();

	}

	private void initViewPage() {

		mGalleryViewPage = findViewById(R.id.gallery_view_pager);
		mTravelsGalleryAdapter = new TeamPicCheckPagerAdapter(getViewArray(),
				getDatas());
		mGalleryViewPage.setAdapter(mTravelsGalleryAdapter);
		mGalleryViewPage.setCurrentItem(position);

	}

	public ArrayList<View> getViewArray() {
		ArrayList<TeamTravelinfo.EventgalleryrecordlistBean.EventgalleryRecordBean> datas = getDatas();
		// Inflates one page view per item, and each view holds the PhotoView that the adapter
		// fills.
		mViewArray = new ArrayList<View>();

		for (int i = 0; i < datas.size(); i++) {

			View view = View.inflate(this, R.layout.view_download_image_item,
					null);

			mViewArray.add(view);
		}

		return mViewArray;
	}

	@Override
	public void releaseData() {

	}

	public class TeamPicCheckPagerAdapter extends PagerAdapter {

		private ArrayList<View> mViews;
		private ArrayList<TeamTravelinfo.EventgalleryrecordlistBean.EventgalleryRecordBean> mDownTaskDatas;

		public TeamPicCheckPagerAdapter(
				ArrayList<View> viewArray,
				ArrayList<TeamTravelinfo.EventgalleryrecordlistBean.EventgalleryRecordBean> galleryArray) {

			mViews = viewArray;
			mDownTaskDatas = galleryArray;
		}

		@Override
		public int getCount() {

			// The page count follows the item list, not the view list.
			return mDownTaskDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Page views are reused in a cycle of four
			int i = position % 4;
			View view = mViews.get(i);
			// The image URL comes from the real position, while the view slot is position modulo
			// 4; for example, page 6 loads item 6 into the view at index 2.
			String filepath = mDownTaskDatas.get(position).getVurl();

			PhotoView pohotView = (PhotoView) view
					.findViewById(R.id.gallery_imageview);
			pohotView.setOnPhotoTapListener(new OnPhotoTapListener() {

				@Override
				public void onPhotoTap(ImageView view, float x, float y) {
					finish();

				}
			});
			// ImageLoader loads the URL into the PhotoView that was just bound for this page.
			ImageLoader.getInstance().displayImage(filepath, pohotView);

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same slot that instantiateItem used for this position.
			int i = position % 4;
			View view = mViews.get(i);
			container.removeView(view);
		}

	}

}
