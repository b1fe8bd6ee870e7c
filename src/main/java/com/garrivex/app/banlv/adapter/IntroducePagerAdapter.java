/*
 * Pages a list of prebuilt views: each page attaches its list view to the container and detaches
 * it when destroyed.
 */
package com.garrivex.app.banlv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页适配器，每页一个View，页序即列表顺序
 */
public class IntroducePagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public IntroducePagerAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so the list needs a distinct view for each page.
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
