/*
 * Full-screen pager over the photo list handed in by the wall screen, opened at the chosen
 * position. A back button closes it, and a download button passes the current photo to
 * DownLoadServer. Pages reuse four inflated views, and each page loads its image URL through
 * Universal Image Loader when it is instantiated.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.PhotoWallBean;
import com.garrivex.app.banlv.bean.jsjson.JsBean;
import com.garrivex.app.banlv.manger.SystemBarTintManager;
import com.garrivex.app.banlv.service.DownLoadServer;
import com.garrivex.app.banlv.ui.FixedViewPager;
import com.garrivex.app.banlv.ui.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoWallViewActivity extends BaseActivity {

    private PhotoPagerAdapter             mTravelsGalleryAdapter; // 展示界面的适配器
    private FixedViewPager                mGalleryViewPage; // 展示界面viewpage
    private ArrayList<View>               mViewArray; // 添加PhotoView的数组

    private View mBackBtn;
    private View mDownLoadBtn;

    private ArrayList<PhotoWallBean> eventgallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNoticeBarColor();
        initContentView();
    }

    @Override
    protected void setNoticeBarColor() {
        // On KitKat and later the status bar is made translucent and tinted black to match the
        // photo background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black_000000);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_photowall_view);

        mBackBtn = findViewById(R.id.back_btn);
        mDownLoadBtn = findViewById(R.id.download_btn);

        setListener();

        initViewPage();
    }

    private void setListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoWallViewActivity.this.finish();
            }
        });

        mDownLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager's current index is also the index into eventgallery, because the
                // adapter maps each position to the same list entry.
                syncPhoto(mGalleryViewPage.getCurrentItem());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initViewPage() {

        // The cast is unchecked: the extra must be the ArrayList<PhotoWallBean> that
        // PhotoWallActivity puts under "photolist".
        eventgallery=(ArrayList<PhotoWallBean>)getIntent().getSerializableExtra("photolist");

        mGalleryViewPage = findViewById(R.id.gallery_view_pager);
        mTravelsGalleryAdapter = new PhotoPagerAdapter(getViewArray(), eventgallery);
        mGalleryViewPage.setAdapter(mTravelsGalleryAdapter);
        // A missing "position" gives -1, which ViewPager clamps to the first page.
        mGalleryViewPage.setCurrentItem(getIntent().getIntExtra("position", -1));
    }

    /**
     * 创建适配器要用的View的数组
     *
     * @return
     */
    public ArrayList<View> getViewArray() {
        mViewArray = new ArrayList<>();
        // Four views form a fixed pool, and pages pick a slot by position modulo four.
        for (int i = 0; i < 4; i++) {
            View view = View.inflate(this, R.layout.view_travelgallery_image_item, null);
            mViewArray.add(view);
        }
        return mViewArray;
    }


    class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<View>         mViews;
        private ArrayList<PhotoWallBean> mDatas;

        public PhotoPagerAdapter(ArrayList<View> viewArray, ArrayList<PhotoWallBean> eventgallery) {
            mViews = viewArray;
            mDatas = eventgallery;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions four apart share one view; for example, positions 1 and 5 both use slot 1.
            // The pager must therefore never hold two such pages at the same time.
            int index = position % 4;

            View view = mViews.get(index);
            String url = mDatas.get(position).url;

            PhotoView photoView = view.findViewById(R.id.gallery_imageview);

            // The image is rebound every time a slot is reused, so a slot shows the photo for its
            // current position.
            ImageLoader.getInstance().displayImage(url, photoView);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same modulo maps the position back to the slot view that instantiateItem added.
            int index = position % 4;

            View view = mViews.get(index);
            container.removeView(view);
        }

    }

    @Override
    public void releaseData() {

    }

    /**
     * 同步照片
     * @param currentItem
     */
    public void syncPhoto(int currentItem) {

        JsBean jsBean = new JsBean();
        // Only the current photo is queued, as a one-element array.
        jsBean.photoUrls = new String[] {eventgallery.get(currentItem).url};
        // The folder name joins the photo's id with a suffix; for example, id 42 gives "42_banlv".
        jsBean.folderName = eventgallery.get(currentItem).id+"_banlv";

        Toast.makeText(PhotoWallViewActivity.this, "开始同步到手机相册", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(PhotoWallViewActivity.this, DownLoadServer.class);
        intent.putExtra("task", jsBean);
        PhotoWallViewActivity.this.startService(intent);

    }
}
