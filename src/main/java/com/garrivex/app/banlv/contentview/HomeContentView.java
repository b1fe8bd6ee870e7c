/*
 * Builds and drives the home screen of HomeActivity. It loads the activity layout, sets up a
 * four-tab bottom TabHost, and wires each tab, menu entry, grid and list to calls back into the
 * activity. The campaign tab holds an XListView whose headers carry a BGABanner, a five-item type
 * grid and two fixed link entries; the list pages through search results 10 at a time.
 * refreshCampaignListViewByKey and loadMoreCampaign ask the activity for data, and
 * updataCampaignArray or updataLoadMoreCampaignArray take the rows back. The constructor must run
 * initView before setListener, because the listeners are attached to views that initView looks up.
 * Further public methods let the activity push in banner data, article categories, pay figures,
 * badge dots, download progress and a version dialog.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.FollowsListActivity;
import com.garrivex.app.banlv.activity.HomeActivity;
import com.garrivex.app.banlv.activity.HotelReserveActivity;
import com.garrivex.app.banlv.activity.MyCreditActivity;
import com.garrivex.app.banlv.activity.MyWalletActivity;
import com.garrivex.app.banlv.activity.ScreenActivity;
import com.garrivex.app.banlv.activity.SearchAllActivity;
import com.garrivex.app.banlv.activity.TicketListActivity;
import com.garrivex.app.banlv.activity.TravelCampaignListActivity;
import com.garrivex.app.banlv.activity.WebViewActivity;
import com.garrivex.app.banlv.adapter.CampaignListAdapter;
import com.garrivex.app.banlv.adapter.CampaignPageBannerAdapter;
import com.garrivex.app.banlv.adapter.ContentPagerAdapter;
import com.garrivex.app.banlv.bean.AboutInfo;
import com.garrivex.app.banlv.bean.ArticleType;
import com.garrivex.app.banlv.bean.BannerData;
import com.garrivex.app.banlv.bean.CampaignData;
import com.garrivex.app.banlv.bean.ScreenData;
import com.garrivex.app.banlv.bean.VersionData;
import com.garrivex.app.banlv.fragment.ArticleFragment;
import com.garrivex.app.banlv.fragment.FriendFragment;
import com.garrivex.app.banlv.fragment.MasterFragment;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.ui.ScollGridView;
import com.garrivex.app.banlv.ui.UnScrollViewPager;
import com.garrivex.app.banlv.ui.WaveProgressView;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.SharePreferenceUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.factory.JsonFactory;
import com.telvirix.toolset.util.DPUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as both adapter and click delegate for the top BGABanner. fillBannerItem loads each page's
 * image and onBannerItemClick routes taps, and initCampaignListHeadView hands this object to the
 * banner for both roles.
 */
public class HomeContentView extends BaseContentView implements BGABanner.Adapter<ImageView, BannerData>, BGABanner.Delegate<ImageView, BannerData> {
    /**
     * Tags attached to the four bottom tab indicators. updateTab matches indicators by these tags
     * rather than by position, so each indicator must carry one of them before updateTab runs.
     */
    private static final String CAMPAIGN_TAB = "campaign_tab";
    private static final String CHAT_TAB = "chat_tab";
    private static final String TRAVELS_TAB = "travels_tab";
    private static final String USERINFO_TAB = "usrinfo_tab";
    public static final int SCAN_CODE = 950;

    /**
     * Mode values passed as the last argument of getSearchCampaign, marking a first-page reload
     * (REFRESH) against an appended page (LOADINGMORE).
     */
    public static final int REFRESH = 0;
    public static final int LOADINGMORE = 1;

    /**
     * Strong handle read once from mWeakReference in the constructor; every later call into the
     * activity goes through this field.
     */
    private HomeActivity mActivity;
    private View mCamearFisrtView;
    private TabHost mBottomTab;
    private TabHost.TabSpec mCampaignTab;
    private TabHost.TabSpec mTravelsTab;

    private View mDownLoadTaskTipsView;

    private ImageView mCampaignBannerIv;
    private Timer mCampaignBannerLooper;
    private boolean isLooper;
    private View mMasterSelectView;
    private View mNormalSelectView;
    private View mMasterSelectLine;
    private View mNormalSelectLine;

    private TabHost.TabSpec mChatListTab;
    private TabHost.TabSpec mUserInfoTab;
    private TabHost.TabSpec mUserInfo2Tab;
    private View mChatListTabView;
    private View mCampaignTabView;
    private View mTravelsTabView;
    private View mUserInfoTabView;


    private TextView mMasterSelectTv;
    private TextView mNormalSelectTv;

    private CircleImageView mHeadPhotoImageView;
    private TextView mUserNameTextView;

    private View mGeneralSettingsView;
    private View mMyTravelsView;
    private View mMyCampaignView,mImView;

    private View mTogetherPersonView;

    private TextView mNewMessageTipView;

    private View mDownLoadMangeView;

    private View mMyCollectionView;

    private View mAddMoreView;

    private UnScrollViewPager mTravelViewPager;
    private ContentPagerAdapter mPagerAdapter;
    private List<Fragment> fragments;

    private GridView mOrderGv;
    // 文章
    private MyPagerAdapter mArticleAdpter;
    private ViewPager mArticleVp;
    private SlidingTabLayout mArticleTab;
    private ArrayList<ArticleType> mArticleTypeArray;

    private View mNoCamapin;
    private View mRefreshView;
    private TextView mRefreshTv;

    private View mArticleRefreshView;
    private TextView mArticleRefreshTv;

    private TextView mSearchEditText;

    private ArrayList<CampaignData> mCampaignArray;
    private XListView mCampaignListView;
    private CampaignListAdapter mCampaignListAdapter;
    private View mCampaignListHeadView;
    private View mCampaignListBanlvHeadView;
    private BGABanner top_banner;

    private View mCampaignTypeHeadView;
    private ScollGridView mCampaignTypeGv;

    private ArrayList<ScreenData> screenDatas;

    private TextView mMyCouponTv, mMyCreditTv, mMyWalletTv;

    private View mMyCouponView;

    private View mMyInsureceView;
    private View mMyFollowsView;
    private View mMyWalletView;

    private View mMyCreditView;

    private int creditBalanceNum;

    private TextView mLocTextView;
    private View mLocImageView;

    private WeakReference<HomeActivity> mWeakReference;

    /**
     * Page size for campaign requests. It is also the threshold for whether another page may
     * exist: a result of at least this many rows turns pull-to-load-more on.
     */
    private static int CAMPAIGNPAGSIZE = 10;

    private int mTravelPageNum = 1;
    /**
     * One-based page of the campaign list. It is reset to 1 on refresh and raised before each
     * load-more request.
     */
    private int mCampaignPageNum = 1;

