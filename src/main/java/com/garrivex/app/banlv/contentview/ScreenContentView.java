/*
 * Builds and drives a campaign filter screen for its owning activity: it sets the layout, wires a
 * search box, a location picker and a pull-to-load list, and fades a header bar as the list's
 * banner header scrolls away. A search, or clearing the search text, resets to page 1 and asks the
 * activity to fetch; load-more increments the page first. Results come back through
 * updataLoadMoreCampaignArray. It appends them to the list the adapter shares, shows an empty view
 * when nothing has arrived, and enables further paging only after a full page of 10. The displayed
 * city text is also the query's city, with "全国" sent as an empty string.
 */
package com.garrivex.app.banlv.contentview;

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
import com.garrivex.app.banlv.activity.ScreenActivity;
import com.garrivex.app.banlv.adapter.ScreenAdapter;
import com.garrivex.app.banlv.bean.CampaignData;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.PictureUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 活动筛选页面
 */
public class ScreenContentView extends BaseContentView {
	/**
	 * Minimum gap in milliseconds between two accepted search-key presses; a press within 1000 ms
	 * of the last accepted one is ignored.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	// 搜索页面单页返回数据
	private static int CAMPAIGNPAGSIZE = 10;

	private WeakReference<ScreenActivity> mWeakReference;
	/**
	 * Strong reference taken from the weak one, so the activity stays reachable for as long as
	 * this object lives.
	 */
	private ScreenActivity mActivity;

	/**
	 * Page number for the next request: reset to 1 on refresh and incremented before each
	 * load-more.
	 */
	public int mCampaignPageNum = 1;
	private long lastClickTime = 0;

	private View mBackView;
	// 列表

	private XListView mCampaignListView;

	/**
	 * Backing list shared with the adapter by reference; it is cleared and appended in place so
	 * notifyDataSetChanged picks up the changes.
	 */
	private ArrayList<CampaignData> mCampaignDatas;

	private ScreenAdapter adapter;
	private EditText mSearchEv;

	private View mEmptyView;
	private ImageView mEmptyImageView;
	private TextView mEmptyTextView;
	// 定位
	private TextView mLocTextView;
	private View mLocIv;
	// 背景
	private View mHeadBgView;
	// 标题
	private View mHeadTitleView;
	// 返回图标
	private ImageView mBackIv;

	public ScreenContentView(ScreenActivity activity) {
		this.mWeakReference = new WeakReference<ScreenActivity>(activity);
		mActivity = mWeakReference.get();
		// initView must run before setListener, because the listeners attach to views that
		// initView looks up.
		initView();
		setListener();
	}

