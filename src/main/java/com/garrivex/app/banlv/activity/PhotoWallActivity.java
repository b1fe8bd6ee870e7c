/*
 * Loads an event's photo wall from the server and passes the list to the content view. From there
 * it can open a full-screen viewer at a chosen photo or start DownLoadServer to save photos to the
 * device. The "id" extra of the launching intent selects which wall is loaded.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.PhotoWallBean;
import com.garrivex.app.banlv.bean.jsjson.JsBean;
import com.garrivex.app.banlv.contentview.PhotoWallContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.service.DownLoadServer;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class PhotoWallActivity extends BaseActivity {
    private PhotoWallContentView             mContentView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before initPhotoDatas passes it to the request. The content view
        // must exist before showDialog is called on it.
        initHttpRequestResultHandler();
        initContentView();
        initPhotoDatas();
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();

        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(final String resultType, final String resultBody, final String throwable, final Object obj) {
                // The dialog is hidden for any result type.
                mContentView.hideDialog();
                if (resultType.equals("get_my_photo_wall")) { // 活动照片墙列表请求结果
                    // An empty body leaves the current list unchanged and shows no error.
                    if (!resultBody.equals("")) {
                        ArrayList<PhotoWallBean> photoWallList = JsonFactory.creatArray(resultBody, PhotoWallBean.class);
                        mContentView.setDatas(photoWallList);
                    }
                }
            }
        };
    }

    /**
     * 获取照片墙列表
     */
    private void initPhotoDatas() {
        // A missing "id" extra requests id 0.
        int id = getIntent().getIntExtra("id", 0);
        mContentView.showDialog("加载中");
        HttpUtil.getCampaignPhotoWall(mApplication.getTokenid(),
                mApplication.getDeviceSession(), mHttpRequestResultHandler, id, null);
    }

    @Override
    protected void initContentView() {
        mContentView = new PhotoWallContentView(PhotoWallActivity.this);
    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }

    /**
     * 启动照片单预览界面
     * 
     * @param mPhotoWallList
     * @param childAdapterPosition
     */
    public void startPhotoWallViewActivity(ArrayList<PhotoWallBean> mPhotoWallList,
            int childAdapterPosition) {
        Intent intent = new Intent(PhotoWallActivity.this, PhotoWallViewActivity.class);
        intent.putExtra("position", childAdapterPosition);
        // The list travels as a Serializable extra, and the viewer casts it back to
        // ArrayList<PhotoWallBean>.
        intent.putExtra("photolist", mPhotoWallList);
        startActivity(intent);
    }

    /**
     * 同步照片
     * 
     * @param jsBean
     */
    public void syncPhoto(JsBean jsBean) {
        Toast.makeText(PhotoWallActivity.this, "开始同步到手机相册", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(PhotoWallActivity.this, DownLoadServer.class);
        // The JsBean reaches DownLoadServer under the "task" key, the same key the viewer screen
        // uses.
        intent.putExtra("task", jsBean);
        PhotoWallActivity.this.startService(intent);
    }

}
