/*
 * Full-screen activity that reads a list of download tasks and a starting index from its intent
 * and builds a PicCheckView pager over them, releasing that view and its dialog in releaseData.
 */
package com.garrivex.app.banlv.contentview;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.garrivex.app.banlv.activity.BaseActivity;
import com.telvirix.downloadutil.DownLoadTask;

import java.util.ArrayList;

public class PicCheckActivity extends BaseActivity {

    private PicCheckView mContentView;
    private ArrayList<DownLoadTask> downLoadTaskArray;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before super.onCreate and before any content
        // view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        super.onCreate(savedInstanceState);
        // initData must run first because PicCheckView reads the task list and position while it
        // is being constructed.
        initData();
        initContentView();
    }

    private void initData() {
        // The caller must put the list under "downLoadTaskArray"; a missing "position" opens the
        // first page.
        downLoadTaskArray = (ArrayList<DownLoadTask>) this.getIntent().getSerializableExtra("downLoadTaskArray");
        position = this.getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void setNoticeBarColor() {
        // Translucent status is requested only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<DownLoadTask> getDownLoadTaskArray() {
        return downLoadTaskArray;
    }

    @Override
    protected void initContentView() {
        mContentView = new PicCheckView(this);
    }

    @Override
    public void releaseData() {
        mContentView.releaseBaseContentView();
        mContentView.releaseDialog();
    }

}
