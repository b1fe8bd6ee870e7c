/*
 * Builds the "my collections" screen on its activity: it sets the layout, wires a swipe-menu list
 * backed by one ArrayList shared with the adapter, and hands every data request back to the
 * activity. Paging starts at page 1 with ten items per page. The activity fetches each page and
 * passes it to upDataMyCollcetCampaignList, which appends it, while refreshMyCollcetCampaignList
 * clears the list and restarts at page 1. A single item is removed through its swipe button, whose
 * row is kept in mPosition until deleteCampaignList runs; batch removal goes through an edit mode
 * in which the adapter collects checked ids.
 */
package com.garrivex.app.banlv.contentview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyCollectCampaignActivity;
import com.garrivex.app.banlv.adapter.CollectCampaignListAdapter;
import com.garrivex.app.banlv.bean.CollectCampaignData;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvirix.toolset.util.DPUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyCollecetCampaignContentView extends BaseContentView {

    // 我的收藏列表
    private SwipeMenuListView mMyCollectCampaignListView;

    /**
     * The same list instance is handed to the adapter, so changes made here are what the list
     * shows after notifyDataSetChanged.
     */
    private ArrayList<CollectCampaignData> mMyCollectCampaignArray;

    private CollectCampaignListAdapter mMyCollectCampaignListAdapter;

    /**
     * Page most recently requested; loadMoreMyCollcetCampaign increments it before asking, so the
     * first load-more asks for page 2.
     */
    private int mMyCollectCampaignPageNum = 1;

    private final int MYCOLLECTCAMPAIGNPAGESIZE = 10;

    private SwipeMenuCreator mListItemButtonCreator;

    private View mNoDataTipsView ;

    private WeakReference<MyCollectCampaignActivity> mWeakReference;

    private MyCollectCampaignActivity mActivity;

    private TextView mTitleTextView;

    private View mBackBtn;

    private View mModeSeclectView;

    private View mModeCanleView;

    private TextView mDeleteView;

    /**
     * True while a next-page request is pending, or after a short page has marked the end; while
     * true, reaching the bottom requests nothing.
     */
    private boolean isLoadingMore;

    /**
     * Row whose swipe delete button was tapped last, read later by deleteCampaignList.
     */
    private int mPosition;

    public MyCollecetCampaignContentView(MyCollectCampaignActivity activity) {

        mWeakReference = new WeakReference<>(activity);
        // 获取具体的操作实例
        mActivity = mWeakReference.get();

        // Views must be looked up before setListener attaches handlers to them, which fixes this
        // order.
        initBaseContentView();

        setListener();
    }

    private void setListener() {

        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mModeSeclectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Entering edit mode swaps the select control for the cancel control, shows the
                // delete button and makes the adapter treat taps as check toggles.
                mModeCanleView.setVisibility(View.VISIBLE);
                mModeSeclectView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);

                mMyCollectCampaignListAdapter.setmEditAble(true);

            }
        });

        mModeCanleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Leaving edit mode reverses those three visibility changes and turns checking off
                // in the adapter.
                mModeCanleView.setVisibility(View.GONE);
                mModeSeclectView.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.GONE);
                mMyCollectCampaignListAdapter.setmEditAble(false);

            }
        });

        mDeleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<String> deleteIds = mMyCollectCampaignListAdapter.getmDeleteIds();
                // Joins the checked ids with commas and no trailing separator, so ids 12 and 7
                // become "12,7"; with nothing checked only a toast is shown.
                if (deleteIds.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < deleteIds.size(); i++) {
                        String id = deleteIds.get(i);
                        builder.append(id);
                        if (i != deleteIds.size() - 1) {
                            builder.append(",");
                        }

                    }
                    mActivity.cancelAllCollect(builder.toString());
                } else {
                    Toast.makeText(mActivity, "请至少选择一个取消收藏", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mMyCollectCampaignListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                mMyCollectCampaignListView.closeMenu();

                // Kept so deleteCampaignList can remove this row after the activity handles the
                // cancellation; the menu index is not read because the creator adds a single
                // button.
                mPosition = position;

                mActivity.cancelCollect(
                        mMyCollectCampaignArray.get(position).activityid + ""
                        , mMyCollectCampaignArray.get(position).type);
            }
        });

        mMyCollectCampaignListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {

                // 当不滚动时
                if (state == SCROLL_STATE_IDLE) {

                    // Fires only when scrolling stops with the last array item visible, and the
                    // flag blocks a second request until upDataMyCollcetCampaignList clears it.
                    if (mMyCollectCampaignListView.getLastVisiblePosition() == mMyCollectCampaignArray
                            .size() - 1) {
                        if (!isLoadingMore) {
                            isLoadingMore = true;
                            loadMoreMyCollcetCampaign();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mMyCollectCampaignListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // In edit mode a tap toggles the row's check; otherwise the row position and its
                // data go to the activity.
                if (mMyCollectCampaignListAdapter.getEidtAble()) {
                    mMyCollectCampaignListAdapter.setCheck(position);
                } else {
                    mActivity.startTypeActivity(position, mMyCollectCampaignArray.get(position));
                }

            }
        });

    }

    @Override
    public void initBaseContentView() {

        // The layout must be set before any findViewById call below can find its views.
        mActivity.setContentView(R.layout.activity_mycollect_campaign);

        mTitleTextView = mActivity.findViewById(R.id.title_textview);
        // 设置标题
        mTitleTextView.setText("我的收藏");
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        
        mModeSeclectView = mActivity.findViewById(R.id.mode_seclect_view);
        mModeCanleView = mActivity.findViewById(R.id.mode_canle_view);
        mDeleteView = mActivity.findViewById(R.id.delete_view);
        
        // 初始化收藏列表
        initMyCollcetCampaignList();

        // 加载框
        initLoadingDialog(false, mActivity);

    }

    // 初始化我的收藏列表
    private void initMyCollcetCampaignList() {

        // 无数据提示
        mNoDataTipsView = View.inflate(mActivity, R.layout.view_no_data_tip_view, null);

        mMyCollectCampaignListView = (SwipeMenuListView) mActivity
                .findViewById(R.id.my_collect_campaign_listview);

        creatListItemButton();

        // 收藏列表数据
        mMyCollectCampaignArray = new ArrayList<>();
        // 列表的适配器
        mMyCollectCampaignListAdapter = new CollectCampaignListAdapter(mMyCollectCampaignArray, mActivity);
        mMyCollectCampaignListView.setAdapter(mMyCollectCampaignListAdapter);

    }

    // 创建删除item按钮
    private void creatListItemButton() {

        // Each row's swipe menu gets one red button, 80 dp wide, with a white title at size 14.
        mListItemButtonCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mActivity.getApplicationContext());

                deleteItem.setBackground(new ColorDrawable(mActivity.getResources().getColor(R.color.red_e53f39)));

                deleteItem.setWidth(DPUtil.dip2px(mActivity, 80.0F));

                deleteItem.setTitle("删除");

                deleteItem.setTitleSize(14);

                deleteItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mMyCollectCampaignListView.setMenuCreator(mListItemButtonCreator);

    }

    public void loadMoreMyCollcetCampaign() {

        // Incremented before the request, so successive load-mores ask for pages 2, 3 and so on.
        mMyCollectCampaignPageNum++;

        mActivity.getMyCollectCampaign(mMyCollectCampaignPageNum,
                MYCOLLECTCAMPAIGNPAGESIZE);
    }

    public void refreshMyCollcetCampaignList() {
        // Resets paging and empties the shared list at once, so old rows disappear before the
        // first page arrives.
        mMyCollectCampaignPageNum = 1;
        mMyCollectCampaignArray.clear();
        mMyCollectCampaignListAdapter.notifyDataSetChanged();

        mActivity.getMyCollectCampaign(mMyCollectCampaignPageNum,
                MYCOLLECTCAMPAIGNPAGESIZE);

    }

    public void upDataMyCollcetCampaignList(ArrayList<CollectCampaignData> array) {

        // A full page of 10 or more keeps loading open; a shorter page, e.g. 4 items, sets the
        // flag so no further page is requested. An empty response leaves the flag unchanged.
        if (array.size() > 0) {
            mMyCollectCampaignArray.addAll(array);
            if (array.size() >= MYCOLLECTCAMPAIGNPAGESIZE) {
                isLoadingMore = false;
            } else {
                isLoadingMore = true;
            }
        }
        if (mMyCollectCampaignListAdapter != null) {
            mMyCollectCampaignListAdapter.notifyDataSetChanged();
        }

        // The no-data view is shown as a list header while nothing is collected and is taken off
        // once rows exist.
        if (mMyCollectCampaignArray.size() == 0) {
            mMyCollectCampaignListView.addHeaderView(mNoDataTipsView);
        } else {
            mMyCollectCampaignListView.removeHeaderView(mNoDataTipsView);
        }

    }

    public void deleteCampaignList() {
        // Removes the row recorded by the last swipe-button tap.
        mMyCollectCampaignArray.remove(mPosition);
        mMyCollectCampaignListAdapter.notifyDataSetChanged();
    }

    public void clearList() {
        mMyCollectCampaignListAdapter.clearList();
    }

}
