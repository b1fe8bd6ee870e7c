/*
 * Lets the user pick a place and hands it back to the caller. On open it asks for places near the
 * last known position and lists them, with the passed-in history in front when there is any.
 * Pressing search on the keyboard asks for places matching the typed text. Both replies go through
 * one handler, which refills the shared mDatas list in place and refreshes the adapter. Picking an
 * entry returns a display name and coordinates through setResult. The handler and views must exist
 * before the first request is sent.
 */
package com.garrivex.app.banlv.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.adapter.LocationAdpter;
import com.garrivex.app.banlv.bean.LocationData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.map.PositionManger;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchPositionActivity extends BaseActivity {

    private EditText mSearchEt;//搜索
    private View mBackView;

    private ListView mLocationLv;
    private LocationAdpter mAdpter;
    /**
     * The adapter reads this list directly, so every reply clears and refills this same list
     * instead of assigning a new one.
     */
    private ArrayList<LocationData> mDatas;

    private View mPermissionTipTv;
    /**
     * Hides the tip once. setTip cancels it and replaces it with a new one on each call.
     */
    private Timer mRefreshTimer;
    private TimerTask mRefreshTask;

    private ArrayList<LocationData> mDatas1;

    /**
     * This stays null when the caller sent no "history" extra. The nearby branch of the handler
     * checks for both null and empty.
     */
    private ArrayList<LocationData> historyDatas;//传过来的历史数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        historyDatas = (ArrayList<LocationData>) getIntent().getSerializableExtra("history");

        mDatas = new ArrayList<LocationData>();
        mDatas1 = new ArrayList<LocationData>();

        // The handler has to exist before getLocationInfo sends a request with it. The content
        // view has to exist first too, because setTip uses mPermissionTipTv and the reply uses
        // mAdpter.
        initHttpRequestResultHandler();
        initContentView();

        getLocationInfo();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location updates run only while the screen is visible, because onStop stops them again.
        PositionManger.getInstance(mApplication).star();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PositionManger.getInstance(mApplication).stop();
    }

    private void getLocationInfo() {

        // Without coarse location permission no request is sent. The tip and a toast are shown
        // instead.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            setTip();
            Toast.makeText(this, "请开启定位", Toast.LENGTH_SHORT).show();
        } else {
            //查看当前经纬度附近的地点
            double lastLatitude = PositionManger.getLastLatitude();
            double lastLongitude = PositionManger.getLastLongitude();

            // A latitude of 0 or Double.MIN_VALUE counts as "no fix". For example, a stored
            // latitude of 0 shows the tip and a toast and sends no request.
            if (lastLatitude != 0 && lastLatitude != Double.MIN_VALUE) {
                // Longitude is passed before latitude.
                HttpUtil.getNearbyLoction(mApplication.getDeviceSession(), mHttpRequestResultHandler,
                        lastLongitude, lastLatitude, null);
            } else {
                setTip();
                Toast.makeText(this, "网络较差或未打开定位服务", Toast.LENGTH_SHORT).show();
            }

        }

    }

    //3秒后自动隐藏
    private void setTip() {
        // Any earlier timer is cancelled first, so a repeated call restarts the 3000 ms countdown
        // instead of letting the old one hide the tip early.
        mPermissionTipTv.setVisibility(View.VISIBLE);
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
        }
        mRefreshTimer = new Timer();
        mRefreshTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so the visibility change is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPermissionTipTv.setVisibility(View.GONE);
                        // Cancelling the timer after its single run ends its background thread.
                        mRefreshTimer.cancel();
                        mRefreshTask.cancel();
                    }
                });
            }
        };
        mRefreshTimer.schedule(mRefreshTask, 3000);
    }

    private void setListener() {

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the field becomes empty or holds only whitespace, the nearby list is loaded
                // again and replaces any search results.
                if (s.toString().trim().equals("")) {
                    getLocationInfo();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:

                        // Only a search action with non-blank text starts a keyword query and
                        // hides the keyboard. Returning true marks every editor action as handled,
                        // whatever its id.
                        if (!mSearchEt.getText().toString().trim().equals("")) {
                            getLocationDatas(mSearchEt.getText().toString().trim());
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    default:

                        break;
                }
                return true;
            }
        });

    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, final Object obj) {

                if (resultType.equals("search_location")) {//搜索地点
                    // A non-empty result list replaces the shown list. A body of exactly "[]"
                    // gives a single entry built from the typed text, the last city and the last
                    // coordinates. An empty body only shows a toast.
                    if (!resultBody.equals("") && !resultBody.equals("[]")) {
                        ArrayList<LocationData> array = JsonFactory.creatArray(resultBody, LocationData.class);
                        mDatas.clear();
                        mDatas.addAll(array);
                        mAdpter.notifyDataSetChanged();

                    } else if (resultBody.equals("[]")) {

                        ArrayList<LocationData> array = JsonFactory.creatArray(resultBody, LocationData.class);
                        LocationData locationData = new LocationData(mSearchEt.getText().toString().trim(),
                                PositionManger.getLastCity(), "", "", PositionManger.getLastLongitude(), PositionManger.getLastLatitude());
                        array.add(locationData);
                        mDatas.clear();
                        mDatas.addAll(array);
                        mAdpter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SearchPositionActivity.this,"哎呀,网络出错了!",Toast.LENGTH_SHORT).show();
                    }
                } else if (resultType.equals("search_nearby_location")) {
                    if (!resultBody.equals("")) {
                        // Every nearby item gets type 0, and a type 1 header row goes to index 0.
                        // With history, those items and a second header are put before it. For
                        // example, 2 nearby and 3 history items give [header, h1, h2, h3, header,
                        // n1, n2], which is 7 rows. History items keep their own type.
                        ArrayList<LocationData> array = JsonFactory.creatArray(resultBody, LocationData.class);
                        for (int i=0;i<array.size();i++){
                            array.get(i).type = 0;
                        }

                        LocationData locationData2 = new LocationData();
                        locationData2.name = "附近的地点";
                        locationData2.type = 1;
                        array.add(0,locationData2);

                        if (historyDatas != null && historyDatas.size() != 0){//添加历史搜索数据
                            LocationData locationData1 = new LocationData();
                            locationData1.name = "历史搜索地点";
                            locationData1.type = 1;
                            array.addAll(0,historyDatas);
                            array.add(0,locationData1);
                        }

                        mDatas.clear();
                        mDatas.addAll(array);
                        mAdpter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SearchPositionActivity.this,"哎呀,网络出错了!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_select_position);

        mBackView = findViewById(R.id.back_btn);
        mPermissionTipTv = findViewById(R.id.permission_tip_tv);
        mSearchEt = findViewById(R.id.search_position_et);
        mLocationLv = findViewById(R.id.position_lv);

        // The adapter is bound to mDatas once here. That is why the handler changes the list's
        // contents rather than the reference.
        mAdpter = new LocationAdpter(this, mDatas);
        mLocationLv.setAdapter(mAdpter);
    }

    @Override
    public void releaseData() {

    }

    private void getLocationDatas(String key) {

        // The keyword is the last string argument. The string before it is passed as empty.
        HttpUtil.getSearchLocation(mApplication.getTokenid(), mApplication.getDeviceSession(),
                mHttpRequestResultHandler, "", key, null);
    }

    public void selectPosition(LocationData locationData) {
        String city =  locationData.city;
        String district =  locationData.district;
        String name =  locationData.name;
        String addr =  locationData.addr;
        double x =  locationData.x;
        double y =  locationData.y;

        Intent intent = new Intent();
        // If addr is non-empty, the name is the last city + "·" + name. Otherwise, if city is
        // non-empty, it is city + "·" + district + name, with nothing between district and name.
        // Otherwise it is the name alone. For example, city "A", district "B", name "C" and an
        // empty addr give "A·BC".
        if (addr!=null&&!addr.equals("")){
            intent.putExtra("name",PositionManger.getLastCity() + "·" + name);//点击后
        }else if (!city.equals("")){
            intent.putExtra("name",city + "·" + district + name);//点击后
        }else {
            intent.putExtra("name", name);//点击后
        }

        // The coordinates go back unchanged under "x" and "y", next to "name", with RESULT_OK.
        intent.putExtra("x", x);//点击后
        intent.putExtra("y", y);//点击后
        setResult(RESULT_OK, intent);
        finish();
    }
}
