/*
 * Builds the travel campaign screen: a banner pager, a tab bar and a content pager of four
 * CampaginFragments that always show the same index. initView finds the views and asks the
 * activity for type data; setTypeDatas, called with that data, builds the banners, fragments and
 * tabs from the first four entries. City changes and keyword searches are passed to all four
 * fragments, each of which stores its own city and key and reloads. setHistory copies the current
 * fragment's city and key back into the inputs, and a scroll listener hides the title bar while
 * the layout is scrolled.
 */
package com.garrivex.app.banlv.contentview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.TravelCampaignListActivity;
import com.garrivex.app.banlv.bean.ScreenBannerData;
import com.garrivex.app.banlv.bean.TabEntity;
import com.garrivex.app.banlv.fragment.CampaginFragment;
import com.garrivex.app.banlv.ui.UnScrollViewPager;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TravelCampaignListContentView extends BaseContentView {
    private TextView mLocTextView;
    private View mLocIv, mBackView, mHeadTitleView;
    private ScrollableLayout mGroupScrollView;
    private ImageView mBackIv;
    private UnScrollViewPager mBannerVp;
    private CommonTabLayout mArticleTab;
    private ViewPager mArticleVp;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private EditText mSearchEv;
    private ArrayList<Fragment> fragments;
    /**
     * Index shared by the tab bar and both pagers, kept current by the tab and page listeners and
     * read by setHistory; 0 until the first selection.
     */
    private int mPosition;
    /**
     * Search actions accepted less than this many milliseconds after the previous accepted one are
     * ignored.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    /**
     * True once the title has been hidden during the current scroll, so later scroll events skip
     * the repeated setVisibility call.
     */
    private boolean isVisible;

    private WeakReference<TravelCampaignListActivity> mWeakReference;
    private TravelCampaignListActivity mActivity;

    public TravelCampaignListContentView(TravelCampaignListActivity act) {

        mWeakReference = new WeakReference<>(act);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    private void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mArticleTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves both pagers, so the banner and the content follow the tab.
                mPosition = position;
                mArticleVp.setCurrentItem(position);
                mBannerVp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mArticleVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe on the content pager updates the tab bar and the banner to the same
                // index.
                mPosition = position;
                mArticleTab.setCurrentTab(position);
                mBannerVp.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mLocTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.seclectLoacatin();
            }
        });

        mLocIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.seclectLoacatin();
            }
        });

        mSearchEv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        // Example: after a search accepted at 5000 ms, a press at 5800 ms is
                        // dropped and one at 6001 ms runs.
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTime;
                            String searchContent = mSearchEv.getText().toString().trim();
                            refreshCampaignListViewByKey(searchContent);
                        }
                        break;
                }
                // Every editor action is consumed, not only search.
                return true;

            }
        });

        mSearchEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mGroupScrollView.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Example: a scroll to currentY 40 hides the title once; a return to currentY 0
                // shows it again and resets the flag.
                if (currentY > 0) {
                    if (!isVisible) {
                        mHeadTitleView.setVisibility(View.GONE);
                        isVisible = true;
                    }
                } else {
                    isVisible = false;
                    mHeadTitleView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void initView() {
        mActivity.setContentView(R.layout.activity_travel_campaign_list);
        mBackView = mActivity.findViewById(R.id.back_btn);
        mBackIv = mActivity.findViewById(R.id.back_iv);
        mSearchEv = mActivity.findViewById(R.id.search_content_edittext);
        mGroupScrollView = mActivity.findViewById(R.id.group_scrollview);
        mHeadTitleView = mActivity.findViewById(R.id.head_title_view);
        mLocTextView = mActivity.findViewById(R.id.loc_textview);
        // An empty city from the activity is shown as "全国"; otherwise the activity's city name is
        // shown.
        if (mActivity.getCity().equals("")) {
            mLocTextView.setText("全国");
        } else {
            mLocTextView.setText(mActivity.getCity());
        }
        mLocIv = mActivity.findViewById(R.id.loc_iv);
        mBannerVp = mActivity.findViewById(R.id.banner_vp);
        mArticleVp = mActivity.findViewById(R.id.vp);
        mArticleTab = mActivity.findViewById(R.id.article_tab);
        // Tabs and pagers are built later, when setTypeDatas receives the type list. Until then
        // fragments is null, so setHistory must not be called, and refreshCampaignListViewByCity
        // and refreshCampaignListViewByKey do nothing.
        getTypeData();
    }

    private void getTypeData() {
        mActivity.getTypeDatas();
    }

    public void setTypeDatas(ArrayList<ScreenBannerData> bannerDatas) {
        // Needs at least four entries, because get(3) throws on a shorter list; entries after the
        // fourth are ignored. Entry i supplies banner i, fragment i and tab i.
        String[] bannerUrl = new String[4];
        int[] arr = new int[4];
        String[] arrStr = new String[4];
        for (int i = 0; i < 4; i++) {
            bannerUrl[i] = bannerDatas.get(i).banner;
            arr[i] = bannerDatas.get(i).id;
            arrStr[i] = bannerDatas.get(i).name;
        }
        initBannerViewPager(bannerUrl);
        initViewPager(arr, arrStr);
    }

    private void initBannerViewPager(String[] bannerUrl) {
        BannerAdapter bannerAdapter = new BannerAdapter(bannerUrl);
        mBannerVp.setAdapter(bannerAdapter);
    }

    @Override
    public void initBaseContentView() {
    }

    /**
     * Creates one ImageView per banner URL when the pager asks for it and removes it when the
     * pager drops it; isViewFromObject compares by identity because instantiateItem returns the
     * view itself.
     */
    private class BannerAdapter extends PagerAdapter {
        String[] bannerUrl;

        public BannerAdapter(String[] bannerUrl) {
            this.bannerUrl = bannerUrl;
        }

        @Override
        public int getCount() {
            return bannerUrl.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mActivity);
            // FIT_XY stretches the image to the page size without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(bannerUrl[position], imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private void initViewPager(int[] arr, String[] arrStr) {
        ArrayList<String> articleTypeList = new ArrayList<>();
        // Assigning fragments here is what makes the refresh methods and setHistory usable.
        fragments = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each fragment gets its type id and the city the activity holds at build time.
            CampaginFragment instance = CampaginFragment.getInstance(arr[i], mActivity.getCity());
            fragments.add(instance);
            articleTypeList.add(arrStr[i]);
        }
        MyPagerAdapter mArticleAdpter = new MyPagerAdapter(mActivity.getSupportFragmentManager(), fragments,
                articleTypeList);
        mArticleVp.setAdapter(mArticleAdpter);

        // With four pages, a limit of four keeps every page attached to the pager.
        mArticleVp.setOffscreenPageLimit(4);
        // Tab titles are added in the same order as the fragments, so tab i matches page i.
        for (int i = 0; i < arrStr.length; i++) {
            mTabEntities.add(new TabEntity(arrStr[i], 0, 0));
        }
        mArticleTab.setTabData(mTabEntities);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private ArrayList<String> typeList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> typeList) {
            super(fm);
            this.fragments = fragments;
            this.typeList = typeList;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return typeList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // Fragments are kept alive instead of being destroyed when paged away
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


    /**
     * Returns without doing anything if the type data have not arrived yet; otherwise every
     * fragment takes the new city and reloads.
     */
    public void refreshCampaignListViewByCity(String cityName) {
        if (fragments == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            CampaginFragment mFragment = (CampaginFragment) fragments.get(i);
            mFragment.setCity(cityName);
            mFragment.refreshCampaignListViewByKey();
        }
    }

    /**
     * Every fragment takes the same keyword and reloads, so all four tabs are filtered alike.
     */
    public void refreshCampaignListViewByKey(String searchContent) {
        if (fragments == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            CampaginFragment mFragment = (CampaginFragment) fragments.get(i);
            mFragment.setSearchKey(searchContent);
            mFragment.refreshCampaignListViewByKey();
        }
    }

    public void setHistory() {
        // Requires setTypeDatas to have run first; reads the fragment at the current tab.
        CampaginFragment mFragment = (CampaginFragment) fragments.get(mPosition);
        mLocTextView.setText(mFragment.getmCity());
        mSearchEv.setText(mFragment.getmSearchKey());
    }

    public void setLocText(String cityName) {
        mLocTextView.setText(cityName);
    }

    public String getSearchKey() {
        // Returns the text untrimmed, while the search action trims it before searching.
        return mSearchEv.getText().toString();
    }
}
