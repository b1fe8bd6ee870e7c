/*
 * Shows a full-screen pager of travel images handed over through the launching Intent and can save
 * the current image to the phone album. onCreate sets the fullscreen flag, reads the serialized
 * image list, then builds the content view and result handler. The public getters expose that list
 * and the index, title and id extras. syncPhoto turns one image into a download task for
 * DownLoadServer.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.bean.jsjson.JsBean;
import com.garrivex.app.banlv.contentview.TravelGalleryContentView;
import com.garrivex.app.banlv.service.DownLoadServer;

import java.util.ArrayList;

public class TravelGalleryActivity extends BaseActivity {

    private TravelGalleryContentView mContentView;
    ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> mGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so the window is already fullscreen when the base class
        // sets itself up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Runs before initContentView so mGallery is already filled when the content view is
        // constructed. It is null if the extra is absent.
        initGallery();
        initContentView();
        initHttpRequestResultHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setNoticeBarColor() {
        // Translucent status is requested only on API 19 and above; older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }

    private void initGallery() {
        mGallery = (ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean>) getIntent().getSerializableExtra("galleryarray");
    }

    @Override
    protected void initContentView() {
        mContentView = new TravelGalleryContentView(this);
    }

    @Override
    public void releaseData() {
        mContentView.releaseBaseContentView();
        mContentView.releaseDialog();
    }

    public ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> getGalleryArray() {
        return mGallery;
    }

    public int getIndex() {
        return getIntent().getIntExtra("index", 0);
    }

    public String getTravelTitle() {
        return getIntent().getStringExtra("title");
    }

    public int getTravelId() {
        // Yields -1 when the launcher put no id extra.
        return getIntent().getIntExtra("id", -1);
    }

    /**
     * currentItem must be a valid index into the gallery list. The folder name joins id and title,
     * e.g. id 12 and title "Paris" give "12_Paris", and a missing title gives "12_null".
     */
    public void syncPhoto(int currentItem) {
        JsBean jsBean = new JsBean();
        jsBean.photoUrls = new String[]{getGalleryArray().get(currentItem).url};
        jsBean.folderName = getTravelId() + "_" + getTravelTitle();
        Toast.makeText(this, "开始同步到手机相册", Toast.LENGTH_SHORT).show();
        Intent downLoadServer = new Intent(this, DownLoadServer.class);
        downLoadServer.putExtra("task", jsBean);
        startService(downLoadServer);
    }
}
