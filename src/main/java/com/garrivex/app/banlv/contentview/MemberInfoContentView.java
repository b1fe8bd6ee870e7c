/*
 * Fills the member-profile screen. initView sets the layout, finds the views and hides the
 * more-menu. setMemberInfo then writes name, sex icon, city, province and head photo from a
 * MemberInfo. setTravelContent appends one square tile per travel entry to a horizontal gallery.
 * The activity toggles a loading-failure view through the show and hide methods, and tapping that
 * view asks the activity to fetch the member info again.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MemberInfoActivity;
import com.garrivex.app.banlv.bean.MemberInfo;
import com.garrivex.app.banlv.bean.TravelsInfo;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MemberInfoContentView extends BaseContentView {
	private MemberInfoActivity mActivity;
	private WeakReference<MemberInfoActivity> mWeakReference;
	private TextView mTitleTextView, mNameTextView, mCityTextView,
			mProvinceTextView;
	private View mBackBtn, mLoadingFailView, mMoreMenuView,
			mShowMemberTravelView;
	private LinearLayout mGalleryView;
	private ImageView mSexImageView;
	private CircleImageView mHeadPhotoImageView;
	/**
	 * Last MemberInfo passed to setMemberInfo.
	 */
	private MemberInfo mMemberInfo;

	public MemberInfoContentView(MemberInfoActivity activity) {
		mWeakReference = new WeakReference<MemberInfoActivity>(activity);
		mActivity = mWeakReference.get();
		initView();
		setListener();
	}

	private void setListener() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mLoadingFailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry: a tap re-requests the member info from the activity.
				mActivity.getMemberInfo();
			}
		});
		mShowMemberTravelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.showMemberTravel();
			}
		});
	}

	private void initView() {
		mActivity.setContentView(R.layout.activity_memberinfo);
		initBaseContentView();
		mTitleTextView = mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText("详细资料");
		mBackBtn = mActivity.findViewById(R.id.back_blue_btn);
		mNameTextView = mActivity.findViewById(R.id.name_textview);
		mSexImageView = (ImageView) mActivity
				.findViewById(R.id.sex_imagev_view);
		mCityTextView = mActivity.findViewById(R.id.city_textview);
		mProvinceTextView = (TextView) mActivity
				.findViewById(R.id.province_textview);
		mLoadingFailView = mActivity.findViewById(R.id.loading_fail_tips_view);
		mMoreMenuView = mActivity.findViewById(R.id.more_blue_view);
		// The more-menu is not used on this screen, so it is hidden.
		mMoreMenuView.setVisibility(View.GONE);
		mGalleryView = mActivity.findViewById(R.id.gallery_view);
		mShowMemberTravelView = mActivity.findViewById(R.id.show_travel_view);
		initLoadingDialog(false, mActivity);
	}

	/**
	 * Sex 0 shows the lady icon and any other value the man icon. The head photo is only loaded
	 * when logo is non-empty, using the "_S" variant produced by StringUtil.changeImageSize. info
	 * must not be null.
	 */
	public void setMemberInfo(MemberInfo info) {
		mMemberInfo = info;
		mNameTextView.setText(mMemberInfo.name);
		mHeadPhotoImageView = (CircleImageView) mActivity
				.findViewById(R.id.head_photo_imageview);
		if (mMemberInfo.sex == 0) {
			mSexImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(
					mActivity, R.drawable.lady_icon));
		} else {
			mSexImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(
					mActivity, R.drawable.man_icon));
		}
		mCityTextView.setText(mMemberInfo.city);
		mProvinceTextView.setText(mMemberInfo.province);
		if(!mMemberInfo.logo.equals("")){
			ImageLoader.getInstance().displayImage(
					StringUtil.changeImageSize(mMemberInfo.logo, "_S"), mHeadPhotoImageView);
		}
	}

	@Override
	public void initBaseContentView() {
		mBaseViewGroup = (ViewGroup) mActivity
				.findViewById(R.id.basecontent_view);

	}

	public void hideLoadingFailView() {
		mLoadingFailView.setVisibility(View.GONE);
	}

	public void showLoadingFailView() {
		mLoadingFailView.setVisibility(View.VISIBLE);
	}

	public void setTravelContent(ArrayList<TravelsInfo> travelInfoarray) {
		// The gallery spans the window minus 22.5dp on each side. It is split into three square
		// tiles after removing the six 2.5dp tile margins. For example, with a 1080px window and
		// 22.5dp at 45px, (990 - 30) / 3 = 320px per tile.
		int allWidth = MeasureUtil.getWindowWidth(mActivity)
				- DPUtil.dip2px(mActivity, 22.5f) * 2;
		int width = (allWidth - DPUtil.dip2px(mActivity, 2.5f) * 6) / 3;
		// One square LayoutParams with 2.5dp left and right margins is shared by every tile.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width,
				width);// (int width, int height)
		p.rightMargin = DPUtil.dip2px(mActivity, 2.5f);
		p.leftMargin = DPUtil.dip2px(mActivity, 2.5f);
		// The image inside each tile gets the same square size.
		FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(width, width);// (int width, int height)

		// Tiles are appended without removing earlier ones, so a second call adds a second set. An
		// empty list adds nothing.
		for (int i = 0; i < travelInfoarray.size(); i++) {
			View imageView = View.inflate(mActivity,
					R.layout.view_memberinfo_image, null);
			imageView.setLayoutParams(p);
			ImageView iv = imageView.findViewById(R.id.iv);
			iv.setLayoutParams(p1);
			TextView title = imageView.findViewById(R.id.title);
			TextView photoNum = (TextView) imageView
					.findViewById(R.id.photo_num);
			ImageLoader.getInstance().displayImage(
					StringUtil.changeImageSize(travelInfoarray.get(i).cover, "_S"), iv);
			title.setText(travelInfoarray.get(i).title);
			// Photo count followed by a fixed suffix.
			photoNum.setText(travelInfoarray.get(i).imagenum + "张照片");
			mGalleryView.addView(imageView);
		}

	}
}
