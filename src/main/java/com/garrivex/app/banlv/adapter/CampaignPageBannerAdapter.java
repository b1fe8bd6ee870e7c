/*
 * Reuses the plain view-list pager adapter unchanged for campaign banners.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 活动Banner的分页适配器，每页一个Banner View(其tag为BannerData)
 */
public class CampaignPageBannerAdapter extends IntroducePagerAdapter {

	public CampaignPageBannerAdapter(ArrayList<View> views) {
		super(views);
	}
}