	private void setListener() {

		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.finish();
			}
		});

		mSearchEv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// Example: if the last accepted press was at 5000 ms, a press at 5800 gives
					// 800, which is not over 1000, so it is ignored; a press at 6100 is accepted.
					if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
						lastClickTime = currentTime;
						String searchContent = mSearchEv.getText().toString()
								.trim();
						refreshCampaignListViewByKey(searchContent);
					}
					break;
				default:
					break;
				}
				// Returns true for every action id, so the event is always consumed.
				return true;
			}
		});

		mSearchEv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String searchContent = mSearchEv.getText().toString().trim();
				// A reload fires only when the trimmed text becomes empty, so clearing the box
				// restores the unfiltered list; non-empty text waits for the search key.
				if (searchContent.equals("")) {
					refreshCampaignListViewByKey(searchContent);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mCampaignListView
				.setXListViewListener(new com.garrivex.app.banlv.ui.xlistview.XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh only ends the refresh animation; no data is reloaded.
						mCampaignListView.stopRefresh();
					}

					@Override
					public void onLoadMore() {
						// 加载下一页
						String searchContent = getSearchKey();
						// The page is incremented before the request so that the next page is
						// asked for; it stays advanced even if that page comes back empty.
						mCampaignPageNum++;
						loadMoreCampaignListViewByKey(searchContent);
					}
				});

		mCampaignListView
				.setOnScrollListener(new XListView.OnXScrollListener() {
					@Override
					public void onXScrolling(View view) {

					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// The header fades in over the first 150 dp of scroll. Example: if 150 dp
						// is 450 px and 225 px have scrolled, alpha is 0.5. When the header sits
						// below the top, scroll is -1, which gives a negative ratio and hides the
						// bar.
						if (getCampaignHeaderScroll() <= DPUtil.dip2px(
								mActivity, 150)) {
							float height = getCampaignHeaderScroll()
									/ (float) DPUtil.dip2px(mActivity, 150);
							mHeadBgView.setAlpha(height);
							// At exactly zero the back icon is btn_back; any positive fade
							// switches it to btn_blue_back.
							if (height == 0) {
								mHeadBgView.setVisibility(View.VISIBLE);
								mHeadTitleView.setVisibility(View.VISIBLE);
								mBackIv.setImageResource(R.drawable.btn_back);
							} else if (height > 0) {
								mHeadTitleView.setVisibility(View.VISIBLE);
								mHeadBgView.setVisibility(View.VISIBLE);
								mBackIv.setImageResource(R.drawable.btn_blue_back);
							} else {
								mHeadTitleView.setVisibility(View.GONE);
								mHeadBgView.setVisibility(View.GONE);
							}
						} else {
							// Past 150 dp the background stays fully opaque.
							mHeadBgView.setAlpha(1f);
						}
					}
				});

		mLocTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.seclectLoacatin();
			}
		});
		mLocIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.seclectLoacatin();
			}
		});
	}

	/**
	 * 当前活动列表头部距离顶部距离
	 */
	public int getCampaignHeaderScroll() {
		int scrollY;
		// Returns 0 with no header and -1 when the header top is below the list top. Otherwise it
		// returns the pixels scrolled off the top.
		if (mListHeadView == null) {
			scrollY = 0;
		} else {
			int top = mListHeadView.getTop();
			if (top > 0) {
				scrollY = -1;
			} else {
				scrollY = Math.abs(top);
			}
		}
		return scrollY;
	}

	private void initView() {
		// setContentView must precede the findViewById calls, or they return null.
		mActivity.setContentView(R.layout.activity_screen);
		mBackView = mActivity.findViewById(R.id.back_btn);
		mBackIv = mActivity.findViewById(R.id.back_iv);
		mSearchEv = (EditText) mActivity
				.findViewById(R.id.search_content_edittext);
		mCampaignListView = (XListView) mActivity
				.findViewById(R.id.screen_data_listview);
		mHeadBgView = mActivity.findViewById(R.id.head_bg_view);
		mHeadTitleView = mActivity.findViewById(R.id.head_title_view);
		mEmptyView = mActivity.findViewById(R.id.emtry_view);
		mEmptyImageView = mActivity.findViewById(R.id.emtry_iv);
		mEmptyTextView = mActivity.findViewById(R.id.emtry_tv);
		mLocTextView = mActivity.findViewById(R.id.loc_textview);

		// An empty city is shown as "全国"; a null city would throw here.
		if (mActivity.getCity().equals("")) {
			mLocTextView.setText("全国");
		} else {
			mLocTextView.setText(mActivity.getCity());
		}
		mLocIv = mActivity.findViewById(R.id.loc_iv);

		mCampaignDatas = new ArrayList<CampaignData>();
		adapter = new ScreenAdapter(mCampaignDatas, 104, mActivity);
		mCampaignListView.setAdapter(adapter);

		// 添加列表头
		initHeadView();

		initLoadingDialog(true, mActivity);
	}

	private View mListHeadView;
	private ImageView mBannerImageView;

	private void initHeadView() {
		mListHeadView = View.inflate(mActivity, R.layout.view_campaign_screen_head,
				null);
		mBannerImageView = (ImageView) mListHeadView
				.findViewById(R.id.banner_imageview);
		// The header is 30% of the window height; for example, a 2000 px window gives 600 px.
		int height = (int) (MeasureUtil.getWindowHeight(mActivity) * 0.3f);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height);
		mListHeadView.setLayoutParams(params);
		mCampaignListView.addHeaderView(mListHeadView);
	}

	/**
	 * 加载更多活动列表
	 */
	public void loadMoreCampaignListViewByKey(String key) {
		// Paging is disabled while a request is outstanding; updataLoadMoreCampaignArray
		// re-enables it when a full page arrives.
		mCampaignListView.setPullLoadEnable(false);
		String city = mLocTextView.getText().toString();
		// "全国" is mapped back to an empty city so the query carries no city filter.
		if (city.equals("全国")) {
			city = "";
		}
		// The campaign type comes from the launching intent and defaults to 0.
		mActivity.getScreenTypeList(
				mActivity.getIntent().getIntExtra("campaignType", 0), key,
				city, mCampaignPageNum, CAMPAIGNPAGSIZE);
	}

	/**
	 * 刷新活动列表
	 */
	public void refreshCampaignListViewByKey(String key) {
		// Clearing and notifying before the request empties the list on screen at once.
		mCampaignDatas.clear();
		adapter.notifyDataSetChanged();
		mCampaignPageNum = 1;
		mCampaignListView.setPullLoadEnable(false);
		String city = mLocTextView.getText().toString();
		if (city.equals("全国")) {
			city = "";
		}
		mActivity.getScreenTypeList(
				mActivity.getIntent().getIntExtra("campaignType", 0), key,
				city, mCampaignPageNum, CAMPAIGNPAGSIZE);
	}

	/**
	 * 当前搜索关键字
	 */
	public String getSearchKey() {
		return mSearchEv.getText().toString().trim();
	}

	@Override
	public void initBaseContentView() {
	}

	public void updataLoadMoreCampaignArray(ArrayList<CampaignData> dataArray) {
		// A short page marks the end of results: 7 of 10 disables load-more, while exactly 10
		// keeps it on even if the next page turns out empty.
		if (dataArray.size() < CAMPAIGNPAGSIZE) {
			mCampaignListView.setPullLoadEnable(false);
		} else {
			mCampaignListView.setPullLoadEnable(true);
		}

		mCampaignDatas.addAll(dataArray);
		// Checks the accumulated list, so an empty later page does not show the empty view when
		// earlier pages had items.
		if (mCampaignDatas.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			setEmtryTip();
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	private void setEmtryTip() {
		mEmptyImageView.setImageResource(R.drawable.empty_campaign_icon);
		mEmptyTextView.setText("暂时还没有相关活动");
	}

	public void setLocText(String location) {
		mLocTextView.setText(location);
	}

	public void updataBanner(String bannerUrl) {
		// A null or empty URL falls back to the bundled cover drawable.
		if (bannerUrl == null || bannerUrl.equals("")) {
			mBannerImageView.setImageBitmap(PictureUtil.readBitMap(mActivity,
					R.drawable.cover_backgroud));
		} else {
			ImageLoader.getInstance().displayImage(bannerUrl, mBannerImageView);
		}
	}
}
