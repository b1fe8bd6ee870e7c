/*
 * Shows a full-screen gallery of travel images that arrive in the launching Intent, under a black
 * status bar. Public getters return the image list and the tapped image's index from the Intent
 * extras. returnDeleteImage posts a GalleryIndexEvent on the default EventBus so the previous page
 * learns of a deleted image. onCreate builds the content view before the result handler, because
 * the handler's callback calls mContentView.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.bean.eventbus.GalleryIndexEvent;
import com.garrivex.app.banlv.contentview.NoReleaseTravelGalleryContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NoReleaseTravelGalleryActivity extends BaseActivity {

    private NoReleaseTravelGalleryContentView mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        // Must follow initContentView, otherwise a result arriving later would call hideDialog on
        // a null mContentView.
        initHttpRequestResultHandler();
    }

    @Override
    protected void initContentView() {
        mContentView = new NoReleaseTravelGalleryContentView(this);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler=new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object obj) {
                // Every result, success or failure, only closes the dialog; the body, error and
                // object are ignored.
                mContentView.hideDialog();
            }
        };
    }

    @Override
    public void releaseData() {
        mContentView.releaseBaseContentView();
        mContentView.releaseDialog();
    }

    @Override
    protected void setNoticeBarColor() {
        // The translucent, tinted bar is applied only from KitKat (API 19) up; older devices keep
        // their default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black_000000);
        }
    }

    /**
     * 获取相册列表
     */
    public ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> getGalleryArray() {
        ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> infos
                = (ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean>) getIntent().getSerializableExtra("galleryarray");
        return infos;
    }

    /**
     * 获取点击图片的下标
     */
    public int getIndex() {
        // Falls back to 0, the first image, when no "index" extra was passed.
        return getIntent().getIntExtra("index", 0);
    }

    /**
     * 通知前一页,删除了图片
     */
    public void returnDeleteImage(int index) {
        // The index is sent unchanged; only subscribers registered on the default EventBus receive
        // it.
        EventBus.getDefault().post(new GalleryIndexEvent(index));
    }
}
