/*
 * A city picker that loads hot cities and the full city list from the server into
 * LocationChoiceContentView, and shows the device's current province and city once PositionManger
 * reports them. Both requests share one handler, which tells the results apart by resultType. A
 * Timer polls PositionManger every two seconds on a background thread and posts each label change
 * to the UI through mHandler, giving up after repeated misses. setLocation returns the chosen
 * CityInfo to the caller, and finish stops positioning and the timer.
 */
package com.garrivex.app.banlv.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CityInfo;
import com.garrivex.app.banlv.bean.CityList;
import com.garrivex.app.banlv.contentview.LocationChoiceContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.map.PositionManger;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 地点选择
 */
public class LocationChoiceActivity extends BaseActivity {

    private LocationChoiceContentView mContentView;
    /**
     * Counts polls that found no location; once it passes 10, the next empty poll shows the
     * failure text and stops the timer.
     */
    private int getLoactionTimes = 0;
    /**
     * Kept in a field so that releaseData and finish can cancel polling if the activity ends
     * before a location arrives.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before startPostionManger may call setTip, and the handler
        // must be set before getCity sends requests that report to it.
        initContentView();
        startPostionManger();
        initHttpRequestResultHandler();
        getCity();
    }

    private void startPostionManger(){
        // Without coarse-location permission positioning is never started, but polling still runs
        // and ends on the failure text after the retries run out.
        if(PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED){
            Toast.makeText(this ,"请开启定位" , Toast.LENGTH_SHORT).show();
            mContentView.setTip();
        }else{
            PositionManger.getInstance(mApplication).star();
            double latitude = PositionManger.getLastLatitude();
            // A latitude of Double.MIN_VALUE or 0 is taken as no fix yet; the tip is shown, but
            // the timer still keeps polling.
            if(latitude == Double.MIN_VALUE || latitude == 0){
                mContentView.setTip();
                Toast.makeText(this ,"网络较差或未打开定位服务" , Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void initContentView() {
        mContentView = new LocationChoiceContentView(this);
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {

            @Override
            public void handlerResult(String resultType, String resultBody,
                                      String throwable, Object object) {
                if(resultType.equals("getcitys")){
                    if(!resultBody.equals("")){
                        ArrayList<CityList> citylist = (ArrayList<CityList>) JsonFactory
                                .creatArray(resultBody,
                                        CityList.class);
                        mContentView.setCityList(citylist);

                    }
                }else if(resultType.equals("gethotcity")){
                    if(!resultBody.equals("")){
                        ArrayList<CityInfo> hotcitylist = (ArrayList<CityInfo>) JsonFactory
                                .creatArray(resultBody,
                                        CityInfo.class);
                        // With the "flag" extra missing or 0, an entry with an empty parent name
                        // is put at index 0, ahead of the hot cities.
                        if(getIntent().getIntExtra("flag",0)==0){
                            CityInfo info = new CityInfo();
                            info.parentname = "";
                            info.name = "全国";
                            hotcitylist.add(0,info);
                        }
                        mContentView.setHotCityList(hotcitylist);
                    }
                }
            }
        };
    }

    private void getCity(){
        // The two requests are independent, so their results may come back in any order; each one
        // only fills its own list.
        HttpUtil.getHotCity(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, null);
        HttpUtil.getCitys(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, null);
        setLocationText();
    }

    //设置定位文字
    private void setLocationText(){
        mContentView.setLocationText("正在定位中...");
        final Timer timer = new Timer();
        mTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // A location counts as found once either the province or the city is non-empty.
                if(PositionManger.getLastProvince().equals("")&&
                        PositionManger.getLastCity().equals("")){
                    // With the first run after 2 s and one every 2 s after that, runs at 2 to 22 s
                    // raise the count from 0 to 11, and the run at about 24 s gives up.
                    if(getLoactionTimes<=10){
                        getLoactionTimes++;
                        // TimerTask runs on the Timer's own thread, so view updates have to be
                        // posted to the UI thread through mHandler.
                        ThreadUtil.uiThread(mHandler, new Runnable() {
                            @Override
                            public void run() {
                                mContentView.setLocationText("正在定位中...");
                            }
                        });
                    }else{
                        ThreadUtil.uiThread(mHandler, new Runnable() {
                            @Override
                            public void run() {
                                mContentView.setLocationText("无法定位");
                            }
                        });
                        // Cancelling from inside the task lets this run finish and prevents any
                        // further runs.
                        timer.cancel();
                    }

                }else{
                    ThreadUtil.uiThread(mHandler, new Runnable() {
                            @Override
                            public void run() {
                                mContentView.setLocationText(PositionManger.getLastProvince() , PositionManger.getLastCity());
                            }
                        });
                    timer.cancel();
                }
            }
        };
        // First run after 2000 ms, then one every 2000 ms until the timer is cancelled.
        timer.schedule(task, 2 * 1000, 2 * 1000);
    }

    public void setLocation(CityInfo data){
        Intent intent = new Intent();
        intent.putExtra("data",data);
        // The caller receives result code 1 with the chosen city under the "data" extra.
        setResult(1,intent);
        finish();
    }

    @Override
    public void releaseData() {
        // Timer.cancel has no effect after the first call, so cancelling both here and in finish
        // does no harm.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mContentView.releaseDialog();
        mContentView.releaseBaseContentView();
        System.gc();
    }



    @Override
    public void finish() {
        super.finish();
        // Stops the positioning started in startPostionManger whenever the activity finishes,
        // including after a city is chosen.
        PositionManger.getInstance(mApplication).stop();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
