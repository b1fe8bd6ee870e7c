/*
 * Runs a three-page introduction pager with matching radio-button indicators, and leaves for
 * HomeActivity when the user taps the pass view or the start button on the last page. onCreate
 * builds the pages and looks up the indicator and pass views first, then attaches the listeners
 * that use them. Leaving clears the first-time flag in the settings manager before starting
 * HomeActivity and finishing. On API 19 and later the status bar is made translucent and tinted
 * with the introduction background colour.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.adapter.IntroducePagerAdapter;
import com.garrivex.app.banlv.manger.SystemBarTintManager;
import com.garrivex.app.banlv.util.PictureUtil;

import java.util.ArrayList;

public class IntroduceActivity extends BaseActivity {
    // 介绍页pager
    private ViewPager mPager;
    // 介绍页内容
    private ArrayList<View> mContentList;
    /**
     * Built over mContentList, so the pages show in the order they were added, which is the order
     * the page-to-indicator mapping in onPageSelected assumes.
     */
    private IntroducePagerAdapter mAdapter;
    // 指示器
    private RadioButton mPagerOneIndicator, mPagerTwoIndicator, mPagerThreeIndicator;
    // pass
    private View mPassView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContentView must run first because setListener dereferences mPager and mPassView,
        // which are only assigned there; reversing the calls would throw a NullPointerException.
        initContentView();
        setListener();
    }

    @Override
    protected void setNoticeBarColor() {
        // Translucent status bars need API 19 (KitKat), so on older versions the default status
        // bar is left as it is.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.introduce_background_color);
        }
    }

    private void setListener() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Page index 0, 1 or 2 checks the matching indicator; any other index leaves the
                // indicators unchanged, so adding a fourth page also needs a fourth branch here.
                if (arg0 == 0) {
                    mPagerOneIndicator.setChecked(true);
                } else if (arg0 == 1) {
                    mPagerTwoIndicator.setChecked(true);
                } else if (arg0 == 2) {
                    mPagerThreeIndicator.setChecked(true);
                }
            }

            // Scroll progress and state are not used; these empty bodies exist only to satisfy the
            // listener interface.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mPassView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startHomeActivity();
            }
        });
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_introduce);
        initViewPager();
        mPagerOneIndicator = findViewById(R.id.indicator_one);
        // ViewPager does not call onPageSelected for the page shown at start, so the first
        // indicator has to be checked by hand here.
        mPagerOneIndicator.setChecked(true);
        mPagerTwoIndicator = findViewById(R.id.indicator_two);
        mPagerThreeIndicator = findViewById(R.id.indicator_three);
        mPassView = findViewById(R.id.pass_view);
    }

    private void initViewPager() {
        mPager = findViewById(R.id.introduce_viewpager);
        mContentList = new ArrayList<View>();

        // Both ordinary pages inflate the same layout, so their views are looked up on the page
        // view rather than the activity, where the ids would be ambiguous.
        View view1 = View.inflate(this, R.layout.view_introduce_page, null);
        ImageView iv1 = view1.findViewById(R.id.introduce_content_imageview);
        iv1.setImageBitmap(PictureUtil.readBitMap(this, R.drawable.travel_introduce));
        TextView tv1 = view1.findViewById(R.id.head_tv1);
        tv1.setText("记录旅途足迹");
        TextView tv2 = view1.findViewById(R.id.head_tv2);
        tv2.setText("新旅程 心发现 共分享");
        mContentList.add(view1);

        View view2 = View.inflate(this, R.layout.view_introduce_page, null);
        ImageView iv2 = view2.findViewById(R.id.introduce_content_imageview);
        iv2.setImageBitmap(PictureUtil.readBitMap(this, R.drawable.activity_introduce));
        TextView tv3 = view2.findViewById(R.id.head_tv1);
        tv3.setText("精选人气活动");
        TextView tv4 = view2.findViewById(R.id.head_tv2);
        tv4.setText("约上好友 品质出行");
        mContentList.add(view2);

        // The last page uses its own layout, which holds the start button; it gets no heading
        // texts, unlike the first two pages.
        ViewGroup view3 = (ViewGroup)View.inflate(this, R.layout.view_introduce_page_last, null);
        ImageView iv3 = view3.findViewById(R.id.introduce_content_imageview);
        iv3.setImageBitmap(PictureUtil.readBitMap(this, R.drawable.master_introduce));
        View startBtn = view3.findViewById(R.id.start_btn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHomeActivity();
            }
        });
        mContentList.add(view3);


        mAdapter = new IntroducePagerAdapter(mContentList);
        mPager.setAdapter(mAdapter);
    }

    @Override
    protected void initHttpRequestResultHandler() {

    }

    private void startHomeActivity(){
        // The flag is cleared before leaving, so both exits, the pass view and the start button,
        // record that the introduction has been seen.
        mApplication.getSettingManger().setIsFirstTimeMake(false);
        Intent intent = new Intent(this , HomeActivity.class);
        startActivity(intent);
        // Finishing removes the introduction from the back stack, so pressing Back in HomeActivity
        // does not return here.
        finish();
    }

    @Override
    public void releaseData() {
    }

}