    private int mMasterPageNum = 1;
    private int mArticlePageNum = 1;

    private View mCampaignTitleBg;
    private View mCampaignTitleView;
    private ImageView mCampaignIv;

    private TextView mDownLoadTaskCountView;

    /**
     * Set to true in initView and cleared on the first click on the article tab, so the article
     * categories are requested only once.
     */
    private boolean first;

    /**
     * Hold the most recently scheduled tip task and timer. Each call to refreshTipTv or
     * refreshArticleTipTv replaces both fields.
     */
    private TimerTask mRefreshTask;

    private Timer mRefreshTimer;

    private WaveProgressView mProgressBar;
    private TextView mProgressTv;
    /**
     * Kept as a field so the close button's listener can dismiss a dialog that is created only
     * after that listener is attached.
     */
    private AlertDialog mVersionDialog;

    /**
     * The activity goes into the weak reference and is read straight back, so mActivity is
     * non-null while the constructor runs. initView must finish before setListener, since the
     * listeners attach to the views it finds.
     */
    public HomeContentView(HomeActivity activity) {
        mWeakReference = new WeakReference<HomeActivity>(activity);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    /**
     * Attaches every click, page, scroll and tab listener. It reads fields that only initView
     * fills, so calling it any earlier would fail on null views.
     */
    private void setListener() {
        mMasterSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the first choice moves the pager to page 0 and restyles both labels and
                // underlines. onPageSelected repeats the same styling, so taps and swipes look
                // alike.
                mTravelViewPager.setCurrentItem(0);
                mMasterSelectTv.setTextColor(Color.parseColor("#1e9bfa"));
                mMasterSelectLine.setVisibility(View.VISIBLE);
                mNormalSelectTv.setTextColor(Color.parseColor("#666666"));
                mNormalSelectLine.setVisibility(View.GONE);
            }
        });
        mNormalSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second page is reachable only when logged in. Otherwise login starts with
                // argument 0 and the pager stays where it is.
                if (mActivity.mApplication.isLogined()) {
                    mTravelViewPager.setCurrentItem(1);
                    mMasterSelectTv.setTextColor(Color.parseColor("#666666"));
                    mMasterSelectLine.setVisibility(View.GONE);
                    mNormalSelectTv.setTextColor(Color.parseColor("#1e9bfa"));
                    mNormalSelectLine.setVisibility(View.VISIBLE);
                } else {
                    mActivity.startLogin(0);
                }
            }
        });
        mTravelViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the two labels in step with swipes. Page 0 highlights the first label and
                // underline; any other page highlights the second.
                if (position == 0) {
                    mMasterSelectTv.setTextColor(Color.parseColor("#1e9bfa"));
                    mMasterSelectLine.setVisibility(View.VISIBLE);
                    mNormalSelectTv.setTextColor(Color.parseColor("#666666"));
                    mNormalSelectLine.setVisibility(View.GONE);
                } else {
                    mMasterSelectTv.setTextColor(Color.parseColor("#666666"));
                    mMasterSelectLine.setVisibility(View.GONE);
                    mNormalSelectTv.setTextColor(Color.parseColor("#1e9bfa"));
                    mNormalSelectLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mCampaignListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // With no active network there is nothing to fetch. The refresh header is closed,
                // load-more is turned off and a network-error toast is shown instead of sending a
                // request.
                ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(mActivity.CONNECTIVITY_SERVICE);
                NetworkInfo netIntfo = cm.getActiveNetworkInfo();
                if (netIntfo == null) {
                    mCampaignListView.setPullLoadEnable(false);
                    mCampaignListView.stopRefresh();
                    Toast.makeText(mActivity, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // A pull-down refresh reuses whatever the search field holds, so an empty
                    // field reloads the list without a filter.
                    String key = mSearchEditText.getText().toString();
                    refreshCampaignListViewByKey(key);
                }
            }

            @Override
            public void onLoadMore() {
                loadMoreCampaign();
            }
        });

        mCampaignListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fades the title bar background in as the banner header scrolls up. The header
                // offset is divided by the 150 threshold as a float, so no integer truncation
                // occurs. For example, if DPUtil.dip2px(mActivity, 150) returns 300 and the header
                // top is at -120, the offset is 120 and alpha becomes 0.4. At exactly 0 the
                // banlv_title_icon drawable shows, and above 0 the blue one. The -1 that
                // getCampaignHeaderScroll returns for a pulled-down header gives a negative p,
                // which hides the bar. Past the threshold, alpha stays at 1.
                if (getCampaignHeaderScroll() <= DPUtil.dip2px(mActivity, 150)) {
                    float p = (float) getCampaignHeaderScroll() / DPUtil.dip2px(mActivity, 150);
                    mCampaignTitleBg.setAlpha(p);
                    if (p == 0) {
                        mCampaignTitleView.setVisibility(View.VISIBLE);
                        mCampaignTitleBg.setVisibility(View.VISIBLE);
                        mCampaignIv.setImageResource(R.drawable.banlv_title_icon);
                    } else if (p > 0) {
                        mCampaignTitleView.setVisibility(View.VISIBLE);
                        mCampaignTitleBg.setVisibility(View.VISIBLE);
                        mCampaignIv.setImageResource(R.drawable.banlv_blue_title_icon);
                    } else {
                        mCampaignTitleView.setVisibility(View.GONE);
                        mCampaignTitleBg.setVisibility(View.GONE);
                    }
                } else {
                    mCampaignTitleBg.setAlpha(1);
                }
            }
        });

        // An empty listener still makes the title background clickable, so taps on it are consumed
        // there instead of passing to views behind it.
        mCampaignTitleBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Any tab change, whether from a click or from setCurrentTab, restyles all indicators
        // through updateTab.
        mBottomTab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTab(mBottomTab);
            }
        });

        mChatListTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentTab is skipped when the tab is already current, so tapping the active
                // tab again does nothing.
                if (mBottomTab.getCurrentTab() != 0) {
                    mBottomTab.setCurrentTab(0);
                }
            }
        });

        mCampaignTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomTab.getCurrentTab() != 1) {
                    mBottomTab.setCurrentTab(1);
                }
            }
        });

        mTravelsTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomTab.getCurrentTab() != 2) {
                    // The article categories load only on the first switch to this tab. Later
                    // switches reuse the pager that updataArticleType built.
                    if (first) {
                        first = false;
                        initArticleClassifyList();
                    }
                    mBottomTab.setCurrentTab(2);
                }
            }
        });

        mUserInfoTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomTab.getCurrentTab() != 3) {
                    // The user tab needs a login, and login starts with argument 3 otherwise. When
                    // logged in, opening the tab also clears the shared badge dot on its
                    // indicator.
                    if (!mActivity.mApplication.isLogined()) {
                        mActivity.startLogin(3);
                    } else {
                        mDownLoadTaskTipsView.setVisibility(View.INVISIBLE);
                        mBottomTab.setCurrentTab(3);
                    }
                }
            }
        });

        // Fetches the same indicator children that initView already tagged and applies the same
        // tags again. The listeners set above remain on these views.
        mChatListTabView = mBottomTab.getTabWidget().getChildAt(0);
        mChatListTabView.setTag(CHAT_TAB);
        mCampaignTabView = mBottomTab.getTabWidget().getChildAt(1);
        mCampaignTabView.setTag(CAMPAIGN_TAB);

        mTravelsTabView = mBottomTab.getTabWidget().getChildAt(2);
        mTravelsTabView.setTag(TRAVELS_TAB);


        mUserInfoTabView = mBottomTab.getTabWidget().getChildAt(3);
        mUserInfoTabView.setTag(USERINFO_TAB);

        mCamearFisrtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs both a login and isRelease. While isRelease is false, a
                // please-wait toast about the upload in progress is shown instead.
                if (mActivity.mApplication.isLogined()) {
                    if (mActivity.isRelease) {
                        mActivity.releaseFootMark();
                    } else {
                        Toast.makeText(mActivity, "正在同步上传中，请稍后", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mActivity.startLogin(0);
                }
            }
        });

        mMyTravelsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same isRelease gate as the publish button, but without a login check.
                if (mActivity.isRelease) {
                    mActivity.startMyTravelsActivity();
                } else {
                    Toast.makeText(mActivity, "正在同步上传中，请稍后", Toast.LENGTH_SHORT).show();
                }

            }
        });


        mMyCampaignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startMyCampaignActivity();
            }
        });

        mImView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening messages clears both the message dot and the shared dot on the user tab
                // indicator.
                mNewMessageTipView.setVisibility(View.INVISIBLE);
                mDownLoadTaskTipsView.setVisibility(View.INVISIBLE);
                mActivity.startMyIMActivity();
            }
        });

        mMyCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startMyCouponActivity();
            }
        });

        mMyWalletView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mActivity, MyWalletActivity.class);
                mActivity.startActivity(mIntent);
            }
        });
        mMyCreditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mActivity, MyCreditActivity.class);
                // Passes the credit balance from the last updataPayInfo as a string extra. The
                // value is 0 if no pay info has been applied yet.
                mIntent.putExtra("creditCount", "" + creditBalanceNum);
                mActivity.startActivity(mIntent);
            }
        });
        mHeadPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.toModifyPersonalData();
            }
        });
        mMyFollowsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the follow list for the logged-in member with fixed extras: status 0, an
                // empty fansNum, followsNum "0" and type 1.
                Intent intent = new Intent(mActivity, FollowsListActivity.class);
                intent.putExtra("id", mActivity.mApplication.getUserInfoManger().getMemberid());
                intent.putExtra("status", 0);
                intent.putExtra("fansNum", "");
                intent.putExtra("followsNum", "0");
                intent.putExtra("type", 1);
                mActivity.startActivity(intent);
            }
        });


        mGeneralSettingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.generalSetting();
            }
        });

        mDownLoadMangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering download management clears both the task count and the shared dot on
                // the user tab.
                mDownLoadTaskCountView.setVisibility(View.INVISIBLE);
                mDownLoadTaskTipsView.setVisibility(View.INVISIBLE);
                mActivity.startDownLoadMange();
            }
        });


        mMyCollectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startMyCollectActivity();
            }
        });


        mMyInsureceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startMyInsuranceActicity();
            }
        });

        mTogetherPersonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startMyTogetherActivity();
            }
        });
        mLocTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location text and the icon next to it both open the same picker.
                mActivity.seclectLoacatin();
            }
        });


        mLocImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.seclectLoacatin();
            }
        });

        mCampaignTypeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the label order in initCampaignGridView: holiday list, lodging,
                // tickets, a fixed sale web page, and the screen activity with campaignType 104.
                // Reordering either list breaks this mapping. Holiday, ticket and screen also pass
                // the current campaign city. Positions outside 0 to 4 do nothing.
                switch (position) {
                    case 0:
                        Intent intent1 = new Intent(mActivity, TravelCampaignListActivity.class);
                        intent1.putExtra("city", mActivity.getCampaignCity());
                        mActivity.startActivity(intent1);
                        break;
                    case 1:
                        Intent intent3 = new Intent(mActivity, HotelReserveActivity.class);
                        mActivity.startActivity(intent3);
                        break;
                    case 2:
                        Intent intent2 = new Intent(mActivity, TicketListActivity.class);
                        intent2.putExtra("city", mActivity.getCampaignCity());
                        mActivity.startActivity(intent2);
                        break;
                    case 3:
                        mActivity.startWebViewActivity("https://h5.travelapp.example/activity/activityPromotion.html", "特价抢购");
                        break;
                    case 4:
                        Intent intent = new Intent(mActivity, ScreenActivity.class);
                        intent.putExtra("campaignType", 104);
                        intent.putExtra("city", mActivity.getCampaignCity());
                        mActivity.startActivity(intent);
                        break;
                }
            }
        });

        // Tapping the search field opens SearchAllActivity with the current campaign city instead
        // of editing text here.
        mSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchAllIntent = new Intent(mActivity, SearchAllActivity.class);
                searchAllIntent.putExtra("city", mActivity.getCampaignCity());
                mActivity.startActivity(searchAllIntent);
            }
        });

        mOrderGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each of the five grid positions is forwarded unchanged as the index to
                // showMyOrder, matching the label order in initOrderGridView.
                switch (position) {
                    case 0:
                        mActivity.showMyOrder(0);
                        break;
                    case 1:
                        mActivity.showMyOrder(1);
                        break;
                    case 2:
                        mActivity.showMyOrder(2);
                        break;
                    case 3:
                        mActivity.showMyOrder(3);
                        break;
                    case 4:
                        mActivity.showMyOrder(4);
                        break;
                }
            }
        });


        mAddMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.addFriend();
            }
        });
    }

    /**
     * showDialog uses the loading dialog that initView prepares through initLoadingDialog.
     * updataArticleType is the method here that turns a category list into the article pager.
     */
    private void initArticleClassifyList() {
        showDialog("加载中...");
        mActivity.getArticleClassifyList();
    }

    /**
     * Walks each indicator child and sets its icon, label and color from its tag and from whether
     * it is the current tab. For example, with tab 2 current, the TRAVELS_TAB indicator gets the
     * checked icon and color, and the other three get the unchecked ones. getTag() is
     * dereferenced, so every child must be tagged, and each indicator layout must contain
     * R.id.logo and R.id.tab_lable.
     */
    private void updateTab(final TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            ImageView logo = view.findViewById(R.id.logo);
            TextView tab_lable = view.findViewById(R.id.tab_lable);
            if (tabHost.getCurrentTab() == i) {

                if (tabHost.getTabWidget().getChildAt(i).getTag().equals(CHAT_TAB)) {
                    logo.setImageResource(R.drawable.travels_checked);
                    tab_lable.setText("足迹");
                    tab_lable.setTextColor(mActivity.getResources().getColor(R.color.bottom_tab_checked));
                } else if (tabHost.getTabWidget().getChildAt(i).getTag().equals(TRAVELS_TAB)) {
                    logo.setImageResource(R.drawable.wonderful_checked);
                    tab_lable.setText("精彩");
                    tab_lable.setTextColor(mActivity.getResources().getColor(R.color.bottom_tab_checked));
                } else if (tabHost.getTabWidget().getChildAt(i).getTag().equals(CAMPAIGN_TAB)) {
                    logo.setImageResource(R.drawable.activity_checked);
                    tab_lable.setText("出行");
                    tab_lable.setTextColor(mActivity.getResources().getColor(R.color.bottom_tab_checked));
                } else if (tabHost.getTabWidget().getChildAt(i).getTag().equals(USERINFO_TAB)) {
                    logo.setImageResource(R.drawable.userinfo_checked);
                    tab_lable.setText("我的");
                    tab_lable.setTextColor(mActivity.getResources().getColor(R.color.bottom_tab_checked));
                }
            } else {

                if (tabHost.getTabWidget().getChildAt(i).getTag().equals(CHAT_TAB)) {
                    logo.setImageResource(R.drawable.travels_nocheck);
                    tab_lable.setText("足迹");
                    tab_lable.setTextColor(mActivity.getResources().getColor(R.color.bottom_tab_nocheck));
                } else if (tabHost.getTabWidget().getChildAt(i).getTag().equals(TRAVELS_TAB)) {
                    logo.setImageResource(R.drawable.wonderful_nochecked);
                    tab_lable.setText("精彩");
                    tab_lable.setTextColor(mActivity.getResources().getColor(R.color.bottom_tab_nocheck));
                } else if (tabHost.getTabWidget().getChildAt(i).getTag().equals(CAMPAIGN_TAB)) {
                    logo.setImageResource(R.drawable.activity_nocheck);
                    tab_lable.setText("出行");
                    tab_lable.setTextColor(mActivity.getResources().getColor(R.color.bottom_tab_nocheck));
                } else if (tabHost.getTabWidget().getChildAt(i).getTag().equals(USERINFO_TAB)) {
                    logo.setImageResource(R.drawable.userinfo_nocheck);
                    tab_lable.setText("我的");
                    tab_lable.setTextColor(mActivity.getResources().getColor(R.color.bottom_tab_nocheck));
                }
            }
        }
    }

    private void initView() {
        // setContentView must come first, since every findViewById below reads from this layout.
        mActivity.setContentView(R.layout.activity_home);
        first = true;

        // Binds mBaseViewGroup from the layout just set.
        initBaseContentView();

        mNoCamapin = mActivity.findViewById(R.id.no_campgin_iv);
        mCampaignTitleBg = mActivity.findViewById(R.id.campaign_title_bg);
        mCampaignTitleView = mActivity.findViewById(R.id.campaign_title_view);
        mCampaignIv = mActivity.findViewById(R.id.campaign_title_iv);


        mRefreshView = mActivity.findViewById(R.id.refresh_view);
        mRefreshTv = mActivity.findViewById(R.id.refresh_tv);

        mArticleRefreshView = mActivity.findViewById(R.id.article_refresh_view);
        mArticleRefreshTv = mActivity.findViewById(R.id.article_refresh_tv);
        mTravelViewPager = mActivity.findViewById(R.id.travel_viewpager);

        // Builds the campaign list and its three header views. The scroll listener in setListener
        // relies on both these and the title views found above.
        initCampaignListView();

        initOrderGridView();

        mCamearFisrtView = mActivity.findViewById(R.id.fisrt_camera_view);


        mMasterSelectView = mActivity.findViewById(R.id.master_select_view);
        mNormalSelectView = mActivity.findViewById(R.id.normal_select_view);

        mMasterSelectTv = mActivity.findViewById(R.id.master_select_tv);


        mNormalSelectTv = mActivity.findViewById(R.id.normal_select_tv);


        mMasterSelectLine = mActivity.findViewById(R.id.master_select_line);
        mNormalSelectLine = mActivity.findViewById(R.id.normal_select_line);

        mBottomTab = mActivity.findViewById(R.id.bottm_tab);
        // setup() is required before tabs can be added to a TabHost taken from a layout.
        mBottomTab.setup();

        // Tabs are added in a fixed order: chat 0, campaign 1, travels 2, user info 3. The click
        // handlers and the getChildAt lookups use these indexes.
        mChatListTab = mBottomTab.newTabSpec(CHAT_TAB);
        mChatListTab.setContent(R.id.chat_layout);
        mChatListTab.setIndicator(View.inflate(mActivity, R.layout.view_bottom_tab_item_chat, null));
        mBottomTab.addTab(mChatListTab);

        mCampaignTab = mBottomTab.newTabSpec(CAMPAIGN_TAB);
        mCampaignTab.setContent(R.id.campaign_layout);
        mCampaignTab.setIndicator(View.inflate(mActivity, R.layout.view_bottom_tab_item, null));
        mBottomTab.addTab(mCampaignTab);

        mTravelsTab = mBottomTab.newTabSpec(TRAVELS_TAB);
        mTravelsTab.setContent(R.id.travels_layout);
        mTravelsTab.setIndicator(View.inflate(mActivity, R.layout.view_bottom_tab_item_acticle, null));
        mBottomTab.addTab(mTravelsTab);

        mUserInfoTab = mBottomTab.newTabSpec(USERINFO_TAB);
        mUserInfoTab.setContent(R.id.userinfo_layout);
        mUserInfoTab.setIndicator(View.inflate(mActivity, R.layout.view_bottom_tab_item_userinfo, null));
        mBottomTab.addTab(mUserInfoTab);


        // Tags are set right after the tabs are added, before the first updateTab call below needs
        // them.
        mChatListTabView = mBottomTab.getTabWidget().getChildAt(0);
        mChatListTabView.setTag(CHAT_TAB);
        mCampaignTabView = mBottomTab.getTabWidget().getChildAt(1);
        mCampaignTabView.setTag(CAMPAIGN_TAB);

        mTravelsTabView = mBottomTab.getTabWidget().getChildAt(2);
        mTravelsTabView.setTag(TRAVELS_TAB);


        mUserInfoTabView = mBottomTab.getTabWidget().getChildAt(3);
        mUserInfoTabView.setTag(USERINFO_TAB);

        // This dot sits inside the user-info indicator. New messages and download tasks share it.
        mDownLoadTaskTipsView = mBottomTab.getTabWidget().getChildAt(3).findViewById(R.id.downloadtask_tips_view);

        // Starts on tab 0 and styles it directly, because the listener that restyles on each
        // change is attached only later, in setListener.
        mBottomTab.setCurrentTab(0);
        updateTab(mBottomTab);

        initLoadingDialog(true, mActivity);

        mHeadPhotoImageView = mActivity.findViewById(R.id.user_headphoto_imageview);
        mUserNameTextView = mActivity.findViewById(R.id.user_name_textview);

        // Fills the avatar and name from the stored member info at startup. updataUserLogoAndName
        // can be called again later with new values.
        updataUserLogoAndName(mActivity.mApplication.getUserInfoManger().getMemberLogo(), mActivity.mApplication.getUserInfoManger().getMemberNickName());

        mGeneralSettingsView = mActivity.findViewById(R.id.generalsetting_view);
        mMyTravelsView = mActivity.findViewById(R.id.my_travels_view);
        mMyCampaignView = mActivity.findViewById(R.id.my_campaign_view);
        mTogetherPersonView = mActivity.findViewById(R.id.campaign_person_view);
        mImView = mActivity.findViewById(R.id.im_view);

        mDownLoadMangeView = mActivity.findViewById(R.id.download_manger_view);

        mMyCollectionView = mActivity.findViewById(R.id.my_collect);
        mMyFollowsView = mActivity.findViewById(R.id.my_friend_view);
        mMyCouponView = mActivity.findViewById(R.id.my_coupon_view);
        mMyInsureceView = mActivity.findViewById(R.id.my_insurance_view);
        mMyWalletView = mActivity.findViewById(R.id.my_wallet_view);
        mMyCreditView = mActivity.findViewById(R.id.my_credit_view);

        mMyCouponTv = mActivity.findViewById(R.id.coupon_tv);
        mMyCreditTv = mActivity.findViewById(R.id.credit_tv);
        mMyWalletTv = mActivity.findViewById(R.id.wallet_tv);

        // Pay figures cached per member under memberid + "_payInfo" are shown at once. An empty
        // string means nothing is cached, and the labels keep their layout text.
        String payInfo = SharePreferenceUtil.getString(mActivity, mActivity.mApplication.getUserInfoManger().getMemberid() + "_payInfo");
        if (!payInfo.equals("")) {
            AboutInfo aboutPayInfo = JsonFactory.creatObject(payInfo, AboutInfo.class);
            updataPayInfo(aboutPayInfo);
        }

        mLocTextView = mActivity.findViewById(R.id.loc_textview);

        // An empty city shows the nationwide label. A name longer than three characters shows its
        // first three plus "...", so a five-character name becomes three characters and an
        // ellipsis.
        if (mActivity.getCampaignCity().equals("")) {
            mLocTextView.setText("全国");
        } else if (mActivity.getCampaignCity().length() > 3) {
            mLocTextView.setText(mActivity.getCampaignCity().substring(0, 3) + "...");
        } else {
            mLocTextView.setText(mActivity.getCampaignCity());
        }

        mLocImageView = mActivity.findViewById(R.id.loc_iv);
        mDownLoadTaskCountView = mActivity.findViewById(R.id.downloadtask_count_view);
        mSearchEditText = mActivity.findViewById(R.id.search_content_edittext);
        mNewMessageTipView = mActivity.findViewById(R.id.new_message_tips_view);
        mAddMoreView = mActivity.findViewById(R.id.add_more_view);

        mProgressBar = mActivity.findViewById(R.id.progressBar);
        mProgressTv = mActivity.findViewById(R.id.progress_tv);

        initArticleListView();

        // Page 0 is MasterFragment and page 1 is FriendFragment. refreshMasterListView,
        // refreshTravelListView and setHasFetchData cast by these indexes.
        fragments = initFragments();
        mPagerAdapter = new ContentPagerAdapter(mActivity.getSupportFragmentManager(), fragments);
        mTravelViewPager.setAdapter(mPagerAdapter);
        mTravelViewPager.setCurrentItem(0);
    }


    /**
     * The order built here is the one that the index-based casts further down depend on.
     */
    private List<Fragment> initFragments() {
        List<Fragment> fragments = new ArrayList<>();
        Fragment masterFragment = new MasterFragment();
        Fragment friendFragment = new FriendFragment();
        fragments.add(masterFragment);
        fragments.add(friendFragment);

        return fragments;
    }

    /**
     * flag 1 makes the dialog mandatory: it hides the close button and makes the dialog
     * non-cancelable, so only the update button remains. Any other flag keeps both. The update
     * button opens this package's store page through a market: URI, and a toast appears when no
     * app can handle it.
     */
    public void initVersionDialog(VersionData versionData, int flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.view_version_dialog, null);
        View btn = view.findViewById(R.id.updata_btn);
        View closeBtn = view.findViewById(R.id.close_btn);
        if (flag == 1) {
            closeBtn.setVisibility(View.GONE);
        }
        TextView contentTv = view.findViewById(R.id.updata_content);
        contentTv.setText(versionData.updatecontent);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=com.garrivex.app.banlv");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mActivity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, "没有发现应用市场", Toast.LENGTH_SHORT).show();
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mVersionDialog is assigned before show(), so it is set by the time this button
                // can be clicked.
                mVersionDialog.dismiss();
            }
        });
        builder.setView(view);
        if (flag == 1) {
            builder.setCancelable(false);
        }
        mVersionDialog = builder.create();
        mVersionDialog.show();
    }

    /**
     * Shows both the wave view and the percent label. For example, 42 sets the label to "42%" and
     * the view's progress to 42. hideProgress hides both again.
     */
    public void showProgress(int progress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressTv.setVisibility(View.VISIBLE);
        mProgressTv.setText(progress + "%");
        mProgressBar.setProgress(progress);
    }

    public void hideProgress() {
        mProgressTv.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Passes through to the custom pager to allow or block swiping between its two pages.
     */
    public void setIsScroll(boolean isScroll) {
        mTravelViewPager.setScrollable(isScroll);
    }

    /**
     * Only looks up the article pager and tab strip. They get content when updataArticleType runs.
     */
    private void initArticleListView() {
        mArticleVp = mActivity.findViewById(R.id.vp);
        mArticleTab = mActivity.findViewById(R.id.article_tab);
    }

    /***
     * 初始化订单GridView
     */
    private void initOrderGridView() {

        // These labels map to positions 0 to 4, which the order grid listener forwards to
        // showMyOrder.
        String[] texts = new String[]{"全部订单", "待付款", "待出行", "待评价", "退款/取消"};
        mOrderGv = mActivity.findViewById(R.id.order_gv);
        SimpleAdapter simpleAdapter = initGridView(texts, new int[]{
                R.drawable.all_orders_icon, R.drawable.wait_pay_icon,
                R.drawable.wait_travel_icon, R.drawable.wait_comment_icon,
                R.drawable.refund_icon}, 0);
        mOrderGv.setAdapter(simpleAdapter);
    }

    /***
     * 初始化GridView的适配器
     *
     * @param texts 文字
     * @param icons 图标
     * @param flag  0为订单布局，其他为出行类型布局
     */
    private SimpleAdapter initGridView(String[] texts, int[] icons, int flag) {
        // 用来存储图像和文字
        ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
        // texts and icons are parallel arrays, and icons needs at least texts.length entries or
        // icons[i] throws. Each map's "icon" and "name" keys are bound to R.id.image and
        // R.id.text.
        for (int i = 0; i < texts.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("icon", icons[i]);
            map.put("name", texts[i]);
            al.add(map);
        }

        // Only the item layout differs: flag 0 uses the order item layout, and any other value
        // uses the campaign item layout.
        return flag == 0 ? new SimpleAdapter(mActivity, al, R.layout.order_gridview_item, new String[]{"icon", "name"}, new int[]{R.id.image, R.id.text}) : new SimpleAdapter(mActivity, al, R.layout.campaign_gridview_item, new String[]{"icon", "name"}, new int[]{R.id.image, R.id.text});
    }

    /***
     * 初始化出行卡片列表
     */
    private void initCampaignListView() {
        mCampaignListView = mActivity.findViewById(R.id.campaign_listview);
        // Load-more stays off until a full first page arrives.
        mCampaignListView.setPullLoadEnable(false);
        mCampaignArray = new ArrayList<CampaignData>();
        // Later updates change mCampaignArray and then call notifyDataSetChanged on this adapter,
        // rather than creating a new one.
        mCampaignListAdapter = new CampaignListAdapter(mCampaignArray, mActivity, mActivity);
        mCampaignListView.setAdapter(mCampaignListAdapter);

        initCampaignListHeadView();
    }

    /***
     * 出行列表Head中的类型GridView
     */
    private void initCampaignGridView() {

        // The order here fixes what each position opens in the mCampaignTypeGv click listener.
        String[] texts = new String[]{"度假", "住宿", "门票", "抢购", "定制"};

        SimpleAdapter simpleAdapter = initGridView(texts, new int[]{
                R.drawable.travel_list_icon, R.drawable.hotel_list_icon,
                R.drawable.ticket_list_icon, R.drawable.rush_list_icon, R.drawable.custom_list_icon}, 1);

        mCampaignTypeGv.setAdapter(simpleAdapter);
    }

    // 出行的headView
    private void initCampaignListHeadView() {
        // Three header views are built: the banner header, the type grid and a view with two fixed
        // web links. They are added to the list in that order at the end of this method.
        mCampaignListHeadView = View.inflate(mActivity, R.layout.view_campaign_head, null);
        mCampaignListBanlvHeadView = View.inflate(mActivity, R.layout.view_campaign_banlv_head, null);
        // Both entries open fixed pages in the in-app web view. The second call also passes an
        // icon URL and a text as two extra arguments.
        mCampaignListBanlvHeadView.findViewById(R.id.banlv_campaign_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startWebViewActivity("https://h5.travelapp.example/biz/agencyPage.html?orgid=10001", "乐游自营");
            }
        });

        mCampaignListBanlvHeadView.findViewById(R.id.banlv_ticket_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startWebViewActivity("https://h5.travelapp.example/activity/nightScape.html", "珠江夜游", "https://h5.travelapp.example/noteshare/images/icon.png", "乐游汇集全国各地热门景点、票务、酒店、活动、线路资源和产品预订。有假期，找乐游!");
            }
        });
        top_banner = mCampaignListHeadView.findViewById(R.id.top_banner);
        top_banner.setAdapter(this);
        top_banner.setDelegate(this);

        mCampaignTypeHeadView = View.inflate(mActivity, R.layout.view_campaigntype_head, null);
        screenDatas = new ArrayList<ScreenData>();

        mCampaignTypeGv = mCampaignTypeHeadView.findViewById(R.id.campaign_type_gv);
        initCampaignGridView();
        // Header views take the first list positions, ahead of the campaign rows. The banner
        // header comes first, and getCampaignHeaderScroll reads its top.
        mCampaignListView.addHeaderView(mCampaignListHeadView);
        mCampaignListView.addHeaderView(mCampaignTypeHeadView);
        mCampaignListView.addHeaderView(mCampaignListBanlvHeadView);
    }

    /**
     * 更新Banner
     *
     * @param dataArray Banner数据
     */
    public void upDataBanner(ArrayList<BannerData> dataArray) {
        // The header is only ever made visible here; an empty list leaves it as it was, and
        // hideBanner hides it. Autoplay needs more than one item, so a single banner stays still.
        // The tip strings are the banner names in the same order as the data.
        if (dataArray.size() > 0) {
            mCampaignListHeadView.setVisibility(View.VISIBLE);
        }
        if (dataArray.size() > 1) {
            top_banner.setAutoPlayAble(true);
        } else {
            top_banner.setAutoPlayAble(false);
        }
        ArrayList<String> tips = new ArrayList<>();
        for (int i = 0; i < dataArray.size(); i++) {
            tips.add(dataArray.get(i).name);
        }
        top_banner.setData(dataArray, tips);
    }

    private void setBannerViews(ArrayList<BannerData> dataArray, RadioGroup mCampaignIndicator, ArrayList<View> mCampaignBannersArray, CampaignPageBannerAdapter mCampaignPageBannerAdapter) {
        for (int i = 0; i < dataArray.size(); i++) {
            View v = View.inflate(mActivity, R.layout.view_campaign_banner_item, null);
            v.setTag(dataArray.get(i));
            ImageView bannerImageView = v.findViewById(R.id.banner_item_imageview);
            ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(((BannerData) v.getTag()).imgurl, "_M"), bannerImageView);
            TextView bannerTitleTextView = v.findViewById(R.id.banner_title_textview);
            bannerTitleTextView.setText(((BannerData) v.getTag()).name);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((BannerData) v.getTag()).type.contains("APPACTIVITYINDEX") && ((BannerData) v.getTag()).linktype.equals("ACTIVITY")) {
                        mActivity.showCampaign(Integer.parseInt(((BannerData) v.getTag()).url));
                    } else if (((BannerData) v.getTag()).type.contains("APPVIPINDEX") && ((BannerData) v.getTag()).linktype.equals("ACTIVITY")) {
                        mActivity.showCampaign(Integer.parseInt(((BannerData) v.getTag()).url));
                    } else if (((BannerData) v.getTag()).type.contains("APPVIPINDEX") && ((BannerData) v.getTag()).linktype.equals("EVENT")) {
                        mActivity.showTravel(Integer.parseInt(((BannerData) v.getTag()).url), ((BannerData) v.getTag()).id, 0, -1, 1, false);

                    } else if (((BannerData) v.getTag()).type.contains("APPACTIVITYINDEX") && ((BannerData) v.getTag()).linktype.equals("PAGE")) {
                        openInsuranceDetailsWebViewActivity(((BannerData) v.getTag()).url, ((BannerData) v.getTag()).name);
                    }
                }
            });
            bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RadioButton indicatoe = (RadioButton) View.inflate(mActivity, R.layout.view_indicator, null);
            if (i == 0) {
                indicatoe.setChecked(true);
            }
            indicatoe.setId(i);
            RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(DPUtil.dip2px(mActivity, 5), DPUtil.dip2px(mActivity, 5));
            p.setMargins(DPUtil.dip2px(mActivity, 5), DPUtil.dip2px(mActivity, 5), DPUtil.dip2px(mActivity, 5), DPUtil.dip2px(mActivity, 5));
            mCampaignIndicator.addView(indicatoe, p);
            mCampaignBannersArray.add(v);
        }
        if (mCampaignPageBannerAdapter != null) {
            mCampaignPageBannerAdapter.notifyDataSetChanged();
        }
    }

    public void hideBanner() {
        // Counterpart to upDataBanner, which never hides the header itself.
        mCampaignListHeadView.setVisibility(View.GONE);
    }

    public String getKey() {
        // loadMoreCampaign reads the key here at request time, so an added page uses the field's
        // current text.
        return mSearchEditText.getText().toString();
    }

    /**
     * 条件搜索时刷新出行列表
     *
     * @param key 搜索关键字
     */
    public void refreshCampaignListViewByKey(String key) {
        // Resets to page 1 and turns load-more off until updataCampaignArray sees the new page. It
        // also refetches both banner sources.
        mCampaignPageNum = 1;
        mCampaignListView.setPullLoadEnable(false);
        mActivity.getSearchCampaign(mActivity, mCampaignPageNum, CAMPAIGNPAGSIZE, key, REFRESH);
        mActivity.getCampaignBanner();
        mActivity.getCampaignTypeBanner();
    }

    /**
     * CampaignList LoadMore
     */
    public void loadMoreCampaign() {
        // The page number advances before the request. For example, after a refresh loads page 1,
        // the first load-more asks for page 2 with the current search text.
        mCampaignPageNum = mCampaignPageNum + 1;
        mActivity.getSearchCampaign(mActivity, mCampaignPageNum, CAMPAIGNPAGSIZE, getKey(), LOADINGMORE);
    }

    /**
     * 刷新出行列表
     *
     * @param array 出行数据
     * @param tip   为空时隐藏无出行提示，否则清空列表并显示提示
     */
    public void updataCampaignArray(ArrayList<CampaignData> array, String tip) {
        // Ends the pull-down header whatever the result is.
        mCampaignListView.stopRefresh();
        // A non-empty result replaces the rows, while an empty one keeps the current rows and only
        // turns load-more off. With the page size of 10, a 10-row result enables load-more and a
        // 7-row result disables it.
        if (array.size() > 0) {
            mCampaignArray.clear();
            mCampaignArray.addAll(array);
            // A first page shorter than one full page means there is nothing more to load.
            if (mCampaignArray.size() >= CAMPAIGNPAGSIZE) {
                mCampaignListView.setPullLoadEnable(true);
            } else {
                mCampaignListView.setPullLoadEnable(false);
            }
        } else {
            mCampaignListView.setPullLoadEnable(false);
        }
        if (mCampaignListAdapter != null) {
            mCampaignListAdapter.notifyDataSetChanged();
        }
        // An empty tip hides the no-campaign placeholder. Any other tip goes to setNoCampaign,
        // which also clears the rows just added. tip must not be null, since equals is called on
        // it.
        if (tip.equals("")) {
            NoCampaign();
        } else {
            setNoCampaign();
        }

    }

    /**
     * 加载更多更新出行数据
     *
     * @param array 出行数据
     */
    public void updataLoadMoreCampaignArray(ArrayList<CampaignData> array) {
        // Appends the batch. Unlike a refresh, it judges by batch size rather than total: a batch
        // of 10 keeps load-more on and a batch of 3 ends it, whatever the total.
        mCampaignListView.stopLoadMore();
        if (array.size() > 0) {
            mCampaignArray.addAll(array);
            if (array.size() >= CAMPAIGNPAGSIZE) {
                mCampaignListView.setPullLoadEnable(true);
            } else {
                mCampaignListView.setPullLoadEnable(false);
            }
        } else {
            mCampaignListView.setPullLoadEnable(false);
        }
        if (mCampaignListAdapter != null) {
            mCampaignListAdapter.notifyDataSetChanged();
        }
    }

    public void refreshTravelListView() {
        // Page 1 of the travel pager holds the FriendFragment, so this cast depends on the order
        // in initFragments.
        FriendFragment masterFragment = (FriendFragment) fragments.get(1);
        masterFragment.refreshMasterListView();
    }

    public void refreshMasterListView() {
        MasterFragment masterFragment = (MasterFragment) fragments.get(0);
        masterFragment.refreshMasterListView();
    }

    public void setHasFetchData(boolean hasFetchData) {
        // Sets the fetch flag on page 1's fragment and then clears that fragment's data.
        FriendFragment masterFragment = (FriendFragment) fragments.get(1);
        masterFragment.setHasFetchData(hasFetchData);
        masterFragment.clearData();
    }


    /**
     * 切回第一页并重置选中状态
     */
    public void exitLoad() {
        // Applies the same styling as tapping the first choice and returns to page 0, without any
        // login check.
        mTravelViewPager.setCurrentItem(0);
        mMasterSelectTv.setTextColor(Color.parseColor("#1e9bfa"));
        mMasterSelectLine.setVisibility(View.VISIBLE);
        mNormalSelectTv.setTextColor(Color.parseColor("#666666"));
        mNormalSelectLine.setVisibility(View.GONE);
    }

    /**
     * 显示刷新提示，1秒后隐藏
     *
     * @param tip 提示文字
     */
    public void refreshTipTv(String tip) {
        // Each call creates a new Timer whose thread waits 1000 ms. The hide runs through
        // runOnUiThread because the TimerTask runs on the Timer's own thread. The local timer is
        // captured so each task cancels its own Timer, even after a later call has replaced
        // mRefreshTimer.
        mRefreshView.setVisibility(View.VISIBLE);
        mRefreshTv.setText(tip);
        final Timer timer = new Timer();
        mRefreshTimer = timer;
        mRefreshTask = new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setVisibility(View.GONE);
                        timer.cancel();
                        cancel();
                    }
                });
            }
        };
        mRefreshTimer.schedule(mRefreshTask, 1000);
    }

    /**
     * Works like refreshTipTv for the article tip view. Both methods share the mRefreshTimer and
     * mRefreshTask fields, so these hold only the last task scheduled by either one.
     */
    public void refreshArticleTipTv(String tip) {
        mArticleRefreshView.setVisibility(View.VISIBLE);
        mArticleRefreshTv.setText(tip);
        final Timer timer = new Timer();
        mRefreshTimer = timer;
        mRefreshTask = new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mArticleRefreshView.setVisibility(View.GONE);
                        timer.cancel();
                        cancel();
                    }
                });
            }
        };
        mRefreshTimer.schedule(mRefreshTask, 1000);
    }

    /**
     * Builds a fresh adapter from the list: one ArticleFragment per category id, with titles in
     * the same order. For example, three categories give three pages titled by their names.
     */
    public void updataArticleType(ArrayList<ArticleType> array) {
        mArticleTypeArray = new ArrayList<>();
        ArrayList<String> articleTypeList = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        mArticleTypeArray.addAll(array);
        for (int i = 0; i < array.size(); i++) {
            ArticleFragment instance = ArticleFragment.getInstance(array.get(i).id);
            fragments.add(instance);
            articleTypeList.add(array.get(i).name);
        }

        // The pager gets its adapter before the tab strip is bound, so the strip reads the titles
        // of the new pages.
        mArticleAdpter = new MyPagerAdapter(mActivity.getSupportFragmentManager(), fragments, articleTypeList);
        mArticleVp.setAdapter(mArticleAdpter);
        mArticleTab.setViewPager(mArticleVp);
    }

    /**
     * Pager adapter for the article categories. fragments and typeList must be the same length,
     * since getCount counts fragments while getPageTitle indexes typeList.
     */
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

        // 不销毁页面，保留已创建的Fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


    public void updataNewMessageTip() {
        // Shows the message dot and the shared dot on the user tab. Clicks on the messages entry,
        // the user tab or the download entry clear them.
        mNewMessageTipView.setVisibility(View.VISIBLE);
        mDownLoadTaskTipsView.setVisibility(View.VISIBLE);
    }

    public void updataNewFriendInviteTip() {
    }


    public void setDefualtTab(int tab) {
        // The explicit updateTab call also restyles the indicators when the requested tab is
        // already current and no change event fires.
        mBottomTab.setCurrentTab(tab);
        updateTab(mBottomTab);
    }

    public void updataUserLogoAndName(String logourl, String name) {
        // The logo URL passes through StringUtil.changeImageSize with "_S" before loading into the
        // round avatar view.
        ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(logourl, "_S"), mHeadPhotoImageView);
        mUserNameTextView.setText(name);
    }


    @Override
    public void initBaseContentView() {
        // Must run after setContentView, since it reads from the current layout.
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }

    public void updataDownLoadTaskCount() {
        mDownLoadTaskCountView.setVisibility(View.VISIBLE);
        mDownLoadTaskTipsView.setVisibility(View.VISIBLE);
    }

    public void stopRefreshCampainListView() {
        mCampaignListView.stopRefresh();
    }

    public void setLocText(String city) {
        // Uses the same three-character cut as initView, but without the empty-city case. For
        // example, a four-character name shows three characters plus "...".
        if (city.length() > 3) {
            mLocTextView.setText(city.substring(0, 3) + "...");
        } else {
            mLocTextView.setText(city);
        }
    }

    public void setNoCampaign() {
        // Clears the rows, refreshes the adapter and shows the placeholder. updataCampaignArray
        // calls it whenever a non-empty tip comes with the result.
        mCampaignArray.clear();
        mCampaignListAdapter.notifyDataSetChanged();
        mNoCamapin.setVisibility(View.VISIBLE);
    }

    public void NoCampaign() {
        mNoCamapin.setVisibility(View.GONE);
    }

    public void openInsuranceDetailsWebViewActivity(String url, String title) {
        // Opens WebViewActivity with the title, url and flag 4. Banner items with linktype PAGE
        // reach this method.
        Intent openWebView = new Intent(mActivity, WebViewActivity.class);
        openWebView.putExtra("title", title);
        openWebView.putExtra("url", url);
        openWebView.putExtra("flag", 4);
        mActivity.startActivity(openWebView);

    }

    /***
     * 获取滚动的高度
     *
     * @return 高度
     */
    private int getCampaignHeaderScroll() {
        // Returns the banner header's upward scroll in pixels. It returns 0 before the header
        // exists, -1 when the header's top is below its rest position, and otherwise the absolute
        // top. For example, a top of -80 gives 80, and a top of 20 gives -1.
        if (mCampaignListHeadView == null) {
            return 0;
        } else {
            int distance = mCampaignListHeadView.getTop();
            return distance > 0 ? -1 : Math.abs(distance);
        }
    }

    public void updataPayInfo(AboutInfo aboutPayInfo) {
        // Keeps the credit balance for the credit page extra. The coupon count gets a sheet-count
        // suffix, and the wallet balance gets a yen prefix.
        creditBalanceNum = aboutPayInfo.creditbalance;
        mMyCouponTv.setText(aboutPayInfo.membercouponnum + "张");
        mMyCreditTv.setText(aboutPayInfo.creditbalance + "");
        mMyWalletTv.setText("¥" + aboutPayInfo.balance);
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable BannerData model, int position) {
        // A null model leaves the item view unchanged.
        if (model != null) {
            ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(model.imgurl, "_M"), itemView);
        }
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable BannerData model, int position) {
        if (model != null) {
            // ACTIVITY links on either index type open a campaign, EVENT links on the VIP index
            // open a travel, and PAGE links on the activity index open the web view; any other
            // combination does nothing. For the first three cases, url must hold a decimal
            // integer, since Integer.parseInt throws NumberFormatException otherwise. type and
            // linktype must be non-null.
            if (model.type.contains("APPACTIVITYINDEX") && model.linktype.equals("ACTIVITY")) {
                mActivity.showCampaign(Integer.parseInt(model.url));
            } else if (model.type.contains("APPVIPINDEX") && model.linktype.equals("ACTIVITY")) {
                mActivity.showCampaign(Integer.parseInt(model.url));
            } else if (model.type.contains("APPVIPINDEX") && model.linktype.equals("EVENT")) {
                mActivity.showTravel(Integer.parseInt(model.url), model.id, 0, -1, 1, false);
            } else if (model.type.contains("APPACTIVITYINDEX") && model.linktype.equals("PAGE")) {
                openInsuranceDetailsWebViewActivity(model.url, model.name);
            }
        }
    }
}
