/*
 * Composes a new travel post from a draft saved in shared preferences and hands it to
 * ReleaseNewTravelContentView. On create it reads the launch "type" extra, then restores the
 * draft: a "release" record with cover, title and tags, and a "leftBean" list whose dates key
 * further per-day location lists, all prefixed with the member id. Photos from the album picker
 * are checked on disk and recompressed on a worker thread. Through mCompressImageHandler the
 * result is posted back to the main thread, where it becomes the cover or joins the pending upload
 * list. Days edited in AddNewTravelActivity are merged into the view, and deleting the draft
 * clears its keys, broadcasts an action and finishes.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.garrivex.app.banlv.bean.FootprintData;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.LeftTravelBean;
import com.garrivex.app.banlv.bean.ReleaseData;
import com.garrivex.app.banlv.contentview.ReleaseNewTravelContentView;
import com.garrivex.app.banlv.manger.FilePathManger;
import com.garrivex.app.banlv.ui.imageseclector.activity.CCwantSelectAlbumActivity;
import com.garrivex.app.banlv.util.PictureUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.toolset.container.HashArray;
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

public class ReleaseNewTravelActivity extends BaseActivity {


    /**
     * Created in initContentView; initReleaseData and the result callbacks all call into it, so it
     * must exist before they run.
     */
    private ReleaseNewTravelContentView mContentView;

    /**
     * Request code shared by uploadPhotoFromGally and the album branch of onActivityResult.
     */
    public static final int OPEN_SELECT_ALBUM = 100;

    /**
     * Compressed paths from non-cover picks; only changed inside runnables posted to the main
     * thread, and getUpLoadTaskCount reports its size.
     */
    private ArrayList<String> mUpLoadImagePathList;


    /**
     * Built on the main thread in onCreate, so runnables posted through it run on the UI thread.
     */
    private Handler mCompressImageHandler;


    /**
     * Replaced with an empty array on every initReleaseData call and exposed through
     * getGalleryArray.
     */
    private HashArray<Long, ImageUpLoadResult> mGalleryArray;

    private String mType="new";
    /***************************************生命周期********************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initContentView must run before initReleaseData, which calls into
        // mContentView straight away.
        setType();
        initCompressImageHandler();
        initUpLoadImagePathList();
        initContentView();//初始化界面
        initReleaseData();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void initCompressImageHandler() {
        mCompressImageHandler = new Handler();
    }

    private void setType(){
        TimeUtil.getToyear();
        TimeUtil.getTomonth();
        TimeUtil.getToday();
        // getStringExtra returns null when the caller gave no "type", so the "new" default only
        // holds until this line runs.
        mType = getIntent().getStringExtra("type");
    }

    //得到保存的数据
    private void initReleaseData(){
        // Draft keys are the member id followed by "release", by "leftBean", or by a day's date
        // string; an empty stored string means nothing was saved. With member id "42" and a day
        // date D, that day's locations live under "42" + D.
        mGalleryArray = new HashArray<Long , ImageUpLoadResult>();
        ArrayList<FootprintData> contentShowBeenArray = new ArrayList<>();


        String releaseData = SharePreferenceUtil.getString(ReleaseNewTravelActivity.this,mApplication.getUserInfoManger().getMemberid()+"release");

        if (!releaseData.equals("")){
            ReleaseData data = JsonFactory.creatObject(releaseData, ReleaseData.class);

            // Restores cover, title and tags from the parsed draft before the day list is built.
            mContentView.setReleaseData(data);
            mContentView.setCover(data.cover);
            mContentView.setTitle(data.title);
            mContentView.setTag(data.tags);
        }

        String leftBean = SharePreferenceUtil.getString(ReleaseNewTravelActivity.this,mApplication.getUserInfoManger().getMemberid()+"leftBean");

        if (!leftBean.equals("")){
            ArrayList<LeftTravelBean> leftTravelBeen = JsonFactory.creatArray(leftBean, LeftTravelBean.class);
            for (int i = 0 ;i<leftTravelBeen.size();i++){

                // Each saved day's date picks the key of its own location list, so one
                // FootprintData is built per LeftTravelBean, in the saved order.
                String contentBean = SharePreferenceUtil.getString(ReleaseNewTravelActivity.this,mApplication.getUserInfoManger().getMemberid()+leftTravelBeen.get(i).date);

                ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeen = (ArrayList<FootprintData.ClassificationByLocBean>) JsonFactory.creatArray(contentBean,FootprintData.ClassificationByLocBean.class);

                FootprintData contentShowBean = new FootprintData();
                contentShowBean.classificationByLocBeen = new ArrayList<FootprintData.ClassificationByLocBean>();
                // The parsed list is copied into a fresh list, so the bean does not hold the
                // parser's list itself.
                contentShowBean.classificationByLocBeen.addAll(classificationByLocBeen);
                contentShowBean.date = leftTravelBeen.get(i).date;

                contentShowBeenArray.add(contentShowBean);


            }

        }

        // Both branches pass the list to the view; only an empty list also shows the empty
        // placeholder.
        if (contentShowBeenArray.size()>0){
            mContentView.setData(contentShowBeenArray);
        }else {
            mContentView.setData(contentShowBeenArray);
            mContentView.setEmtryView();
        }
    }


    public HashArray<Long,ImageUpLoadResult> getGalleryArray(){
        return mGalleryArray;


    }

    private void initUpLoadImagePathList(){
        mUpLoadImagePathList = new ArrayList<>();
    }


    /***************************************处理Activity结果**********************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_SELECT_ALBUM){
            if (resultCode == RESULT_OK ) {
                // The type comes from the picker's result intent: 1 means a cover pick; any other
                // value sends the images to the upload list.
                final int type= data.getIntExtra("type",0);
                Bundle bundle = data.getExtras();
                final List<String> list = new ArrayList();
                // Copied into a new list so checkList can remove entries; the worker thread then
                // reads this final copy.
                list.addAll(bundle.getStringArrayList("result"));
                checkList(list);
                final int imagecount = list.size();
                if (list.size()>0){
                    // Decoding and writing JPEGs runs off the main thread; the outcome is posted
                    // back through mCompressImageHandler so the view and mUpLoadImagePathList are
                    // only touched on the UI thread.
                    ThreadUtil.childThread(new Thread(){
                        public void run(){
                            final ArrayList<String> compressed = new ArrayList<String>(getTestCompressImageList(list));
                            if (compressed.size()>0) {
                                ThreadUtil.uiThread(mCompressImageHandler, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (type == 1) {
                                            String url = compressed.get(0);
                                            mContentView.setCover(url);
                                            // Only the first compressed path becomes the cover.
                                            // Cover picks are not added to the upload list.

                                        } else {
                                            mUpLoadImagePathList.addAll(compressed);
                                        }
                                    }
                                });


                            }else {
                                for (int i=0;i<imagecount-compressed.size();i++) {
                                }
                            }
                        }
                    });
                }
            }
        }else if (requestCode == ADD_NEW_TRAVEL){

            if (resultCode == RESULT_OK){
                // A returned day means the list is no longer empty, so the placeholder is hidden
                // before the new FootprintData list is merged.
                mContentView.canleEmtryView();
                ArrayList<FootprintData> footprintDatas = (ArrayList<FootprintData>) data.getSerializableExtra("result");
                mContentView.updateData(footprintDatas);


            }
        }
    }



    /**
     * Each source path gets a new temp JPEG, filled by setExifInfo. The path is kept only if the
     * file ended up non-empty, and any failure skips just that image. So 3 picks with one failure
     * return 2 paths. The method is synchronized on the activity, so two overlapping batches run
     * one after the other.
     */
    private synchronized Collection<? extends String> getTestCompressImageList(List<String> list){
        ArrayList<String> tempfilelist = new ArrayList<String>();
        for (int i = 0 ; i <list.size();i++){
            try {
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
        // Quality 70 is used for sources over the size threshold. On a write error the file is
        // deleted, so the caller's length check drops it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * Same as saveBitmap but at quality 90; setExifInfo picks it for smaller sources.
     */
    public void save2Bitmap( Bitmap bm, File file) {

        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }

    }

    /**
     * Creates the image folder if needed and a new empty file named from a timestamp-based UUID.
     * Any file with that name is replaced, so the length starts at 0.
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
     * Reads the source's EXIF, decodes a bitmap scaled for a 720x1280 bound, rotates it by the
     * source's orientation degree, writes it as JPEG, then writes the saved EXIF into the output.
     * EXIF read or write errors are only logged, and the image is still written.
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

        // The threshold is 200*1024 = 204800 bytes, so a 300 KB source is saved at quality 70 and
        // a 150 KB one at 90.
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
        mContentView = new ReleaseNewTravelContentView(this);
    }

    @Override
    public void releaseData() {
        mContentView.releaseBaseContentView();
        mContentView.releaseDialog();
    }

    /**
     * Back hands over to the view's save instead of calling super, so pressing back does not
     * itself finish the activity here.
     */
    @Override
    public void onBackPressed() {
       mContentView.save();
    }

    /**
     * num caps how many images the picker allows; type travels as an extra so the result can tell
     * a cover pick from others.
     */
    public void uploadPhotoFromGally(int num,int type){
        Intent intent = new Intent(this , CCwantSelectAlbumActivity.class);
        intent.putExtra(CCwantSelectAlbumActivity.EXTRA_MAX_NUM,num);
        intent.putExtra("type",type);
        startActivityForResult(intent , OPEN_SELECT_ALBUM);
    }
    public static final String NEW = "new";

    private static final int ADD_NEW_TRAVEL = 600;
    public void addNewTravel(){
            Intent intent = new Intent(this,AddNewTravelActivity.class);
            startActivityForResult(intent, ADD_NEW_TRAVEL);
        }



    /**
     * Same editor as addNewTravel, but given the day's date so it opens on that day.
     */
    public void addTravel(String date){
          Intent intent = new Intent(this,AddNewTravelActivity.class);
          intent.putExtra("date",date);
          startActivityForResult(intent, ADD_NEW_TRAVEL);

    }

    /**
     * Removes paths whose file is missing or empty. After a removal, i-- keeps the element that
     * moved down from being skipped: for [a, missing, b], index 1 is removed and b, now at index
     * 1, is checked next.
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


    public String getType(){
         return mType;
    }




    public void showDeleteTravelDialog(){


        // Resets this member's draft keys (strings to "", id counters to 0), then broadcasts the
        // delete action and closes the screen.
        SharePreferenceUtil.saveString(mApplication,mApplication.getUserInfoManger().getMemberid()+"leftBean","");

        SharePreferenceUtil.saveString(mApplication,mApplication.getUserInfoManger().getMemberid()+"release","");

        SharePreferenceUtil.saveLong(mApplication,mApplication.getUserInfoManger().getMemberid()+"photoId",0);

        SharePreferenceUtil.saveLong(mApplication,mApplication.getUserInfoManger().getMemberid()+"contentId",0);
        Intent intent = new Intent();
        intent.setAction("com.garrivex.app.banlv_to_delete_new_travel");
        sendBroadcast(intent);
        finish();
    }


}
