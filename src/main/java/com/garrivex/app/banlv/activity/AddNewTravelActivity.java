/*
 * Backs a travel-note editor made of several sections addressed by position. It opens location
 * search, the album picker, the camera and the photo viewer for the content view, recording the
 * target section in mPosition before each launch. Picked or captured images are re-encoded on a
 * child thread into new JPEG files. The new files are downscaled and rotated, and the source EXIF
 * is copied onto them. Back on the UI thread, each file becomes an ImageUpLoadResult. It takes its
 * id from a per-member counter kept in shared preferences, and its date and location from the
 * section. Photo removals in the viewer come back as GalleryIndexEvent over EventBus, registered
 * in onCreate and unregistered in onDestroy.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.LocationData;
import com.garrivex.app.banlv.bean.eventbus.GalleryIndexEvent;
import com.garrivex.app.banlv.contentview.AddNewTravelContentView;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.ui.imageseclector.activity.CCwantSelectAlbumActivity;
import com.garrivex.app.banlv.util.PictureUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.ExifHelper;
import com.telvirix.toolset.util.FileUtil;
import com.telvirix.toolset.util.IntentUtil;
import com.telvirix.toolset.util.RandomStringUtil;
import com.telvirix.toolset.util.ThreadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑游记界面
 */
public class AddNewTravelActivity extends BaseActivity {

    private AddNewTravelContentView mContentView;

    /**
     * Request code for the location search result handled in onActivityResult.
     */
    private static final int SELECTPOSITION = 100;

    public static final int OPEN_SELECT_ALBUM = 200; // 游记打开相册

    public static final int UPLOADIMAGEFROMCARMERA = 300; // 从照相机添加图

    /**
     * One field shared by every launcher, so only the section of the most recent launch is
     * remembered when a result or event arrives.
     */
    private int mPosition; // 当前输入模块（行程所在位置）

    /**
     * Created in onCreate, so it is bound to the main thread's looper; ThreadUtil.uiThread
     * receives it to run the list-building step.
     */
    private Handler mCompressImageHandler;

