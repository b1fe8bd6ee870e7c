/*
 * Edits an existing travel post, with cover, title, tag, event id and a "gallery" list of day
 * events taken from the launch intent. Every image in the gallery is marked "update". A picked
 * cover is checked on disk, compressed on a worker thread, and uploaded from the main thread. The
 * shared mHttpRequestResultHandler receives the upload result and sets the returned URL as the
 * cover. Days are edited in EditTravelActivity and come back as new event lists. editTravel
 * submits the post; when its "editor_travel" response succeeds, the edit-session keys in shared
 * preferences are cleared, result 1 is set and the activity finishes.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.contentview.ReleaseTravelContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.ui.imageseclector.activity.CCwantSelectAlbumActivity;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.PictureUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.ExifHelper;
import com.telvirix.toolset.util.RandomStringUtil;
import com.telvirix.toolset.util.ThreadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReleaseTravelActivity extends BaseActivity {


    /**
     * Created and seeded from the intent in initContentView; initGalleryArray and the HTTP
     * callbacks call into it, so it must exist first.
     */
    private ReleaseTravelContentView mContentView;

    /**
     * Request code shared by uploadPhotoFromGally and the album branch of onActivityResult.
     */
    public static final int OPEN_SELECT_ALBUM = 100;

    /**
     * Compressed paths waiting to upload; cleared before each batch and again when the upload
     * result or an upload error comes back.
     */
    private ArrayList<String> mUpLoadImagePathList;


    /**
     * Built on the main thread in onCreate so that posted runnables run on the UI thread.
     */
    private Handler mCompressImageHandler;

    /***************************************生命周期********************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCompressImageHandler();
        initUpLoadImagePathList();
        // Must precede initGalleryArray, which calls mContentView.updateData.
        initContentView();
        initGalleryArray();
        initHttpRequestResultHandler();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void initCompressImageHandler() {
        mCompressImageHandler = new Handler();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the view's saveLeave instead of super, so the view decides whether and how
        // to leave.
        mContentView.saveLeave();
    }

    private void initGalleryArray(){
         // When the extra is absent, array stays null: no image is marked and the view is not
         // refreshed. Otherwise the loops walk days, then addresses, then images; 2 days with one
         // 3-image address each mark 6 images.
         array = (ArrayList<TravelsTimeInfo.EventTimeListBean>) getIntent().getSerializableExtra("gallery");
         if (array!=null){
             for (int i = 0; i <array.size();i++){
                 for (int p = 0 ; p<array.get(i).eventAddressList.size();p++){
                     for (int j = 0 ; j<array.get(i).eventAddressList.get(p).imagegallerylist.size();j++){
                         array.get(i).eventAddressList.get(p).imagegallerylist.get(j).imageType = "update";
                     }
                 }
             }
            mContentView.updateData();
         }
    }

    /**
     * Filled only by initGalleryArray and handed to EditTravelActivity by addNewTravel and
     * addTravel; the same-named local in onActivityResult is a separate variable and leaves this
     * field as it is.
     */
    public  ArrayList<TravelsTimeInfo.EventTimeListBean> array;

    private void initUpLoadImagePathList(){
        mUpLoadImagePathList = new ArrayList<>();
    }

    /***************************************Handler处理网络操作结果****************************************/
    @Override
    protected void initHttpRequestResultHandler() {
        // The base handler is set up first, then replaced by this one, which every HttpUtil call
        // here passes as its callback.
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String result, String str, String exception_str, Object obj) {
                 // The progress dialog is hidden before any result tag is checked, so every
                 // response closes it.
                 mContentView.hideDialog();
                 if (result.equals("upload_image_info")){
                     // An empty response body gives null, so both an empty body and an empty array
                     // take the failure branch; on success the first entry's source_url becomes
                     // the cover.
                     ArrayList<ImageUpLoadResult> arr = str.equals("") ? null : JsonFactory.creatArray(str, ImageUpLoadResult.class);
                     if (arr != null && arr.size() > 0) {
                         mUpLoadImagePathList.clear();
                         String url = arr.get(0).source_url;
                         mContentView.setCover(url);
                         mContentView.removeUploadImageSize();

                     } else {
                         // On failure the pending paths are dropped and the placeholder added in
                         // onActivityResult is removed.
                         Toast.makeText(mApplication, "上传失败", Toast.LENGTH_SHORT).show();
                         mUpLoadImagePathList.clear();
                         mContentView.removeUploadImage();

                     }
                 }else if (result.equals("editor_travel")){

                     // A non-empty body counts as success. The same four edit-session keys that
                     // initContentView resets are cleared, result code 1 is set and the activity
                     // finishes.
                     if (!str.equals("")){
                         Toast.makeText(mApplication,"修改成功",Toast.LENGTH_SHORT).show();
                         SharePreferenceUtil.saveString(ReleaseTravelActivity.this,"add_ids","");
                         SharePreferenceUtil.saveString(ReleaseTravelActivity.this,"delete_ids","");
                         SharePreferenceUtil.saveString(ReleaseTravelActivity.this,"content_json","");
                         SharePreferenceUtil.saveInt(ReleaseTravelActivity.this,"text_id",0);
                         setResult(1);
                         finish();
                     }else{
                         // An exception text with this identity message goes to the token-expiry
                         // handling; any other failure shows a network toast.
                         if (exception_str.contains("无法确定用户身份")){
                             isTokenExpire();
                         }else {
                             Toast.makeText(mApplication,"哎呀，网络出问题了..",Toast.LENGTH_SHORT).show();
                         }
                     }
                     // Runs after both outcomes, undoing the disable done in editTravel.
                     mContentView.setSumbitClickAble(true);
                 }


            }
        };
    }

    /***************************************处理Activity结果**********************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_SELECT_ALBUM){
            if (resultCode == RESULT_OK ) {
                Bundle bundle = data.getExtras();
                final List<String> list = new ArrayList();
                list.addAll(bundle.getStringArrayList("result"));
                checkList(list);

                int imagecount = list.size();
                if (list.size()>0){
                    // A placeholder for the picked count is added before compression; each failure
                    // path below removes it.
                    mContentView.addUploadImages(list.size());
                    ThreadUtil.childThread(new Thread(){
                        public void run(){
                            final Collection<? extends String> compressedList = getTestCompressImageList(list);
                            if (compressedList.size()>0) {
                                ThreadUtil.uiThread(mCompressImageHandler, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the newest batch is kept, and only its first path
                                        // is uploaded, so a cover upload sends one file.
                                        mUpLoadImagePathList.clear();
                                        mUpLoadImagePathList.addAll(compressedList);
                                        try {

                                            if (mUpLoadImagePathList.size()>0){
                                                // The upload response comes back to
                                                // mHttpRequestResultHandler under the
                                                // "upload_image_info" tag handled above.
                                                HttpUtil.upLoadImageWithLocTime(mApplication.getTokenid(), mApplication.getDeviceSession(),
                                                        new File(mUpLoadImagePathList.get(0)), StringUtil.getFileNameFromUrl(mUpLoadImagePathList.get(0))
                                                        , mHttpRequestResultHandler, "false", "", "", "","", "",
                                                        null);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                            mUpLoadImagePathList.clear();
                                            mContentView.removeUploadImage();
                                        }
                                    }
                                });






                            }else {
                                // When no image survived compression, the placeholder is removed
                                // on the main thread.
                                ThreadUtil.uiThread(mCompressImageHandler, new Runnable() {
                                    @Override
                                    public void run() {
                                        mContentView.removeUploadImage();
                                    }
                                });
                            }
                        }
                    });
                }

            }
        }else if (requestCode == ADD_NEW_TRAVEL){
            if (resultCode == RESULT_OK){


                 // A non-null list sets result code 1 and replaces the view's day data.
                 ArrayList<TravelsTimeInfo.EventTimeListBean> array = (ArrayList<TravelsTimeInfo.EventTimeListBean>) data.getSerializableExtra("result");
                 if (array!=null){
                      setResult(1);
                      mContentView.updateEditorData(array);
                 }
            }
        }
    }
    /**
     * Same pipeline as in the new-travel screen: one temp JPEG per source, kept only if non-empty,
     * and any failure skips just that image. Each source path is logged first.
     */
    private synchronized Collection<? extends String> getTestCompressImageList(List<String> list){
        ArrayList<String> tempfilelist = new ArrayList<String>();
        for (int i = 0 ; i <list.size();i++){
            try {
                Log.i("TAGURL",list.get(i));
                File tempfile = creatTempFile();
                File srcFile = new File(list.get(i));
                setExifInfo(srcFile,tempfile);
               String filename = list.get(i);
                if (tempfile.length() > 0) {
                    tempfilelist.add(tempfile.getPath());
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // skip images that fail to compress
            }

        }


        return tempfilelist;


    }
    /**
     * 保存bitmap到指定的file
     */
    public void saveBitmap( Bitmap bm, File file) {
        // Quality 70 for sources over the size threshold. Unlike a delete-on-error version, a
        // failed write keeps the file, so the caller's length check only drops it if it stayed
        // empty.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also runs after the explicit close above; a second close of a FileOutputStream has
            // no effect.
            closeQuietly(out);
        }
    }

    /**
     * out is null when the FileOutputStream constructor threw; close errors are logged and not
     * rethrown.
     */
    private void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as saveBitmap but at quality 90, chosen for sources at or under the threshold.
     */
    public void save2Bitmap( Bitmap bm, File file) {

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }

    }

    /**
     * Creates the folder if needed and a new empty JPEG with a timestamp-based UUID name,
     * replacing any file with that name.
     */
    protected File creatTempFile() throws IOException{
        File desFolder = new File(FilePathManger.IMAGEFOLDER);
        if (!desFolder.exists()){
            desFolder.mkdirs();
        }
        File tempFile = new File(desFolder + "/" + RandomStringUtil.getTimeStampUUID() + ".jpg");
        if (tempFile.exists()){
            tempFile.delete();
        }
        tempFile.createNewFile();
        return tempFile;
    }

    /**
     * Reads the source EXIF, decodes a bitmap scaled for a 720x1280 bound, rotates it by the
     * orientation degree, writes the JPEG, then copies the EXIF into it. EXIF errors are only
     * logged.
     */
    private File setExifInfo(File srcFile,File desFile){
        Bitmap bitmap;
        ExifHelper exifHelper = new ExifHelper();

        try {

            exifHelper.createInFile(srcFile.getPath());

            exifHelper.readExifData();

        } catch (IOException e) {
            e.printStackTrace();
        }

        bitmap = PictureUtil.getSmallBitmap(srcFile.getPath(),720,1280);
        int degree = BitMapUtil.getBitmapDegree(srcFile.getPath());

        BitMapUtil.rotaingBitmap(degree,bitmap,exifHelper);

        // 200*1024 = 204800 bytes; a 250 KB source gets quality 70, a 100 KB one quality 90.
        if (srcFile.length()>200*1024){
            saveBitmap(bitmap, desFile);
        }else {
            save2Bitmap(bitmap, desFile);
        }

        try {

            exifHelper.createOutFile(desFile.getPath());

            exifHelper.writeExifData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return desFile;
    }

    /******************************************成员方法***************************************************/
    @Override
    protected void initContentView() {
        mContentView = new ReleaseTravelContentView(this);
        mContentView.setCoverImage(getIntent().getStringExtra("cover"));
        mContentView.setTitle(getIntent().getStringExtra("title"));
        mContentView.setTag(getIntent().getStringExtra("tag"));
        // The four edit-session keys are reset at the start of each edit, so values from an
        // earlier session do not reach editTravel.
        SharePreferenceUtil.saveString(ReleaseTravelActivity.this,"add_ids","");
        SharePreferenceUtil.saveString(ReleaseTravelActivity.this,"delete_ids","");
        SharePreferenceUtil.saveString(ReleaseTravelActivity.this,"content_json","");
        SharePreferenceUtil.saveInt(ReleaseTravelActivity.this,"text_id",0);
    }

    @Override
    public void releaseData() {
        mContentView.releaseBaseContentView();
        mContentView.releaseDialog();
    }

    public void uploadPhotoFromGally(int num,int type){
        Intent intent = new Intent(this , CCwantSelectAlbumActivity.class);
        intent.putExtra(CCwantSelectAlbumActivity.EXTRA_MAX_NUM,num);
        intent.putExtra("type",type);
        // num caps the picker's selection count; type is forwarded as an extra.
        startActivityForResult(intent , OPEN_SELECT_ALBUM);
    }

    private static final int ADD_NEW_TRAVEL = 500;
    public void addNewTravel(){
        // Mode 0 opens the editor on the whole gallery for this event; an absent event id is sent
        // as 0.
        Intent intent = new Intent(this,EditTravelActivity.class);
        intent.putExtra("gallery", array);
        intent.putExtra("type",0);
        intent.putExtra("eventid",getIntent().getIntExtra("eventid",0));
        startActivityForResult(intent, ADD_NEW_TRAVEL);
    }

    public void addTravel(int position,String date){
        // Mode 1 also sends the chosen day's address list, so array must be non-null and position
        // a valid index.
        Intent intent = new Intent(this,EditTravelActivity.class);
        intent.putExtra("gallery",array);
        intent.putExtra("time_gallery",array.get(position).eventAddressList);
        intent.putExtra("date",date);
        intent.putExtra("type",1);
        intent.putExtra("eventid",getIntent().getIntExtra("eventid",0));
        startActivityForResult(intent,ADD_NEW_TRAVEL);
    }

    /**
     * Drops missing or empty files. The i-- after each removal rechecks the same index, which now
     * holds the next element.
     */
    private void checkList(List<String> list){
        for (int i = 0 ; i <list.size();i++){
            File srcFile = new File(list.get(i));
            if (srcFile.exists() && srcFile.length()>0){

            }else {
                list.remove(i);
                i--;
            }

        }
    }

    public int getUpLoadTaskCount(){
        return mUpLoadImagePathList.size();
    }


    public void editTravel(String title ,String cover , String tag,String addids,String deleteids,String content_json){
        // The submit button stays disabled until the "editor_travel" response re-enables it.
        mContentView.showDialog("提交中");
        mContentView.setSumbitClickAble(false);
        HttpUtil.editTravel(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,getIntent().getIntExtra("eventid",0),
                title,cover,addids,deleteids,tag,content_json,null);
    }

    public void updataUpLoadImageInfo(ImageUpLoadResult result){
          // Sends the uploaded image's id, location, date, type and coordinates; the response
          // arrives through mHttpRequestResultHandler.
          HttpUtil.updataUploadImageInfo(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,result.id,result.location,result.date,result.type,result.longtitude,result.latitude,null);
    }

}
