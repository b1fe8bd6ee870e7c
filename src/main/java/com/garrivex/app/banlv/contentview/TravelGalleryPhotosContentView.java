/*
 * Shows the activity's photo list in a FixedViewPager with back and delete buttons. The adapter is
 * given four inflated page views, the activity's gallery list, null and "new", and the pager opens
 * at the activity's index. Delete first reports the current position to the activity, then removes
 * that entry from the activity's list. After that it either closes the screen or refreshes the
 * adapter.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.TravelGalleryPhotosActivity;
import com.garrivex.app.banlv.adapter.TravelGalleryPagerAdapter;
import com.garrivex.app.banlv.ui.FixedViewPager;

import java.util.ArrayList;

public class TravelGalleryPhotosContentView extends BaseContentView {
    private final TravelGalleryPhotosActivity mActivity;
    private FixedViewPager mGalleryViewPage;
    private TravelGalleryPagerAdapter mTravelsGalleryAdapter;
    private ArrayList<View> mViewArray;
    private View mBackBtn;
    private View mDeleteBtn;

    public TravelGalleryPhotosContentView(TravelGalleryPhotosActivity activity) {
        mActivity = activity;
        // 初始化界面
        initBaseContentView();
        // Runs after initBaseContentView, which assigns the buttons and the pager these listeners
        // attach to.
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
                // 通知删除当前图片并从列表移除，列表为空时关闭页面
                mActivity.returnDeleteImage(mGalleryViewPage.getCurrentItem());
                // Removes the entry at the same current index that was just passed to
                // returnDeleteImage. The activity's list therefore shrinks by one, and later pages
                // shift down.
                mActivity.getGalleryArray().remove(mGalleryViewPage.getCurrentItem());
                // When the last photo is removed, the screen closes instead of leaving the pager
                // with no pages. Otherwise notifyDataSetChanged lets the adapter pick up the
                // shorter list.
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
        mActivity.setContentView(R.layout.activity_travel_photo_gallery);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mDeleteBtn = mActivity.findViewById(R.id.delete_btn);
        initViewPage();
    }

    private void initViewPage() {


        mGalleryViewPage = mActivity.findViewById(R.id.gallery_view_pager);

        // The null and "new" arguments are passed straight to TravelGalleryPagerAdapter.
        mTravelsGalleryAdapter = new TravelGalleryPagerAdapter(getViewArray(), mActivity.getGalleryArray(), null, "new");
        mGalleryViewPage.setAdapter(mTravelsGalleryAdapter);
        mGalleryViewPage.setCurrentItem(mActivity.getIndex());
    }

    private ArrayList<View> getViewArray() {
        mViewArray = new ArrayList<View>();

        // Builds four page views from the unreleased-item layout. Unlike the published gallery, no
        // tap listener is attached here.
        for (int i = 0; i < 4; i++) {
            View view = View.inflate(mActivity, R.layout.view_norelease_travelgallery_image_item, null);
            mViewArray.add(view);
        }
        return mViewArray;
    }


}