    /**
     * A fixed name, so each camera capture overwrites the previous temporary image.
     */
    private final String TEMP_IMAGENAME = "tempimage.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mCompressImageHandler = new Handler();
        EventBus.getDefault().register(this);
        initHttpRequestResultHandler();
        initContentView();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GalleryIndexEvent result) {
        // result.index is the image's index within the section, and mPosition is the section set
        // by showGallery.
        mContentView.removeImageView(result.index, mPosition);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        releaseData();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coordinates default to 0 if the search result omits them.
        if (requestCode == SELECTPOSITION) { //选择完成后返回的位置
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("name");
                double x = data.getDoubleExtra("x", 0);
                double y = data.getDoubleExtra("y", 0);
                mContentView.updataLoc(mPosition, x, y, name);
            }
        } else if (requestCode == OPEN_SELECT_ALBUM) { //游记打开相册
            if (resultCode == RESULT_OK) {
                List<String> list = new ArrayList<String>();
                Bundle bundle = data.getExtras();
                list.addAll(bundle.getStringArrayList("result"));
                if (list.size() > 0) {
                    // Decoding and re-encoding files runs off the main thread; the results are
                    // posted back with mCompressImageHandler.
                    ThreadUtil.childThread(new Thread() {
                        public void run() {
                            final ArrayList<String> mUpLoadImagePathList = (ArrayList<String>) getTestCompressImageList(list);
                            // If every image failed to compress, nothing is posted and the section
                            // is unchanged.
                            if (mUpLoadImagePathList.size() > 0) {
                                ThreadUtil.uiThread(mCompressImageHandler, new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<ImageUpLoadResult> arrayList = new ArrayList<ImageUpLoadResult>();
                                        String date = mContentView.getDate();
                                        LocationData locationData = mContentView.getLocationData(mPosition);
                                        // The counter key is the member id plus "photoId", so each
                                        // member keeps a separate sequence.
                                        long photoId = SharePreferenceUtil.getLong(AddNewTravelActivity.this, mApplication.getUserInfoManger().getMemberid() + "photoId");
                                        for (int i = 0; i < mUpLoadImagePathList.size(); i++) {
                                            try {
                                                ImageUpLoadResult imageUpLoadResult = new ImageUpLoadResult();
                                                // Example: stored counter 5 and three images give
                                                // ids 6, 7, 8, and the stored value ends at 8.
                                                imageUpLoadResult.id = i + photoId + 1;
                                                imageUpLoadResult.source_url = mUpLoadImagePathList.get(i);
                                                imageUpLoadResult.mediatype = "IMAGE";
                                                imageUpLoadResult.firdate = "";
                                                imageUpLoadResult.location = locationData.name;
                                                imageUpLoadResult.date = date;
                                                // Latitude comes from the location's y and longitude
                                                // from its x.
                                                imageUpLoadResult.latitude = locationData.y;
                                                imageUpLoadResult.longtitude = locationData.x;
                                                // Saved after each image, so the counter has already
                                                // advanced for earlier images if a later one throws.
                                                SharePreferenceUtil.saveLong(AddNewTravelActivity.this, mApplication.getUserInfoManger().getMemberid() + "photoId", i + photoId + 1);
                                                arrayList.add(imageUpLoadResult);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        mContentView.updataImageList(arrayList, mPosition);
                                    }

                                });
                            }

                        }
                    });
                }
            }
        } else if (requestCode == UPLOADIMAGEFROMCARMERA) { //从相机取数据成功
            if (resultCode == RESULT_OK) {
                List<String> list = new ArrayList<String>();
                // The camera wrote into the fixed temporary file prepared by initImageFile.
                list.add(FilePathManger.TEMPIMAGEFOLDER + "/" + TEMP_IMAGENAME);
                if (list.size() > 0) {
                    ThreadUtil.childThread(new Thread() {
                        public void run() {
                            // Same pipeline as the album branch, applied to the single captured
                            // image.
                            final ArrayList<String> mUpLoadImagePathList = (ArrayList<String>) getTestCompressImageList(list);
                            if (mUpLoadImagePathList.size() > 0) {
                                ThreadUtil.uiThread(mCompressImageHandler, new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<ImageUpLoadResult> arrayList = new ArrayList<ImageUpLoadResult>();
                                        String date = mContentView.getDate();
                                        LocationData locationData = mContentView.getLocationData(mPosition);
                                        long photoId = SharePreferenceUtil.getLong(AddNewTravelActivity.this, mApplication.getUserInfoManger().getMemberid() + "photoId");
                                        for (int i = 0; i < mUpLoadImagePathList.size(); i++) {
                                            try {
                                                ImageUpLoadResult imageUpLoadResult = new ImageUpLoadResult();
                                                imageUpLoadResult.id = i + photoId + 1;
                                                imageUpLoadResult.source_url = mUpLoadImagePathList.get(i);
                                                imageUpLoadResult.mediatype = "IMAGE";
                                                imageUpLoadResult.firdate = "";
                                                imageUpLoadResult.location = locationData.name;
                                                imageUpLoadResult.date = date;
                                                imageUpLoadResult.latitude = locationData.y;
                                                imageUpLoadResult.longtitude = locationData.x;
                                                SharePreferenceUtil.saveLong(AddNewTravelActivity.this, mApplication.getUserInfoManger().getMemberid() + "photoId", i + photoId + 1);
                                                arrayList.add(imageUpLoadResult);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        mContentView.updataImageList(arrayList, mPosition);
                                    }

                                });
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initContentView() {
        mContentView = new AddNewTravelContentView(this);
    }

    @Override
    public void releaseData() {
        // Also runs from onDestroy, after EventBus unregistration.
        mContentView.releaseDialog();
    }

    public String getMemberId() {
        return mApplication.getUserInfoManger().getMemberid();
    }


    /**
     * Synchronized on the activity, so album and camera batches compress one at a time. The result
     * keeps input order and lists only new files with non-empty content. Any failure, including
     * Errors caught as Throwable, drops that image silently.
     */
    private synchronized Collection<? extends String> getTestCompressImageList(List<String> list) {
        ArrayList<String> compressImagelist = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++)
            try {
                try {
                    File tempfile = creatTempFile();
                    File file = new File(list.get(i));
                    setExifInfo(file, tempfile);
                    // An empty output file means encoding produced nothing, so the path is left
                    // out.
                    if (tempfile.length() > 0) {
                        compressImagelist.add(tempfile.getPath());
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (Throwable e) {
                // 压缩失败的图片直接跳过
            }
        return compressImagelist;
    }


    /**
     * 压缩图片
     *
     * @param bm
     * @param file 保存图片
     */
    public void saveBitmap(Bitmap bm, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {

            // Quality 70, used for larger originals; save2Bitmap uses 90.
            bm.compress(Bitmap.CompressFormat.JPEG, 70, out);

            out.flush();

            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片
     *
     * @param bm
     * @param file
     */
    public void save2Bitmap(Bitmap bm, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {

            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();

            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建临时文件
     *
     * @return
     * @throws IOException
     */
    protected File creatTempFile() throws IOException {

        // Each output gets its own timestamp-based name under the image folder, so outputs from
        // one batch do not overwrite each other.
        File folder = new File(FilePathManger.IMAGEFOLDER);

        if (!folder.exists())
            folder.mkdirs();

        File file = new File(folder + "/" + RandomStringUtil.getTimeStampUUID() + ".jpg");

        if (file.exists())
            file.delete();
        // The empty file exists before encoding, so creatTempFile fails early with an IOException
        // if it cannot be created.
        file.createNewFile(); //创建空文件

        return file;
    }


    private File setExifInfo(File file1, File file2) {
        ExifHelper exif = new ExifHelper();

        try {

            // EXIF is read from the source first, so it can be written onto the new file after
            // encoding.
            exif.createInFile(file1.getPath());

            exif.readExifData();

        } catch (IOException e) {

            e.printStackTrace();

        }

        // The source is decoded with 720 and 1280 passed as size bounds, so the output is a
        // smaller bitmap rather than the full-size original.
        Bitmap mImageBitmap = PictureUtil.getSmallBitmap(file1.getPath(), 720, 1280);
        // The rotation angle is taken from the source file and passed with the EXIF helper to
        // rotaingBitmap.
        int degree = BitMapUtil.getBitmapDegree(file1.getPath());

        //旋转bitmap 类型为竖排
        BitMapUtil.rotaingBitmap(degree, mImageBitmap, exif); //保存exif 图片方向 并选装成竖排

        // Sources over 204800 bytes are saved at quality 70, others at 90. A 150 KB photo gets 90,
        // and a 3 MB one gets 70.
        if (file1.length() > 200 * 1024)
            saveBitmap(mImageBitmap, file2);
        else
            save2Bitmap(mImageBitmap, file2);

        try {

            // Bitmap.compress writes no EXIF from the source, so the saved tags are written onto
            // the output afterwards.
            exif.createOutFile(file2.getPath());

            exif.writeExifData();

        } catch (IOException e) {

            e.printStackTrace();

        }
        return file2;
    }


    /**
     * 从相机添加图片
     *
     * @param position
     */
    public void uploadPhotoFromCarera(int position) {
        mPosition = position;
        // The temporary file is reset even when storage turns out to be unavailable.
        initImageFile();
        if (isSdcardExisting()) {
            File file = new File(FilePathManger.TEMPIMAGEFOLDER + "/" + TEMP_IMAGENAME);

            // The camera writes the photo to the URI of the fixed temporary file; the result
            // arrives under UPLOADIMAGEFROMCARMERA.
            startActivityForResult(IntentUtil.createCameraIntent(FileUtil.getUriFromFile(file)), UPLOADIMAGEFROMCARMERA);
        } else {
            Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 初始化照片文件
     */
    private void initImageFile() {
        File folder = new File(FilePathManger.TEMPIMAGEFOLDER);

        if (!folder.exists())
            folder.mkdirs();

        File file = null;
        file = new File(folder + "/" + TEMP_IMAGENAME);

        // Deleting then recreating leaves an empty file, so a previous capture cannot be picked up
        // again.
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * sdcard是否存在
     *
     * @return 是否存在true or false
     */
    private boolean isSdcardExisting() {
        final String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only or absent storage returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void startPositionActivity(ArrayList<LocationData> locationData, int position) {
        mPosition = position;
        Intent intent = new Intent(this, SearchPositionActivity.class);
        // The search screen receives the known locations as "history"; the chosen place returns
        // under SELECTPOSITION.
        intent.putExtra("history", locationData);
        startActivityForResult(intent, SELECTPOSITION);
    }


    /**
     * 游记打开相册
     *
     * @param CCwantAlbumMaxImageNum 图片最大值
     * @param type                   图片类型
     */
    public void uploadPhotoFromGally(int CCwantAlbumMaxImageNum, int type, int position) {
        mPosition = position;
        Intent intent2 = new Intent(this, CCwantSelectAlbumActivity.class);
        // Caps how many images the picker returns; the list comes back under "result".
        intent2.putExtra(CCwantSelectAlbumActivity.EXTRA_MAX_NUM, CCwantAlbumMaxImageNum);
        intent2.putExtra("type", type);
        startActivityForResult(intent2, OPEN_SELECT_ALBUM);
    }

    public void showGallery(ArrayList<ImageUpLoadResult> arrayList, int index, int position) {
        mPosition = position;
        Intent intent = new Intent(this, TravelGalleryPhotosActivity.class);
        intent.putExtra("galleryarray", arrayList);
        intent.putExtra("index", index);
        intent.putExtra("type", "new");
        // Started without a result; removals come back as GalleryIndexEvent, which uses the
        // mPosition set here.
        startActivity(intent);
    }
}
