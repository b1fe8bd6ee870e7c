/*
 * Serves pages from a fixed fragment list; page i is list entry i.
 */
package com.garrivex.app.banlv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 固定Fragment列表的分页适配器，页序即列表顺序
 */
public class ContentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public ContentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for the position is already
		// attached.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
