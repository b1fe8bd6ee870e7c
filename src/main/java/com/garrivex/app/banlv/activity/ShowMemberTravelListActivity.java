/*
 * Shows one member's travels and activities, along with their profile. It reuses the list screen
 * of MemberTravelListActivity and swaps in its own handler, which handles five reply types: list
 * pages, image upload, profile, follow and unfollow. Each request goes out with a token when
 * logged in and through the public call when not. The member id comes from the intent's "id" extra
 * or getId(). Follow changes update the content view and set RESULT_OK.
 */
package com.garrivex.app.banlv.activity;

import android.widget.Toast;

import com.garrivex.app.banlv.bean.FileupLoadResult;
import com.garrivex.app.banlv.bean.MemberInfo;
import com.garrivex.app.banlv.bean.TravelsInfo;
import com.garrivex.app.banlv.factory.ResultFactory;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowMemberTravelListActivity extends MemberTravelListActivity {


    @Override
    protected void initData() {
        // The profile is requested first, then the content view refreshes the list.
        initMemberInfo();

        mContentView.refreshEventListView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, final Object obj) {
                if (resultType.equals("get_member_travel_and_activity")) {
                    mContentView.hideDialog();

                    //0为第一次刷新，1为加载更多
                    if ((Integer) obj == 0) {
                        if (!resultBody.equals("")) {
                            ArrayList<TravelsInfo> arr = JsonFactory.creatArray(resultBody, TravelsInfo.class);
                            mContentView.updataEventArray(arr);
                        } else {
                            Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                        }
                    } else if ((Integer) obj == 1) {
                        if (!resultBody.equals("")) {
                            ArrayList<TravelsInfo> arr = JsonFactory.creatArray(resultBody, TravelsInfo.class);
                            mContentView.updataLoadMoreEventArray(arr);
                        } else {
                            mContentView.setFailArray();
                            Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (resultType.equals("upload_image")) {
                    mContentView.hideDialog();
                    if (!resultBody.equals("")) {
                        ArrayList<FileupLoadResult> result = (ArrayList) ResultFactory.creatFileupLoadResults(resultBody);
                        // Only the first upload result's source_url is used as the new background.
                        String backgroundurl = result.get(0).source_url;
                        upDataBackGroundUrl(backgroundurl);
                    } else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("get_memberinfo")) {
                    if (!resultBody.equals("")) {
                        // The last profile body is cached under getId() + "_memberinfo". The cache
                        // and the UI change only when the new body differs, so an identical reply
                        // leaves the screen as it is.
                        String memberInfo = SharePreferenceUtil.getString(ShowMemberTravelListActivity.this, getId() + "_memberinfo");
                        if (!memberInfo.equals(resultBody)) {
                            //存储个人信息
                            SharePreferenceUtil.saveString(ShowMemberTravelListActivity.this, getId() + "_memberinfo", resultBody);
                            MemberInfo mInfo = JsonFactory.creatObject(resultBody, MemberInfo.class);
                            mContentView.updateInfo(mInfo);

                        }
                    }
                }else if (resultType.equals("followed")){
                    if (!resultBody.equals("")){
                        try {
                            JSONObject jsonObject = new JSONObject(resultBody);
                            // The new follow status is read from the reply's "status" field. If
                            // the JSON can't be parsed, the error is only printed and the screen
                            // does not change.
                            mContentView.updateStatus(true,jsonObject.getInt("status"));
                            mContentView.updateFansNum(true);
                            // RESULT_OK tells the caller that the follow state changed.
                            setResult(RESULT_OK);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(mApplication,"关注失败," + throwable,Toast.LENGTH_SHORT).show();
                    }
                }else if (resultType.equals("cancel_followed")){
                    if (!resultBody.equals("")){
                        // Unfollowing sets the status to 0 and lowers the fan count without
                        // reading the reply body.
                        mContentView.updateStatus(false,0);
                        mContentView.updateFansNum(false);
                        setResult(RESULT_OK);
                    }else{
                        Toast.makeText(mApplication,"取消失败," + throwable,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    public void getDataList(int mPageNum, int type) {
        super.getDataList(mPageNum,type);
        if (mApplication.isLogined()){
            // The page size is fixed at 10. The page number and type are passed on as given, after
            // the superclass call.
            HttpUtil.getMemberTravelAndActivity(mApplication.getTokenid(), mApplication.getDeviceSession(),
                    mHttpRequestResultHandler, getIntent().getStringExtra("id"), mPageNum, 10, type);
        }else{
            HttpUtil.getMemberTravelAndActivity(mApplication.getDeviceSession(), mHttpRequestResultHandler,
                    getIntent().getStringExtra("id"), mPageNum, 10, type);
        }
    }

    @Override
    protected void initMemberInfo() {
        if (mApplication.isLogined()){
            // When logged in, the request carries the token. Otherwise the public profile call is
            // used.
            HttpUtil.getMemberInfo(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, getId(), null);
        }else{
            HttpUtil.getPublicMemberInfo(mApplication.getDeviceSession(), mHttpRequestResultHandler, getId(), null);
        }
    }

    public void cancelFollowed(){
        HttpUtil.cancelFollowed(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,
                getIntent().getStringExtra("id"),null);
    }

    public void followed(){
        HttpUtil.followed(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,
                getIntent().getStringExtra("id"),null);
    }

}
