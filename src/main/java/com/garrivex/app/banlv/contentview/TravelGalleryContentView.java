/*
 * Sets up the screen for browsing a published travel gallery. It loads the layout, finds the title
 * bar and buttons, and builds a ViewPager. The pager's adapter gets four inflated page views plus
 * the activity's gallery list, and the pager opens at the activity's index. Tapping a photo
 * toggles the title bar, and any page scroll hides it again. The constructor must run
 * initBaseContentView before setListener, because the listeners attach to views found there.
 */
package com.garrivex.app.banlv.contentview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.TravelGalleryActivity;
import com.garrivex.app.banlv.adapter.TravelPagerAdapter;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.ui.FixedViewPager;
import com.garrivex.app.banlv.ui.photoview.OnPhotoTapListener;
import com.garrivex.app.banlv.ui.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 已发布的旅图浏览，点击图片切换标题栏的显示与隐藏
 */
public class TravelGalleryContentView extends BaseContentView {
    private TravelGalleryActivity mActivity;
    private ViewPager mGalleryViewPage;
    private TravelPagerAdapter mTravelsGalleryAdapter;
    private ArrayList<View> mViewArray;
    private View mBackBtn;
    private View mDownLoadBtn;
    private View mTitleView;
    /**
     * True means the title bar is hidden, so the next photo tap shows it. Every place that changes
     * the bar's visibility updates this flag in the same step, which keeps the two in sync.
     */
    private boolean isFirst = true;
    private ImageView selectImageView;

    public TravelGalleryContentView(TravelGalleryActivity activity) {
        mActivity = activity;
        // Must come before setListener: the buttons and the pager are null until this lookup
        // assigns them.
        initBaseContentView();
        setListener();
    }

    private void setListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mDownLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the pager's current position, so the photo synced is the one on screen
                // when the button is pressed.
                mActivity.syncPhoto(mGalleryViewPage.getCurrentItem());
            }
        });

        mGalleryViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // This fires repeatedly while a swipe is in progress. It hides the bar and resets
                // the flag, so the first tap on the new page shows the bar instead of hiding an
                // already-hidden one.
                mTitleView.setVisibility(View.GONE);
                isFirst = true;

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    private void initViewPage() {
        ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> eventgallery = mActivity.getGalleryArray();
        mGalleryViewPage = mActivity.findViewById(R.id.gallery_view_pager);
        mTravelsGalleryAdapter = new TravelPagerAdapter(getViewArray(), eventgallery);
        mGalleryViewPage.setAdapter(mTravelsGalleryAdapter);
        // The start position is set after the adapter is attached, so the pager opens at the
        // activity's chosen photo rather than at page zero.
        mGalleryViewPage.setCurrentItem(mActivity.getIndex());
    }

    public ArrayList<View> getViewArray() {
        mViewArray = new ArrayList<View>();
        // Always builds exactly four page views, however many gallery entries there are.
        // TravelPagerAdapter decides how these views relate to the list entries.
        for (int i = 0; i < 4; i++) {
            View view = View.inflate(mActivity, R.layout.view_travelgallery_image_item, null);
            setViewContent(view);
            mViewArray.add(view);
        }
        return mViewArray;
    }

    private void setViewContent(View view) {

        PhotoView mPhotoView = view.findViewById(R.id.gallery_imageview);

        // Each of the four views gets its own listener, but all of them share the one isFirst flag
        // and the one title bar.
        mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (isFirst) {
                    mTitleView.setVisibility(View.VISIBLE);
                    isFirst = false;
                } else {
                    mTitleView.setVisibility(View.GONE);
                    isFirst = true;
                }

            }
        });


    }

    @Override
    public void initBaseContentView() {
        mActivity.setContentView(R.layout.activity_travelgallery);
        mTitleView = mActivity.findViewById(R.id.title_bar);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mDownLoadBtn = mActivity.findViewById(R.id.download_btn);
        selectImageView = mActivity.findViewById(R.id.select_image);
        // Starts hidden, which matches isFirst starting as true.
        mTitleView.setVisibility(View.GONE);
        // Runs after setContentView, because the pager is looked up in the new layout.
        initViewPage();
    }
}
