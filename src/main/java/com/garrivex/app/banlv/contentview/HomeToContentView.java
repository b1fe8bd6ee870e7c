/*
 * Sets the home screen layout on the activity and creates one instance each of the index, travels,
 * campaign and mine fragments, keeping them in fields. It does nothing beyond that when it is
 * constructed.
 */
package com.garrivex.app.banlv.contentview;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.HomeToActivity;
import com.garrivex.app.banlv.fragment.CampaignFragment;
import com.garrivex.app.banlv.fragment.IndexFragment;
import com.garrivex.app.banlv.fragment.MineFragment;
import com.garrivex.app.banlv.fragment.TravelsFragment;

import java.lang.ref.WeakReference;

public class HomeToContentView extends BaseContentView {

	private final WeakReference<HomeToActivity> mWeakReference;
	private final HomeToActivity mActivity;
	
	private IndexFragment mIndexFragment;
	private TravelsFragment mTravelFragment;
	private CampaignFragment mCampaignFragment;
	private MineFragment mMineFragment;

	public HomeToContentView(HomeToActivity activity) {
		mWeakReference = new WeakReference<HomeToActivity>(activity);
		mActivity = mWeakReference.get();
		initView();
	}
	
	private void initView(){
		// The layout is set before the fragments are created. Nothing here looks up views, and the
		// fragments are only kept in fields.
		mActivity.setContentView(R.layout.activity_hometo);
		
		mIndexFragment = new IndexFragment();
		mTravelFragment = new TravelsFragment();
		mCampaignFragment = new CampaignFragment();
		mMineFragment = new MineFragment();
	}

	/**
	 * This is left empty, so unlike the other content views this one sets no base view group.
	 */
	@Override
	public void initBaseContentView() {
	}
}
