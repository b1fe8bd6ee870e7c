/*
 * Shows one member's travel posts on top of the list and profile handling inherited from
 * MemberTravelListActivity. One handler takes four replies: paged travel lists, image upload,
 * background update and member info. When the list is refreshed, a local draft entry is put first,
 * built from shared preferences, so unsent work appears beside the server's posts. A background
 * change takes two requests: the upload reply passes the first file URL on to upDataBackGroundUrl,
 * and the "up_data_background" reply applies the new URL.
 */
package com.garrivex.app.banlv.activity;

import android.widget.Toast;

import com.garrivex.app.banlv.bean.FileupLoadResult;
import com.garrivex.app.banlv.bean.MemberInfo;
import com.garrivex.app.banlv.bean.ReleaseData;
import com.garrivex.app.banlv.bean.TravelsInfo;
import com.garrivex.app.banlv.bean.UserInfo;
import com.garrivex.app.banlv.factory.ResultFactory;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class MyTravelListActivity extends MemberTravelListActivity {

    @Override
    protected void initData() {
        initMemberInfo();
        // Member info is requested before the list refresh, but each reply is handled
        // independently in the handler.
        mContentView.refreshEventListView();
    }
    @Override
    protected void initHttpRequestResultHandler() {
        // The super call runs first, and then its handler is replaced by this one.
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody,String throwable,Object obj) {
                if(resultType.equals("get_my_travel")){
                    mContentView.hideDialog();
                    // obj is the type value that getDataList passes as the last argument to
                    // HttpUtil.getMyTravel. Type 0 replaces the list through updataEventArray, and
                    // type 1 appends through updataLoadMoreEventArray.
                    if(((Integer)obj) == 0)
                    {
                        if(!resultBody.equals(""))
                        {
                            ArrayList<TravelsInfo> arr = JsonFactory.creatArray(resultBody, TravelsInfo.class);


                            // Both keys are scoped by member id. If either stored string is
                            // non-empty, a local entry is prepended, even when only the "leftBean"
                            // one has content.
                            String release = SharePreferenceUtil.getString(MyTravelListActivity.this,mApplication.getUserInfoManger().getMemberid() + "release");
                            String release1 = SharePreferenceUtil.getString(MyTravelListActivity.this,mApplication.getUserInfoManger().getMemberid() + "leftBean");
                            if(!release.equals("") || !release1.equals("")) {
                                ReleaseData releaseData = JsonFactory.creatObject(release, ReleaseData.class);
                                TravelsInfo info = new TravelsInfo();
                                // With no parsed ReleaseData, the entry still gets an empty title,
                                // cover and tags and 0 images, so it has no missing fields.
                                if(releaseData!=null)
                                {
                                    info.title = releaseData.title;
                                    info.cover = releaseData.cover;
                                    info.tags = releaseData.tags;
                                    info.imagenum = releaseData.imageNum;
                                }else {
                                    info.title = "";
                                    info.cover = "";
                                    info.tags = "";
                                    info.imagenum = 0;
                                }

                                // Marks the entry as local rather than server data, and fills in
                                // the current user's nickname and logo.
                                info.isNative = true;
                                info.membername = mApplication.getUserInfoManger().getMemberNickName();
                                info.memberlogo = mApplication.getUserInfoManger().getMemberLogo();
                                // Index 0 puts the draft ahead of every server result.
                                arr.add(0, info);
                            }
                            mContentView.updataEventArray(arr);
                        }else {
                            // On a failed refresh the list is left as it was, and only the
                            // pull-to-refresh state is stopped.
                            mContentView.stopRefresh();
                            Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                        }
                    } else if(((Integer)obj) == 1)
                    {
                        if(!resultBody.equals(""))
                        {
                            ArrayList<TravelsInfo> arr = JsonFactory.creatArray(resultBody, TravelsInfo.class);
                            mContentView.updataLoadMoreEventArray(arr);
                        }else {
                            mContentView.setFailArray();
                            Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if(resultType.equals("upload_image")){
                    mContentView.hideDialog();
                    // An empty body becomes null, so the size check below covers both a failed
                    // request and an empty upload result.
                    ArrayList<FileupLoadResult> arr = resultBody.equals("") ? null : ResultFactory.creatFileupLoadResults(resultBody);
                    if (arr != null && arr.size() > 0)
                    {
                        String backgroundurl = arr.get(0).source_url;
                        // Only the first uploaded file's source_url is used as the new background.
                        upDataBackGroundUrl(backgroundurl);
                    } else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("up_data_background")) {
                    mContentView.hideDialog();
                    if(!resultBody.equals(""))
                    {
                        UserInfo info = JsonFactory.creatObject(resultBody, UserInfo.class);
                        // The URL from the server's reply is stored for the user and then shown,
                        // rather than the URL that was sent.
                        updataUserBackground(info.background);
                        mContentView.setBackGroundFromUrl(info.background);
                    } else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                } else if(resultType.equals("get_memberinfo")) {
                    if(!resultBody.equals(""))
                    {
                        // The member-info JSON is cached under getId() plus "_memberinfo". When
                        // the reply matches the cached string exactly, nothing is saved and the
                        // view is not updated again.
                        String memberInfoStr = SharePreferenceUtil.getString(MyTravelListActivity.this,getId()+"_memberinfo");
                        if(!memberInfoStr.equals(resultBody))
                        {
                            SharePreferenceUtil.saveString(MyTravelListActivity.this,getId()+"_memberinfo",resultBody);
                            MemberInfo mInfo = JsonFactory.creatObject(resultBody, MemberInfo.class);
                            mContentView.updateInfo(mInfo);
                        }
                    }
                }
            }
        };
    }


    /**
     * 获得我的旅事信息
     */
    @Override
    public void getDataList(int mPageNum, final int type) {
        // After the super call, the list is requested for the member whose id is in the intent's
        // "id" extra, 10 items per page.
        super.getDataList(mPageNum, type);
        HttpUtil.getMyTravel(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler, getIntent().getStringExtra("id"),mPageNum,10,type);
    }


    @Override
    protected void initMemberInfo() {
        // A signed-in user asks with their token, and anyone else asks through the public endpoint
        // with only the device session.
        if(mApplication.isLogined())
        {
            HttpUtil.getMemberInfo(mApplication.getTokenid(), mApplication.getDeviceSession(),mHttpRequestResultHandler,getId(),null);
        } else {
            HttpUtil.getPublicMemberInfo(mApplication.getDeviceSession(), mHttpRequestResultHandler,getId(),null);
        }

    }
}
