/*
 * Base screen for a travel list that shows either the signed-in user's own list or another
 * member's list, depending on the integer "type" extra. onCreate registers for EventBus events and
 * a set of app broadcasts, reads the type, builds MemberTravelListContentView and then lets the
 * subclass load data. List-changing events and broadcasts are passed on to that view. The cover
 * background can be replaced from the album picker or the camera. Both paths first recreate one
 * fixed file under FilePathManger.IMAGEFOLDER, and onActivityResult scales, compresses or rotates
 * the chosen image into that file before uploading it through HttpUtil with the shared result
 * handler.
 */
package com.garrivex.app.banlv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.MemberInfo;
import com.garrivex.app.banlv.bean.eventbus.RefreshListEvent;
import com.garrivex.app.banlv.bean.eventbus.RefreshMasterEvent;
import com.garrivex.app.banlv.contentview.MemberTravelListContentView;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.ui.imageseclector.activity.CCwantSelectAlbumActivity;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.FileUtil;
import com.telvirix.toolset.util.IntentUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MemberTravelListActivity extends BaseActivity {


    /**
     * Values of the "type" extra read by initType. TYPE_MEMBER adds the empty-list text and turns
     * on the login handling in the receiver.
     */
    public static final int        TYPE_MY                    = 1;
    public static final int        TYPE_MEMBER                = 0;
    protected MemberTravelListContentView                mContentView           ;
    private BroadcastReceiver mReceiver ;
    private IntentFilter mIntentFilter;
    /**
     * Stays -1 when the launching intent carries no "type" extra, which matches neither TYPE_MY
     * nor TYPE_MEMBER.
     */
    private int mType=-1;
    private MemberInfo mInfo;
    /**
     * Unregistered in finish only while isRefurbishTravelBroadcastRegisted is true; this class
     * never registers it itself.
     */
    protected BroadcastReceiver mRefurbishTravelReceiver;
    protected boolean isRefurbishTravelBroadcastRegisted = false;
    /**
     * Request codes matched in onActivityResult (150, 250, 200 and 900 in decimal). The album and
     * camera codes lead to a background upload, MODIFYPERSONER refreshes the head view, and
     * RELEASETRAVEL finishes this screen on success.
     */
    public static final int        OPEN_SELECT_ALBUM          = 0x96;
    public static final int        SETHEADPHOTOFROMCAMERA     = 0xFA;
    public static final int        MODIFYPERSONER             = 0xC8;
    public static final int        RELEASETRAVEL              = 0x384;
    /**
     * One file name is reused for every background change, so each album or camera pick overwrites
     * the previous image file.
     */
    protected String         mBackGroundImageName       = "background_image.jpg";
    /**
     * Counts calls to getDataList so the loading dialog appears only once; it moves to 2 and is
     * never reset here.
     */
    private int               mGetDataTime               = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initReceiver();
        // The type must be read before initContentView, which checks mType to decide on the
        // empty-list text. The result handler is set up before the subclass's initData runs.
        initType();
        initContentView();
        initHttpRequestResultHandler();
        initData();
    }
    /**
     * 广播接收器
     */
    private void initReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both the release and the new-travel broadcasts reload the list; the delete
                // broadcast removes the item at position 0.
                if (intent.getAction().equals("com.garrivex.app.banlv_to_releasetravel")) {
                    mContentView.refreshEventListView();
                } else if (intent.getAction().equals("com.garrivex.app.banlv_to_new_travel")) {
                    mContentView.refreshEventListView();
                } else if (intent.getAction().equals("com.garrivex.app.banlv_to_delete_new_travel")) {
                    mContentView.deteleNative(0);
                } else if (intent.getAction().equals("com.garrivex.app.banlv_login_success")) {
                    // After a login, a member page that belongs to the now signed-in user is
                    // replaced by MyTravelListActivity with TYPE_MY; any other member page just
                    // reloads its member info. Ids are compared as strings, so getMemberid() is
                    // turned into text first.
                    if (getType() == TYPE_MEMBER) {
                        if (getId().equals(mApplication.getUserInfoManger().getMemberid()+"")) {
                            Intent _intent = new Intent(MemberTravelListActivity.this,MyTravelListActivity.class);
                            _intent.putExtra("id",mApplication.getUserInfoManger().getMemberid()+"");
                            _intent.putExtra("type",MemberTravelListActivity.TYPE_MY);
                            _intent.putExtra("title","我的足迹");
                            startActivity(_intent);
                            finish();
                        } else {
                            initMemberInfo();
                        }
                    }
                }
            }
        };
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.garrivex.app.banlv_to_releasetravel");
        mIntentFilter.addAction("com.garrivex.app.banlv_to_new_travel");
        mIntentFilter.addAction("com.garrivex.app.banlv_to_delete_new_travel");
        mIntentFilter.addAction("com.garrivex.app.banlv_login_success");
        // Registered here and unregistered in onDestroy, so the list reacts to these actions for
        // the whole life of the screen.
        registerReceiver(mReceiver,mIntentFilter);
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistering is wrapped so that an exception from it is only printed and does not stop
        // finish.
        try {
            if (isRefurbishTravelBroadcastRegisted) {
                unregisterReceiver(mRefurbishTravelReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * 刷新事件列表
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshListEvent event){
        mContentView.refreshEventListView();
    }

    /**
     * 删除指定位置的事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshMasterEvent event){
        int position = event.position;
        mContentView.deteleEvent(position);
    }

    public int getType(){
        return this.mType;
    }

    private void initType(){
        Intent intent = getIntent();
        mType = intent.getIntExtra("type",-1);
    }

    @Override
    protected void initContentView() {
        mContentView = new MemberTravelListContentView(this);
        mContentView.setTitle(getTitleText());
        if(mType == TYPE_MEMBER)
            mContentView.setEmptyTv();

    }

    @Override
    public void releaseData() {
        mContentView.releaseDialog();
    }

    public void getDataList(int mPageNum, int mMaxIndex){
        // Shows the loading dialog only on the first call. For example, the first call shows it
        // and moves mGetDataTime from 1 to 2, so later page loads run without it.
        if (mGetDataTime == 1) {
            mContentView.showDialog("数据加载中");
            mGetDataTime++;
        }
    }
    protected abstract void initMemberInfo();
    public String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    public String getId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For an album pick, the first path in the "result" list is decoded at the cover view's
        // size, scaled down, compressed into the background file and then uploaded. Any failure
        // along the way is only printed, and no upload happens.
        if (requestCode == OPEN_SELECT_ALBUM) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                List<String> _list = new ArrayList<String>();
                _list.addAll(bundle.getStringArrayList("result"));
                if (_list.size() > 0) {
                    try {
                        Bitmap _bitmap = BitMapUtil.getBitmapFormFile(_list.get(0), mContentView.getCoverViewWidth(), mContentView.getCoverViewHeght());
                        _bitmap = BitMapUtil.compImageByScale(_bitmap, BitMapUtil.MAX_SCALE_WIDTH, BitMapUtil.MAX_SCALE_HEIGHT, Bitmap.CompressFormat.JPEG);
                        BitMapUtil.compressAndGenImage(_bitmap, FilePathManger.IMAGEFOLDER + "/" + mBackGroundImageName, BitMapUtil.MAX_IMAGE_SIZE);
                        upLoadBackground(new File(FilePathManger.IMAGEFOLDER + "/" + mBackGroundImageName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        } else if (requestCode == SETHEADPHOTOFROMCAMERA) { // 相机获取

            if (resultCode == RESULT_OK) {
                // This is the path whose Uri uploadPhotoFromCarmera handed to the camera intent.
                // The image is decoded, scaled, turned by its stored rotation angle and saved back
                // as JPEG before the upload.
                String _photoPath = FilePathManger.IMAGEFOLDER + "/" + mBackGroundImageName;
                Bitmap _bitmap = BitMapUtil.getBitmapFormFile(_photoPath, mContentView.getCoverViewWidth(), mContentView.getCoverViewHeght());
                int _bitmapDegree = BitMapUtil.getBitmapDegree(_photoPath);//获取图片角度
                _bitmap = BitMapUtil.compImageByScale(_bitmap, BitMapUtil.MAX_SCALE_WIDTH, BitMapUtil.MAX_SCALE_HEIGHT, Bitmap.CompressFormat.JPEG);
                _bitmap = BitMapUtil.rotaingBitmap(_bitmapDegree, _bitmap);//旋转图片
                FileUtil.saveBitmapToFile(_bitmap, _photoPath, Bitmap.CompressFormat.JPEG);
                upLoadBackground(new File(FilePathManger.IMAGEFOLDER + "/" + mBackGroundImageName));
            }
        }else if(requestCode == RELEASETRAVEL){
            if(resultCode == RESULT_OK){
                finish();
            }
        }else if(requestCode == MODIFYPERSONER){
            if (resultCode == RESULT_OK) {
                mContentView.setHeadView();
            }
        }
    }

    /**
     * 上传背景
     */
    protected void upLoadBackground(File file) {
        // If the file cannot be found, the dialog is hidden and a network-error toast is shown,
        // because no request was sent.
        mContentView.showDialog("背景上传中");
        try {
            HttpUtil.upLoadImage(this.mApplication.getTokenid(), this.mApplication.getDeviceSession(), file, file.getName(), this.mHttpRequestResultHandler, "false", null);
        } catch (FileNotFoundException e) {
            mContentView.hideDialog();
            Toast.makeText(this, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void uploadPhotoFromGally() {
        // Recreates the empty background file before opening the picker, which is limited to one
        // image.
        initFile();
        Intent _galleryIntent = new Intent(this, CCwantSelectAlbumActivity.class);
        _galleryIntent.putExtra(CCwantSelectAlbumActivity.EXTRA_MAX_NUM, 1);
        this.startActivityForResult(_galleryIntent, OPEN_SELECT_ALBUM);
    }

    /**
     * Makes sure the image folder exists, deletes any earlier background file and creates an empty
     * one, then returns its path. A failed create is only printed, and the path is still returned.
     */
    protected String initFile() {
        File _ImagePathFile = new File(FilePathManger.IMAGEFOLDER);
        if (!_ImagePathFile.exists()) {
            _ImagePathFile.mkdirs();
        }
        File _imageFile = new File(_ImagePathFile + "/" + mBackGroundImageName);
        if (_imageFile.exists()) {
            _imageFile.delete();
        }
        try {
            _imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return _imageFile.getPath();
    }

    public void uploadPhotoFromCarmera() {
        String _photoPath = initFile();
        // Without mounted external storage the camera is not started, and a long toast asks for an
        // SD card.
        if (isSdcardExisting()) {
            this.startActivityForResult(IntentUtil.createCameraIntent(getImageUri(_photoPath)), SETHEADPHOTOFROMCAMERA);
        } else {
            Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
        }
    }

    protected Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * 检测SD卡是否存在
     *
     * @return
     */
    protected boolean isSdcardExisting() {
        // Only MEDIA_MOUNTED counts; read-only and all other states return false.
        final String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    protected void updataUserBackground(String backgroundurl) {
        // Stores the new background address in the user info manager only; nothing is sent to the
        // server here.
        this.mApplication.getUserInfoManger().setMemberBackground(backgroundurl);
    }

    protected void upDataBackGroundUrl(String name) {
        mContentView.showDialog("修改背景");
        HttpUtil.upDataBackGroundUrl(this.mApplication.getTokenid(), this.mApplication.getDeviceSession(), this.mHttpRequestResultHandler, name, null);
    }

    public void releaseFootMark(){
        // Started for a result so that a RESULT_OK reply under RELEASETRAVEL finishes this screen.
        Intent intent = new Intent(this,ReleaseNewTravelActivity.class);
        intent.putExtra("type","new");
        this.startActivityForResult(intent,RELEASETRAVEL);
    }
}
