/*
 * Uploads a saved travel release in the background: it reads the draft and the per-day entries
 * from shared preferences and builds the note JSON, then sends the cover, then each gallery image,
 * and finally the release request itself. Each request names the shared anonymous handler, so
 * every response starts the next step. The steps share the release data, a queue of pending
 * images, the collected image ids and a running progress value. The chain ends with a success or
 * failure broadcast and stopSelf().
 */
package com.garrivex.app.banlv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garrivex.app.banlv.application.BanlvApplication;
import com.garrivex.app.banlv.bean.FootprintData;
import com.garrivex.app.banlv.bean.ImageUpLoadResult;
import com.garrivex.app.banlv.bean.LeftTravelBean;
import com.garrivex.app.banlv.bean.ReleaseContentData;
import com.garrivex.app.banlv.bean.ReleaseData;
import com.garrivex.app.banlv.bean.eventbus.ProgressEvent;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.garrivex.app.banlv.util.TimeUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UploadService extends Service {
    private BanlvApplication mApplication;
    private HttpRequestResultHandler mHttpRequestResultHandler;
    /**
     * Parsed draft from preferences; its cover starts as a local path and is replaced by the
     * server's source_url once the cover upload succeeds.
     */
    private ReleaseData releaseData;

    /**
     * Queue of gallery images still to send. The handler always uploads the head and removes it
     * only after a successful upload_image_info response.
     */
    private ArrayList<ImageUpLoadResult> mGalleryUrl;
    /**
     * Server ids of uploaded gallery images, in upload order; joined with commas for the release
     * request.
     */
    public ArrayList<Long> mGalleryIdArray;

    /**
     * Value posted in the next ProgressEvent; it rises by one step after each successful upload.
     */
    private int mProgress;
    /**
     * Step per upload, 90 / (gallery count + 1), using integer division.
     */
    private int progress;

    @Override
    public void onCreate() {
        super.onCreate();
        initApplication();
        initHttpRequestResultHandler();
        // The chain runs from onCreate, so it starts once per service instance. Later startService
        // calls on a running instance do not restart it; the service stops itself when the chain ends.
        startUpload();
    }

    private void startUpload() {
        // Fresh lists on each run so ids and queue items from earlier chains are not carried over.
        mGalleryIdArray = new ArrayList<>();
        mGalleryUrl = new ArrayList<>();
        ArrayList<ReleaseContentData> mContentArray = new ArrayList<>();
        // Preference keys are prefixed with the member id, so each user's draft is stored
        // separately.
        String release = SharePreferenceUtil.getString(this, mApplication.getUserInfoManger().getMemberid() + "release");
        releaseData = JsonFactory.creatObject(release, ReleaseData.class);

        String leftBean = SharePreferenceUtil.getString(this, mApplication.getUserInfoManger().getMemberid() + "leftBean");
        if (!leftBean.equals("")) {
            Log.i("TAGSIZE", "-;;---");
            // Each LeftTravelBean's date picks the preference entry (member id + date) that holds
            // that day's location groups.
            ArrayList<LeftTravelBean> leftTravelBeen = (ArrayList) JsonFactory.creatArray(leftBean, LeftTravelBean.class);
            for (int i = 0; i < leftTravelBeen.size(); i++) {
                String contentBean = SharePreferenceUtil.getString(this, mApplication.getUserInfoManger().getMemberid() + leftTravelBeen.get(i).date);
                Log.i("TAGSIZE", contentBean);
                ArrayList<FootprintData.ClassificationByLocBean> classificationByLocBeen = (ArrayList) JsonFactory.creatArray(contentBean, FootprintData.ClassificationByLocBean.class);

                for (int j = 0; j < classificationByLocBeen.size(); j++) {
                    // Only entries with non-empty text become notes, but their images are queued
                    // below either way.
                    if (!classificationByLocBeen.get(j).contentBean.content.equals("")){
                        ReleaseContentData contentData = new ReleaseContentData();
                        contentData.id = classificationByLocBeen.get(j).contentBean.id;
                        contentData.content = classificationByLocBeen.get(j).contentBean.content;
                        // Date and time are joined with a single space into one datetime string.
                        contentData.datetime = classificationByLocBeen.get(j).contentBean.date + " " + classificationByLocBeen.get(j).contentBean.time;
                        contentData.location = classificationByLocBeen.get(j).contentBean.location;
                        contentData.latitude = classificationByLocBeen.get(j).contentBean.latitude;
                        contentData.longtitude = classificationByLocBeen.get(j).contentBean.longtitude;
                        mContentArray.add(contentData);
                    }
                    if (classificationByLocBeen.get(j).galleryBeen.size() > 0) {
                        mGalleryUrl.addAll(classificationByLocBeen.get(j).galleryBeen);
                    }
                }

            }
        }

        // Notes travel as one JSON string inside the release request rather than as separate
        // uploads.
        releaseData.notejsonstr = JsonFactory.creatJsonString(mContentArray);

        // The cover goes first; its upload_image response is what starts the gallery uploads.
        if (releaseData.cover != null && !releaseData.cover.equals("")) {
            // Worked example: with 2 gallery images the step is 90 / 3 = 30, so the events carry
            // 30, 60 and 90. With 6 images, 90 / 7 = 12 and the last event is 84.
            progress = 90 / (mGalleryUrl.size()+1);
            mProgress = progress;
            try {
                HttpUtil.upLoadImage(mApplication.getTokenid(),
                        mApplication.getDeviceSession(),
                        new File(releaseData.cover),
                        StringUtil.getFileNameFromUrl(releaseData.cover),
                        mHttpRequestResultHandler,
                        "false",
                        null);
            } catch (FileNotFoundException e) {
                // On this exception the chain stops, and listeners are told the release failed.
                e.printStackTrace();
                sendFailBroadcast();
            }
        } else if (mGalleryUrl.size() > 0) {
            // With no draft cover, the first gallery image's path becomes the cover. That entry
            // stays in the queue, so it is also uploaded as the first gallery image with its
            // location and time.
            releaseData.cover = mGalleryUrl.get(0).source_url;
            progress = 90 / (mGalleryUrl.size()+1);
            mProgress = progress;
            try {
                HttpUtil.upLoadImage(mApplication.getTokenid(),
                        mApplication.getDeviceSession(),
                        new File(releaseData.cover),
                        StringUtil.getFileNameFromUrl(releaseData.cover),
                        mHttpRequestResultHandler,
                        "false",
                        null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                sendFailBroadcast();
            }
        } else {
            // Nothing to upload: the release goes out at once with an empty cover and an empty
            // gallery list.
            releaseData.cover = "";
            HttpUtil.releaseTravel(mApplication.getTokenid(),
                    mApplication.getDeviceSession(),
                    mHttpRequestResultHandler,
                    releaseData.title,
                    releaseData.cover,
                    "",
                    releaseData.tags,
                    releaseData.notejsonstr,
                    null);
        }
    }

    private void initHttpRequestResultHandler() {
        // One handler serves every request in the chain. resultType tells which step answered, and
        // each branch starts the next request or ends the service.
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object obj) {
                if (resultType.equals("upload_image")) {
                    // An empty body means the request failed; a non-empty body is read as a list
                    // of upload results, and only the first one is used.
                    ArrayList<ImageUpLoadResult> arr = resultBody.equals("") ? null : (ArrayList) JsonFactory.creatArray(resultBody, ImageUpLoadResult.class);
                    if (arr != null && arr.size() > 0) {
                        // The server URL replaces the local cover path, so the release request
                        // sends the uploaded address.
                        releaseData.cover = arr.get(0).source_url;
                        // The current value is posted before it is raised, so the first event
                        // equals one step.
                        EventBus.getDefault().post(new ProgressEvent(mProgress));
                        mProgress = mProgress + progress;
                        // The queue is checked here rather than in startUpload, so a release with
                        // only a cover skips straight to the release request.
                        if (mGalleryUrl.size() > 0) {
                            try {
                                HttpUtil.upLoadImageWithLocTime(mApplication.getTokenid(),
                                        mApplication.getDeviceSession(),
                                        new File(mGalleryUrl.get(0).source_url),
                                        StringUtil.getFileNameFromUrl(mGalleryUrl.get(0).source_url),
                                        mHttpRequestResultHandler,
                                        "false",
                                        mGalleryUrl.get(0).date,
                                        TimeUtil.getTime(),
                                        mGalleryUrl.get(0).location,
                                        mGalleryUrl.get(0).latitude + "",
                                        mGalleryUrl.get(0).longtitude + "",
                                        null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                sendFailBroadcast();
                            }
                        } else {
                            // Worked example: ids 5, 9 and 12 give "5,9,12"; an empty list gives
                            // "".
                            StringBuffer gallery = new StringBuffer();
                            for (int i = 0; i < mGalleryIdArray.size(); i++) {
                                gallery.append("" + String.valueOf(mGalleryIdArray.get(i)));
                                if (i != mGalleryIdArray.size() - 1)
                                    gallery.append(",");
                            }
                            // Uses the server cover URL set just above and the joined gallery ids.
                            HttpUtil.releaseTravel(mApplication.getTokenid(),
                                    mApplication.getDeviceSession(),
                                    mHttpRequestResultHandler,
                                    releaseData.title,
                                    releaseData.cover,
                                    gallery.toString(),
                                    releaseData.tags,
                                    releaseData.notejsonstr,
                                    null);
                        }
                    } else {
                        sendFailBroadcast();
                    }

                } else if (resultType.equals("upload_image_info")) {
                    // Same parsing as the cover branch; each gallery upload answers with this
                    // type.
                    ArrayList<ImageUpLoadResult> arr = resultBody.equals("") ? null : (ArrayList) JsonFactory.creatArray(resultBody, ImageUpLoadResult.class);
                    if (arr != null && arr.size() > 0) {
                        // The id is recorded before the head is removed, so the ids keep the
                        // queue's order.
                        mGalleryIdArray.add(Long.valueOf(arr.get(0).id));
                        // Dequeuing only on success means the next request always targets the next
                        // pending image.
                        mGalleryUrl.remove(0);
                        EventBus.getDefault().post(new ProgressEvent(mProgress));
                        mProgress = mProgress + progress;
                        if (mGalleryUrl.size() > 0) {
                            Log.i("TAGCESHI", "--->++");
                            try {
                                HttpUtil.upLoadImageWithLocTime(mApplication.getTokenid(),
                                        mApplication.getDeviceSession(),
                                        new File(mGalleryUrl.get(0).source_url),
                                        StringUtil.getFileNameFromUrl(mGalleryUrl.get(0).source_url),
                                        mHttpRequestResultHandler,
                                        "false",
                                        mGalleryUrl.get(0).date,
                                        TimeUtil.getTime(),
                                        mGalleryUrl.get(0).location,
                                        mGalleryUrl.get(0).latitude + "",
                                        mGalleryUrl.get(0).longtitude + "",
                                        null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                sendFailBroadcast();
                            }
                        } else {
                            Log.i("TAGCESHI", "--->++<--");
                            StringBuffer gallery = new StringBuffer();
                            for (int i = 0; i < mGalleryIdArray.size(); i++) {
                                gallery.append("" + String.valueOf(mGalleryIdArray.get(i)));
                                if (i != mGalleryIdArray.size() - 1)
                                    gallery.append(",");
                            }
                            HttpUtil.releaseTravel(mApplication.getTokenid(),
                                    mApplication.getDeviceSession(),
                                    mHttpRequestResultHandler,
                                    releaseData.title,
                                    releaseData.cover,
                                    gallery.toString(),
                                    releaseData.tags,
                                    releaseData.notejsonstr,
                                    null);
                        }
                    } else {
                        // A failure carrying this particular throwable message stops the service
                        // without the failure broadcast; other failures are broadcast. Unlike the
                        // cover branch, this path does not use sendFailBroadcast.
                        if (!throwable.contains("无法确定用户身份")) {
                            Intent intent = new Intent();
                            intent.setAction("com.garrivex.app.banlv_fail_to_releasetravel");
                            sendBroadcast(intent);
                        }
                        stopSelf();
                    }
                } else if (resultType.equals("release_travel")) {
                    // A non-empty body counts as success.
                    if (!resultBody.equals("")) {
                        Log.i("TAGCESHI", "--->++<--++>--");
                        // Clearing the draft, the day list and the stored counters means the next
                        // startUpload finds no left-over entries for this member.
                        SharePreferenceUtil.saveString(mApplication, mApplication.getUserInfoManger().getMemberid() + "leftBean", "");
                        SharePreferenceUtil.saveString(mApplication, mApplication.getUserInfoManger().getMemberid() + "release", "");
                        SharePreferenceUtil.saveLong(mApplication, mApplication.getUserInfoManger().getMemberid() + "photoId", 0);
                        SharePreferenceUtil.saveLong(mApplication, mApplication.getUserInfoManger().getMemberid()+"contentId", 0);
                        SharePreferenceUtil.saveInt(mApplication,mApplication.getUserInfoManger().getMemberid()+"new_text_id",0);
                        Intent intent = new Intent();
                        intent.setAction("com.garrivex.app.banlv_to_releasetravel");
                        sendBroadcast(intent);
                    } else {
                        // Same message check as the gallery failure path, so that message produces
                        // no failure broadcast here either.
                        if (!throwable.contains("无法确定用户身份")) {
                            Intent intent = new Intent();
                            intent.setAction("com.garrivex.app.banlv_fail_to_releasetravel");
                            sendBroadcast(intent);
                        }
                    }
                    // Reached on both outcomes: the release response always ends the chain.
                    stopSelf();
                }
            }
        };
    }


    /** The chain ends in failure: listeners are told, and the service stops. */
    private void sendFailBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.garrivex.app.banlv_fail_to_releasetravel");
        sendBroadcast(intent);
        stopSelf();
    }

    private void initApplication() {
        // The cast assumes the manifest's application class is BanlvApplication; the token,
        // session and user info all come from it.
        mApplication = (BanlvApplication) getApplication();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound; callers follow the outcome through broadcasts and
        // ProgressEvents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reads no intent extras; all input comes from preferences during onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
