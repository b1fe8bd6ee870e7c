/*
 * Builds the ticket list screen on the given activity: it sets the layout, finds the views, binds
 * a TicketAdapter to mTicketDatas and adds a banner header sized to 30% of the window height. A
 * new search, a load-more or a changed city label becomes a call to the activity's getTicketList
 * with keyword, city and page number. updataLoadMoreCampaignArray appends a returned page,
 * switches load-more on or off and shows the empty view. Scrolling the header fades the top bar
 * in. The share button asks the activity for share data, shareCampaign opens a ShareDialog with
 * this view as listener, and the share callbacks hand the content to the QQ, WeChat and Sina
 * helpers.
 */
package com.garrivex.app.banlv.contentview;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.TicketListActivity;
import com.garrivex.app.banlv.adapter.TicketAdapter;
import com.garrivex.app.banlv.bean.ShareInfo;
import com.garrivex.app.banlv.bean.TicketDatas;
import com.garrivex.app.banlv.ui.dialog.ShareDialog;
import com.garrivex.app.banlv.ui.dialog.ShareListener;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.PictureUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.qqutil.share.QQShareUtil;
import com.telvirix.sinautil.share.SinaShareUtil;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;
import com.telvirix.toolset.util.PhoneInfoUtil;
import com.telvirix.wechatutil.wechatshare.WeChatShareUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class TicketContentView extends BaseContentView implements ShareListener {
    private View mHeadBgView;
    private View mHeadTitleView;
    private EditText mSearchEv;
    private TextView mLocTextView, mEmptyTextView;
    private View mLocIv, mBackView, mShareView, mEmptyView;
    private ImageView mBannerImageView;
    private ImageView mShareIv, mBackIv, mEmptyImageView;
    private XListView mCampaignListView;
    private View mListHeadView;
    private TicketAdapter adapter;
    private ArrayList<TicketDatas> mTicketDatas;
    /**
     * Rows requested per page.
     */
    private static int CAMPAIGNPAGSIZE = 10;

    /**
     * 1-based page index sent with every request; reset to 1 by a new search and incremented
     * before each load-more request.
     */
    public int mCampaignPageNum = 1;

    /**
     * Searches accepted less than this many milliseconds after the previous accepted one are
     * ignored.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    private WeakReference<TicketListActivity> mWeakReference;
    private TicketListActivity mActivity;

    public TicketContentView(TicketListActivity act) {

        // initView must run before setListener, because setListener attaches listeners to the
        // views that initView looks up.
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

        mSearchEv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Example: after a search accepted at 5000 ms, a press at 5800 ms (gap
                        // 800) is dropped and a press at 6001 ms (gap 1001) runs.
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTime;
                            String searchContent = mSearchEv.getText().toString().trim();
                            refreshCampaignListViewByKey(searchContent);
                        }
                        break;
                }
                // Returns true for every action id, so the editor action is consumed even when it
                // is not a search.
                return true;

            }
        });

        mSearchEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a field that is empty after trimming triggers a reload, which lists tickets
                // without a keyword; other typing waits for the search action.
                String searchContent = mSearchEv.getText().toString().trim();
                if (searchContent.equals("")) {
                    refreshCampaignListViewByKey(searchContent);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCampaignListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is switched off in initView, so this only ends the indicator and
                // loads nothing.
                mCampaignListView.stopRefresh();

            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request, so after page 1 the next load-more
                // asks for page 2.
                mCampaignPageNum++;
                loadMoreCampaignListViewByKey(getSearchKey());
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
                // getCampaignHeaderScroll returns -1 while the header sits below its top, which
                // makes Percentage negative and selects the last branch. Example: if 150dp is
                // 450px and the header top is -225, the scroll is 225 and the alpha is 0.5.
                if (getCampaignHeaderScroll() <= DPUtil.dip2px(mActivity, 150)) {
                    float Percentage = (float) getCampaignHeaderScroll() / DPUtil.dip2px(mActivity, 150);
                    mHeadBgView.setAlpha(Percentage);
                    // At 0 the background alpha is 0, so the bar is transparent and shows the
                    // plain back and share icons; any positive fraction switches to the second
                    // icon set.
                    if (Percentage == 0.0f) {
                        mHeadBgView.setVisibility(View.VISIBLE);
                        mHeadTitleView.setVisibility(View.VISIBLE);
                        mBackIv.setImageResource(R.drawable.btn_back);
                        mShareIv.setImageResource(R.drawable.share_icon);
                    } else if (Percentage > 0.0f) {
                        mHeadTitleView.setVisibility(View.VISIBLE);
                        mHeadBgView.setVisibility(View.VISIBLE);
                        mBackIv.setImageResource(R.drawable.btn_blue_back);
                        mShareIv.setImageResource(R.drawable.share_icon2);
                    } else {
                        mHeadTitleView.setVisibility(View.GONE);
                        mHeadBgView.setVisibility(View.GONE);
                    }
                } else {
                    // Past 150dp the bar stays fully opaque and the icons keep whatever the last
                    // branch above set.
                    mHeadBgView.setAlpha(1.0f);
                }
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

        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getShareInfo();
            }
        });

    }

    public void refreshCampaignListViewByKey(String searchContent) {
        // The list is cleared and redrawn before the request, so old rows disappear at once;
        // resetting to page 1 lets later load-more continue from page 2.
        mTicketDatas.clear();
        adapter.notifyDataSetChanged();
        mCampaignPageNum = 1;
        String city = mLocTextView.getText().toString();
        // "全国" (nationwide) means no city filter
        if (city.equals("全国")) {
            city = "";
        }
        mActivity.getTicketList(searchContent, city, mCampaignPageNum, CAMPAIGNPAGSIZE);
    }


    private void initView() {
        // The layout must be set before any findViewById below, or the lookups find nothing.
        mActivity.setContentView(R.layout.activity_ticket_list);
        mBackView = mActivity.findViewById(R.id.back_btn);
        mBackIv = (ImageView) mActivity.findViewById(R.id.back_iv);
        mSearchEv = (EditText) mActivity.findViewById(R.id.search_content_edittext);
        mCampaignListView = (XListView) mActivity.findViewById(R.id.screen_data_listview);
        // Both pull actions start off; updataLoadMoreCampaignArray enables load-more once a full
        // page arrives.
        mCampaignListView.setPullRefreshEnable(false);
        mCampaignListView.setPullLoadEnable(false);
        mHeadBgView = mActivity.findViewById(R.id.head_bg_view);
        mHeadTitleView = mActivity.findViewById(R.id.head_title_view);
        mEmptyView = mActivity.findViewById(R.id.emtry_view);
        mEmptyImageView = (ImageView) mActivity.findViewById(R.id.emtry_iv);
        mEmptyTextView = (TextView) mActivity.findViewById(R.id.emtry_tv);
        mLocTextView = (TextView) mActivity.findViewById(R.id.loc_textview);
        mShareView = mActivity.findViewById(R.id.share_view);
        mShareIv = (ImageView) mActivity.findViewById(R.id.share_iv);

        // An empty city is shown as "全国", and the request methods turn that label back into an
        // empty city filter.
        if (mActivity.getCity().equals("")) {
            mLocTextView.setText("全国");
        } else {
            mLocTextView.setText(mActivity.getCity());
        }

        mLocIv = mActivity.findViewById(R.id.loc_iv);
        mTicketDatas = new ArrayList<TicketDatas>();
        // The adapter holds the same list object, so clear and addAll on mTicketDatas followed by
        // notifyDataSetChanged update the rows.
        adapter = new TicketAdapter(mTicketDatas, mActivity, 0);
        mCampaignListView.setAdapter(adapter);
        initHeadView();
        initLoadingDialog(true, mActivity);
    }

    @Override
    public void initBaseContentView() {

    }

    private void initHeadView() {
        mListHeadView = View.inflate(mActivity, R.layout.view_campaign_screen_head, null);
        mBannerImageView = (ImageView) mListHeadView.findViewById(R.id.banner_imageview);
        ImageLoader.getInstance().displayImage("https://www.tripshop.example/resources/images/2017/10/12/150777950815334565_M.jpg", mBannerImageView);
        // Example: a window 1920px high gives a 576px header.
        int height = (int) (MeasureUtil.getWindowHeight(mActivity) * 0.3f);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        mListHeadView.setLayoutParams(params);
        mCampaignListView.addHeaderView(mListHeadView);
    }

    public String getSearchKey() {
        return mSearchEv.getText().toString().trim();
    }

    /**
     * How far the list header has scrolled up; -1 while the header sits below its top position.
     */
    public int getCampaignHeaderScroll() {
        // Example: a header whose top is at -120 gives 120; with no header the result is 0.
        int scrollHeight = 0;
        if (mListHeadView == null) {
            scrollHeight = 0;
        } else {
            int top = mListHeadView.getTop();
            if (top > 0) {
                scrollHeight = -1;
            } else {
                scrollHeight = Math.abs(top);
            }
        }
        return scrollHeight;
    }

    /**
     * Unlike refreshCampaignListViewByKey, this keeps the current rows and page number, so the
     * results are appended after them.
     */
    public void loadMoreCampaignListViewByKey(String key) {
        String city = mLocTextView.getText().toString();
        if (city.equals("全国")) {
            city = "";
        }
        mActivity.getTicketList(key, city, mCampaignPageNum, CAMPAIGNPAGSIZE);
    }

    public void updataLoadMoreCampaignArray(ArrayList<TicketDatas> dataArray) {
        // A full page of 10 rows enables load-more; a shorter page such as 7 rows disables it. A
        // final page of exactly 10 leads to one more request that comes back short and then
        // disables it.
        if (dataArray.size() < CAMPAIGNPAGSIZE) {
            mCampaignListView.setPullLoadEnable(false);
        } else {
            mCampaignListView.setPullLoadEnable(true);
        }
        mTicketDatas.addAll(dataArray);
        // The check runs after appending, so the empty view appears only when there are no rows at
        // all, not when a later page comes back empty.
        if (mTicketDatas.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            setEmtryTip();
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void setEmtryTip() {
        mEmptyImageView.setImageResource(R.drawable.empty_campaign_icon);
        mEmptyTextView.setText("暂时还没有相关门票");
    }

    /**
     * Only the label changes; the next refresh or load-more reads this label as the city filter.
     */
    public void setLocText(String cityName) {
        mLocTextView.setText(cityName);
    }

    public void shareCampaign(ShareInfo info) {
        // The dialog gets this view as its ShareListener, so the platform the user picks calls one
        // of the share methods below; title, summary and logo come from info while the target URL
        // is fixed.
        ShareDialog shareDialog = new ShareDialog(mActivity, this, PhoneInfoUtil.getAppName(mActivity),
                info.title,
                "https://h5.tripshop.example/ticket/ticketMall.html",
                info.summary,
                info.logo);
        shareDialog.show();
    }

    @Override
    public void shareQQ(String appName, String title, String targetUrl, String summary, String imgUrl) {
        // The image URL goes to QQ as a string; the WeChat methods fetch the image themselves.
        QQShareUtil.shareToQQ(mActivity,
                appName,
                title,
                targetUrl,
                summary,
                imgUrl);
    }

    @Override
    public void shareWeChat(final String title, final String targetUrl, final String content, final
    String path) {
        // Glide loads the image in the background, and the share is sent only from
        // onResourceReady, with a thumbnail made from the loaded bitmap.
        Glide.with(mActivity).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                final Bitmap mBitmap = PictureUtil.createBitmapThumbnail(resource, false);
                WeChatShareUtil.shareToWeChat(mActivity,
                        title,
                        targetUrl,
                        content,
                        mBitmap);
            }
        });

    }

    @Override
    public void shareFriendCircle(final String title, final String targetUrl, final String content, final String
            path) {
        // Same flow as shareWeChat, ending in a share to the WeChat friend circle.
        Glide.with(mActivity).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                final Bitmap mBitmap = PictureUtil.createBitmapThumbnail(resource, false);
                WeChatShareUtil.shareToFriendCircle(mActivity,
                        title,
                        targetUrl,
                        content,
                        mBitmap);
            }
        });

    }

    @Override
    public void shareSina(String appName, String title, String targetUrl, String content) {
        // Sina gets no image, only the app name, title, link and text.
        SinaShareUtil.shareToSina(mActivity,
                appName,
                title,
                targetUrl,
                content);
    }
}
