/*
 * Builds a pager of downloaded images for PicCheckActivity, with one inflated page per
 * DownLoadTask, and opens it at the activity's position. The activity must have read its intent
 * data before this view is constructed, since the constructor builds the pager at once.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.view.View.OnClickListener;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.adapter.TravelPicCheckPagerAdapter;
import com.garrivex.app.banlv.ui.FixedViewPager;
import com.telvirix.downloadutil.DownLoadTask;

import java.util.ArrayList;

public class PicCheckView extends BaseContentView {

    private final PicCheckActivity mActivity;
    private FixedViewPager mGalleryViewPage;
    private TravelPicCheckPagerAdapter mTravelsGalleryAdapter;
    private View mBackView;
    private ArrayList<View> mViewArray;

    public PicCheckView(PicCheckActivity picCheckActivity) {
        this.mActivity = picCheckActivity;
        initBaseContentView();
        setListener();
    }

    private void setListener() {

        // 退出查看大图界面
        mBackView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    @Override
    public void initBaseContentView() {
        mActivity.setContentView(R.layout.activity_piccheck);
        mBackView = mActivity.findViewById(R.id.back_btn);
        initViewPage();
    }

    // 设置ViewPage
    private void initViewPage() {

        mGalleryViewPage = mActivity.findViewById(R.id.gallery_view_pager);
        // The view list and the task list have the same length and the same order, so page i is
        // paired with task i.
        mTravelsGalleryAdapter = new TravelPicCheckPagerAdapter(getViewArray(), mActivity.getDownLoadTaskArray());
        mGalleryViewPage.setAdapter(mTravelsGalleryAdapter);
        // The index comes from the intent and defaults to 0.
        mGalleryViewPage.setCurrentItem(mActivity.getPosition());
    }

    // view集合
    public ArrayList<View> getViewArray() {
        // Inflates one page per task. An empty task list gives a pager with no pages, and a fresh
        // view list is built on each call.
        ArrayList<DownLoadTask> list = mActivity.getDownLoadTaskArray();
        mViewArray = new ArrayList<View>();

        for (int i = 0; i < list.size(); i++) {
                View view = View.inflate(mActivity, R.layout.view_download_image_item, null);
                mViewArray.add(view);
        }
        return mViewArray;
    }
}
