/*
 * Shows the images of a travel note that is not yet uploaded in a swipeable pager over the
 * activity's gallery list, and lets the user delete the image on screen. The delete handler edits
 * the same list the adapter reads, so the pager catches up after a data-set notification.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.NoReleaseTravelGalleryActivity;
import com.garrivex.app.banlv.adapter.TravelGalleryPagerAdapter;
import com.garrivex.app.banlv.ui.FixedViewPager;

import java.util.ArrayList;

/**
 * @类描述 还没上传的游记库
 *
 */
public class NoReleaseTravelGalleryContentView extends BaseContentView {

    private NoReleaseTravelGalleryActivity mActivity;

    private View mTitleBarView, mBackBtn, mDeleteBtn;

    private FixedViewPager mGalleryViewPage;

    private TravelGalleryPagerAdapter mTravelsGalleryAdapter;

    private ArrayList<View> mViewArray;

    /**
     * The order matters: setListener uses the buttons that initBaseContentView finds, so calling
     * setListener first would throw a NullPointerException.
     */
    public NoReleaseTravelGalleryContentView(NoReleaseTravelGalleryActivity activity) {
        mActivity = activity;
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

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity gets the index before the removal, while it still points at the
                // deleted image; for example, deleting page 2 of 3 reports 2, then removes it,
                // leaving 2 items.
                mActivity.returnDeleteImage(mGalleryViewPage.getCurrentItem());
                mActivity.getGalleryArray().remove(mGalleryViewPage.getCurrentItem());
                // Deleting the last image leaves nothing to show, so the screen closes instead of
                // refreshing an empty pager.
                if (mActivity.getGalleryArray().size() == 0) {
                    mActivity.finish();
                } else {
                    mTravelsGalleryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initBaseContentView() {
        mActivity.setContentView(R.layout.activity_norelease_travelgallery);
        mTitleBarView = mActivity.findViewById(R.id.title_bar);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mDeleteBtn = mActivity.findViewById(R.id.delete_btn);
        initViewPage();
    }

    /**
     * 加载图片展示
     */
    private void initViewPage() {
        mGalleryViewPage = mActivity.findViewById(R.id.gallery_view_pager);
        mTravelsGalleryAdapter = new TravelGalleryPagerAdapter(getViewArray(), null, mActivity.getGalleryArray(),
                "editor");
        mGalleryViewPage.setAdapter(mTravelsGalleryAdapter);
        // This runs after setAdapter so that the pager has pages to jump to at the activity's
        // starting index.
        mGalleryViewPage.setCurrentItem(mActivity.getIndex());
    }

    public ArrayList<View> getViewArray() {
        mViewArray = new ArrayList<View>();
        // It always inflates exactly four item views, whatever the gallery size, and replaces any
        // earlier list.
        for (int i = 0; i < 4; i++) {
            View view = View.inflate(mActivity, R.layout.view_norelease_travelgallery_image_item, null);
            mViewArray.add(view);
        }
        return mViewArray;
    }

}
