/*
 * Pages through a list of travel images while reusing only four page views, picked by position
 * modulo four.
 */
package com.garrivex.app.banlv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 已发布游记的大图浏览。页数等于图片数，页面View四个一组循环使用
 */
public class TravelPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;
	private ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> mGalleryArray;

	public TravelPagerAdapter(ArrayList<View> viewArray,
			ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> galleryArray) {
		mViews = viewArray;
		mGalleryArray = galleryArray;
	}

	@Override
	public int getCount() {
		return mGalleryArray.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: positions 1 and 5 both use view 1, so the pager must not hold both pages at the
		// same time.
		View view = mViews.get(position % 4);
		ImageView photoView = view.findViewById(R.id.gallery_imageview);
		// The stored url passes through changeImageSize with "_L" before loading.
		ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(mGalleryArray.get(position).url, "_L"), photoView);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position; the view found this way is the one instantiateItem returned for
		// that position.
		container.removeView(mViews.get(position % 4));
	}
}
