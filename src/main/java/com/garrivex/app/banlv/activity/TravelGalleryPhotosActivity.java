/*
 * Shows a pager of uploaded images taken from the Intent's serialized list, with a black-tinted
 * status bar. It reports a removed image only by posting its position on the default EventBus. It
 * leaves the list itself for the subscribers to update.
 */
package com.garrivex.app.banlv.activity;

import android.os.Build;
import android.os.Bundle;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.eventbus.GalleryIndexEvent;
import com.garrivex.app.banlv.contentview.TravelGalleryPhotosContentView;
import com.garrivex.app.banlv.manger.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TravelGalleryPhotosActivity extends BaseActivity {

    private TravelGalleryPhotosContentView mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initHttpRequestResultHandler();
    }

    @Override
    protected void initContentView(){
        mContentView = new TravelGalleryPhotosContentView(this);
    }

    @Override
    public void releaseData() {
        mContentView.releaseBaseContentView();
        mContentView.releaseDialog();
    }

    @Override
    protected void setNoticeBarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            // On API 19 and above the translucent status bar gets a black tint drawn behind it by
            // the tint manager.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black_000000);
        }
    }

    public ArrayList<ImageUpLoadResult> getGalleryArray() {
        // The list is read from the Intent on every call rather than cached. It is null when no
        // "galleryarray" extra was given.
        return (ArrayList<ImageUpLoadResult>) getIntent().getSerializableExtra("galleryarray");
    }

    public int getIndex() {
        return getIntent().getIntExtra("index", 0);
    }

    public void returnDeleteImage(int position) {
        // Subscribers to GalleryIndexEvent receive the index to delete. This activity keeps no
        // list of its own to change.
        EventBus.getDefault().post(new GalleryIndexEvent(position));
    }
}
