/*
 * Builds one list row per day of footprint data: a date header, then one block per location with
 * optional text and a paged grid of images. Each location's images are split into pages of up to
 * six. Each page is a GridLayout of square cells, and a row of radio-button indicators marks the
 * selected page. Tapping a day row or any image cell calls the activity's addTravel with that
 * day's date. Every row and page view is inflated afresh, and the page views are then held by the
 * pager adapter.
 */
package com.garrivex.app.banlv.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ReleaseNewTravelActivity;
import com.garrivex.app.banlv.bean.FootprintData;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.util.TimeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

public class ReleaseTravelAdpter extends BaseAdapter {

	private ReleaseNewTravelActivity mActivity;
	/**
	 * Days backing the list, one row per element, read by position in getView.
	 */
	private ArrayList<FootprintData> mFootPrintDatas;
	/**
	 * Side of each square image cell: (window width − 2 × DPUtil.dip2px(activity, 20)) / 3. For
	 * example, if those give 1080 and 60, each cell is (1080 − 120) / 3 = 320 pixels. It also sets
	 * the image pager's height.
	 */
	private final int itemSize;

	/**
	 * A single layout-params object shared by every page indicator in every row: a 5dp square with
	 * 5dp margins on each side.
	 */
	private RadioGroup.LayoutParams p;

	public ReleaseTravelAdpter(ReleaseNewTravelActivity activity, ArrayList<FootprintData> footPrintDatas) {
		this.mActivity = activity;
		this.mFootPrintDatas = footPrintDatas;
		itemSize = (MeasureUtil.getWindowWidth(activity) - DPUtil.dip2px(activity, 20) * 2) / 3;

		p = new RadioGroup.LayoutParams(DPUtil.dip2px(activity, 5), DPUtil.dip2px(activity, 5));
		p.setMargins(DPUtil.dip2px(activity, 5), DPUtil.dip2px(activity, 5), DPUtil.dip2px(activity, 5), DPUtil.dip2px(activity, 5));

	}

