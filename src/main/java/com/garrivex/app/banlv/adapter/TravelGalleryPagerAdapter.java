/*
 * Pages through a gallery of photos for a ViewPager, choosing by a type string between newly
 * picked local images and images already stored with a travel record. Page views come from a pool
 * supplied by the caller and are reused by position modulo 4. instantiateItem fills a pooled view
 * and attaches it, and destroyItem detaches the same view.
 */
package com.garrivex.app.banlv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TravelGalleryPagerAdapter extends PagerAdapter{

	private ArrayList<View> mContentList;
	private ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> mEditGalleryArray;
	/**
	 * The value "new" selects mGalleryArray as the data source; any other value selects
	 * mEditGalleryArray.
	 */
	private String mType;
	private ArrayList<ImageUpLoadResult> mGalleryArray;

	public TravelGalleryPagerAdapter(ArrayList<View> contentList, ArrayList<ImageUpLoadResult> galleryArray,ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> 
	editGalleryArray,String type) {
		mContentList = contentList;
		mGalleryArray = galleryArray;
		mEditGalleryArray = editGalleryArray;
		mType = type;
	}

	@Override
	public int getCount() {
		if (mType.equals("new")) {
			return mGalleryArray.size();
		} else {
			return mEditGalleryArray.size();
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return arg0 == arg1;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, position 5 maps to pooled view 1. Pages share a view only if more than four
		// of them are attached at once, and mContentList must hold a view at each index reached.
		int i = position % 4;
		View view = mContentList.get(i);
		ImageView pohotView = view.findViewById(R.id.gallery_imageview);
		String url ;
		if (mType.equals("new")) {
			url = mGalleryArray.get(position).source_url;
			ImageLoader.getInstance().displayImage("file://"+url , pohotView);
		} else {
			url = mEditGalleryArray.get(position).url;
			// Stored images are requested through StringUtil.changeImageSize with the "_L"
			// argument.
			ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(url, "_L"), pohotView);
		}
		container.addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int i = position % 4;
		View view = mContentList.get(i);
		container.removeView(view);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and re-create every page on
		// notifyDataSetChanged, so the pages reflect the current lists.
		return POSITION_NONE;
	}


}
