/*
 * Builds a two-tab follows/fans screen inside the given activity. The constructor sets the layout,
 * reads the counts, the starting tab and a member id from the activity's intent, fills a ViewPager
 * with two FollowsFragment pages and then wires the listeners. Tab text clicks and page swipes
 * both go through setStatue, which colours the selected tab and its underline, so the header and
 * the pager stay matched. updateInfo lets the activity replace the two counts later.
 */
package com.garrivex.app.banlv.contentview;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.FollowsListActivity;
import com.garrivex.app.banlv.adapter.ContentPagerAdapter;
import com.garrivex.app.banlv.bean.MemberInfo;
import com.garrivex.app.banlv.fragment.FollowsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FollowsContentView extends BaseContentView {
    private ContentPagerAdapter mPagerAdapter;
    private TextView mFollowTv;
    private TextView mFansTv;
    private View mFollowLine;
    private View mFansLine;
    private View mBackView;
    private TextView mTitleTv;
    private ViewPager mFollowVp;
    private ArrayList<Fragment> fragments;
    private FollowsListActivity mActivity;

    public FollowsContentView(FollowsListActivity activity) {
        WeakReference<FollowsListActivity> mWeakReference = new WeakReference<>(activity);
        // Every listener and lookup below goes through mActivity, which is read from the reference
        // once, here.
        mActivity = mWeakReference.get();
        // Views must be found before setListener runs, because it attaches listeners to them.
        initBaseContentView();
        setListener();
    }

    private void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mFollowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is set before the page change; if the page really changes,
                // onPageSelected sets it again to the same value.
                setStatue(0);
                mFollowVp.setCurrentItem(0);
            }
        });

        mFansTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatue(1);
                mFollowVp.setCurrentItem(1);
            }
        });

        mFollowVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header in step when the user swipes instead of tapping a tab.
                setStatue(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void initBaseContentView() {
        mActivity.setContentView(R.layout.activity_follows_list);
        mBackView = mActivity.findViewById(R.id.back_btn);
        mTitleTv = mActivity.findViewById(R.id.title_textview);
        mTitleTv.setText("好友列表");
        mFollowTv = mActivity.findViewById(R.id.follow_tv);
        mFollowLine = mActivity.findViewById(R.id.follow_line);
        mFansTv = mActivity.findViewById(R.id.fans_tv);
        mFansLine = mActivity.findViewById(R.id.fans_line);
        mFollowVp = mActivity.findViewById(R.id.vp);
        // getStringExtra returns null for an absent key, so a missing count extra is appended as
        // the text null.
        mFansTv.setText("粉丝 " + mActivity.getIntent().getStringExtra("fansNum"));
        mFollowTv.setText("关注 " + mActivity.getIntent().getStringExtra("followsNum"));
        // Set explicitly because the page change listener is attached only after this method
        // returns, so the initial setCurrentItem in initViewPager does not reach setStatue; status
        // defaults to 0, the follows tab.
        setStatue(mActivity.getIntent().getIntExtra("status", 0));
        initViewPager();
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // Page index i is also the tab index passed to each fragment, so page 0 pairs with the
        // follows tab and page 1 with the fans tab; both pages get the same id extra.
        for (int i = 0; i < 2; i++) {
            FollowsFragment instance = FollowsFragment.getInstance(mActivity.getIntent().getStringExtra("id"), i);
            fragments.add(instance);
        }
        mPagerAdapter = new ContentPagerAdapter(mActivity.getSupportFragmentManager(), fragments);
        mFollowVp.setAdapter(mPagerAdapter);
        mFollowVp.setCurrentItem(mActivity.getIntent().getIntExtra("status", 0));
    }

    /**
     * Only 0 selects the follows tab; any other value, not just 1, selects fans. The selected tab
     * gets the accent colour on its text and underline, and the other gets dark text and a white
     * underline.
     */
    private void setStatue(int statue) {
        if (statue == 0) {
            mFollowTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
            mFollowLine.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
            mFansTv.setTextColor(Color.parseColor("#333333"));
            mFansLine.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
        } else {
            mFollowTv.setTextColor(Color.parseColor("#333333"));
            mFollowLine.setBackgroundColor(mActivity.getResources().getColor(R.color.white_ffffff));
            mFansTv.setTextColor(mActivity.getResources().getColor(R.color.order_button_text_color));
            mFansLine.setBackgroundColor(mActivity.getResources().getColor(R.color.order_button_text_color));
        }

    }

    /**
     * Overwrites the header counts that were set from the intent; the tab highlight and the pages
     * are left unchanged.
     */
    public void updateInfo(MemberInfo mInfo){
        mFansTv.setText("粉丝 " + mInfo.memberFansCount);
        mFollowTv.setText("关注 " + mInfo.memberFollowCount);
    }

}