	@Override
	public int getCount() {
		return mFootPrintDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FootprintData footprintData = mFootPrintDatas.get(position);
		// A new row is inflated on every call and convertView is ignored. Because of this, the
		// location blocks added to loc_item below never pile onto a recycled row.
		convertView = View.inflate(mActivity, R.layout.view_travel_info_list_item, null);
		View itemView = convertView.findViewById(R.id.item_view);
		TextView groupTimeTv = convertView.findViewById(R.id.group_time_textview);
		TextView groupWeakTv = convertView.findViewById(R.id.group_weak_textview);
		LinearLayout groupLocView = convertView.findViewById(R.id.loc_item);
		groupTimeTv.setText(footprintData.date);
		groupWeakTv.setText(TimeUtil.getDate(footprintData.date));
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.addTravel(footprintData.date);
			}
		});
		ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeen = footprintData.classificationByLocBeen;
		for (int i = 0; i < classificationByLocBeen.size(); i++) {
			final FootprintData.ClassificationByLocBean classificationByLocBean = classificationByLocBeen.get(i);
			View locview = View.inflate(mActivity, R.layout.view_upload_image_group_item, null);
			View textView = locview.findViewById(R.id.content_group);
			TextView contentView = locview.findViewById(R.id.content_tv);
			View imageView = locview.findViewById(R.id.image_group);
			ViewPager imageVp = locview.findViewById(R.id.image_viewpager);

			final LinearLayout rg = locview.findViewById(R.id.indicator_view);

			TextView defualtLocTitle = locview.findViewById(R.id.group_name_textview);

			defualtLocTitle.setText(classificationByLocBean.location);

			// The text block is made visible only for non-empty content. Otherwise it keeps the
			// visibility set in its layout.
			if (!classificationByLocBean.contentBean.content.equals("")) {
				textView.setVisibility(View.VISIBLE);
				contentView.setText(classificationByLocBean.contentBean.content);
			}

			if (classificationByLocBean.galleryBeen.size() > 0) {
				imageView.setVisibility(View.VISIBLE);
				// One to three images take a single row of cells, so the pager is one cell tall.
				// Four or more get two cell heights plus 20 pixels.
				if (classificationByLocBean.galleryBeen.size() < 4) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize);
					imageVp.setLayoutParams(params);
				} else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize * 2 + 20);
					imageVp.setLayoutParams(params);
				}

				// Splits the images into pages of at most six. For example, 14 images give pages
				// of 6, 6 and 2. The size check above keeps the list non-empty here.
				List<List<ImageUpLoadResult>> lists = splitList(classificationByLocBean.galleryBeen, 6);

				// Adds one indicator per page, with only the first checked, matching the pager's
				// starting page.
				for (int j = 0; j < lists.size(); j++) {
					RadioButton indicatoe = (RadioButton) View.inflate(mActivity, R.layout.view_travel_indicator, null);
					if (j == 0) {
						indicatoe.setChecked(true);
					} else {
						indicatoe.setChecked(false);
					}
					rg.addView(indicatoe, p);
				}

				imageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// The indicators sit in a LinearLayout rather than a RadioGroup, so checking
					// one does not clear the others. Only the neighbours of the new page are
					// cleared, which relies on the previously checked indicator being adjacent to
					// it.
					@Override
					public void onPageSelected(int position) {
						// uncheck the neighbouring indicators, then check the selected one
						if (position == 0) {
							((RadioButton) rg.getChildAt(1)).setChecked(false);
						} else if (position == rg.getChildCount() - 1) {
							((RadioButton) rg.getChildAt(rg.getChildCount() - 2)).setChecked(false);
						} else {
							((RadioButton) rg.getChildAt(position + 1)).setChecked(false);
							((RadioButton) rg.getChildAt(position - 1)).setChecked(false);
						}

						Log.i("TAGPAGE", position + "-->");

						((RadioButton) rg.getChildAt(position)).setChecked(true);

						Log.i("TAGPAGE", "-->" + ((RadioButton) rg.getChildAt(position)).isChecked());
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

				// The pager gets one pre-inflated page view per page, along with the day's date
				// for the image click handler.
				ImageAdpter imageAdpter = new ImageAdpter(getViewArray(lists.size()), lists, position, footprintData.date);
				imageVp.setAdapter(imageAdpter);
			}
			groupLocView.addView(locview);
		}
		return convertView;
	}

	/**
	 * Inflates size empty gallery pages. The adapter keeps and reuses them for its whole life, so
	 * each page's grid is filled at most once.
	 */
	public ArrayList<View> getViewArray(int size) {
		ArrayList<View> mViewArray = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			View view = View.inflate(mActivity, R.layout.view_gallery_image_item, null);
			mViewArray.add(view);
		}

		return mViewArray;
	}

	/**
	 * Cuts list into consecutive chunks of len, with only the last chunk shorter. It returns null
	 * for a null or empty list or a len below 1. The chunks are subList views of the source list,
	 * not copies.
	 */
	private List<List<ImageUpLoadResult>> splitList(ArrayList<ImageUpLoadResult> list, int len) {
		if (list == null || list.size() == 0 || len < 1) {
			return null;
		}

		List<List<ImageUpLoadResult>> result = new ArrayList<List<ImageUpLoadResult>>();

		int size = list.size();
		// Ceiling division. For example, size 14 and len 6 give 19 / 6 = 3 chunks.
		int count = (size + len - 1) / len;

		for (int i = 0; i < count; i++) {
			// The end bound is capped at size. With 14 and 6 the bounds are [0,6), [6,12) and
			// [12,14).
			List<ImageUpLoadResult> subList = list.subList(i * len, ((i + 1) * len > size ? size : len * (i + 1)));
			result.add(subList);
		}

		return result;
	}

	/**
	 * Pager adapter over a fixed set of page views, one per chunk of images, in the same order as
	 * mLists.
	 */
	private class ImageAdpter extends PagerAdapter {

		private ArrayList<View> mViews;
		List<List<ImageUpLoadResult>> mLists;
		private int mPosition;
		private String mTimeLine;

		private ImageAdpter(ArrayList<View> viewArray, List<List<ImageUpLoadResult>> lists, int position, String timeline) {
			mViews = viewArray;
			mLists = lists;
			mPosition = position;
			mTimeLine = timeline;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = mViews.get(position);

			GridLayout gridview = view.findViewById(R.id.gallery_view);

			List<ImageUpLoadResult> imagegallerylistBeen = mLists.get(position);

			// The same cached page view comes back when the pager recreates a page after
			// destroyItem. Filling only an empty grid stops the image cells from being added
			// twice.
			if (gridview.getChildCount() == 0) {

				for (int j = 0; j < imagegallerylistBeen.size(); j++) {
					View itemlayout = View.inflate(mActivity, R.layout.view_upload_image_item, null);

					final ImageUpLoadResult result = imagegallerylistBeen.get(j);

					itemlayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.addTravel(mTimeLine);
						}
					});

					itemlayout.setPadding(10, 10, 10, 10);
					ImageView imageView = itemlayout.findViewById(R.id.image_view);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Glide.with(mActivity).load(result.source_url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
					// Each cell is placed as an itemSize square, so three fit across the width
					// measured in the constructor.
					gridview.addView(itemlayout, itemSize, itemSize);
				}
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the pager. It stays in mViews with its filled grid,
			// ready for reuse.
			View view = mViews.get(position);
			container.removeView(view);
		}

	}

}
