/*
 * Drives the team travel screen for a TeamTravelActivity: it inflates the layout, routes clicks on
 * photos, group info, back and release to activity methods, and runs a paged XListView of gallery
 * records. Pull-to-refresh asks the activity for page 1 and load-more for the page after mPage.
 * Results arrive through updateData, which replaces the list and builds the adapter, or
 * updateLoadmoreData, which appends; mPage and the load-more switch change only in those methods
 * and in refresh. updateData must run before the append, delete and like updates, since it creates
 * the adapter they use.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.TeamTravelActivity;
import com.garrivex.app.banlv.adapter.TeamTravelAdapter;
import com.garrivex.app.banlv.bean.TeamTravelinfo;
import com.garrivex.app.banlv.manger.ConstantManger;
import com.garrivex.app.banlv.ui.xlistview.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TeamTravelContentView extends BaseContentView {

    /**
     * Mode value passed to getTeamTravelMoreInfo for load-more requests, where refresh passes
     * ConstantManger.REFRESH.
     */
    public static final int LOADINGMORE = 1;
    private TextView mTitleTv;
    private TextView mGroupMemberTv;
    private TextView mPhotoNumberTv;
    private XListView mTeamTravelListView;
    private ArrayList<TeamTravelinfo.EventgalleryrecordlistBean> teamTravelInfoList;
    private final WeakReference<TeamTravelActivity> mWeakReference;
    private final TeamTravelActivity mActivity;
    private TeamTravelAdapter mTeamTravelAdapter;
    private View mAllPhotosView;
    private View mGroupInfoView;
    private ImageView mReleaseCampaignIv;
    /**
     * Number of the last page shown; reset to 1 by refresh and updateData and raised by
     * updateLoadmoreData.
     */
    private int mPage = 1;
    private View mBackView;
    private String tags;
    private boolean isIsoffical;
    private int memberId;


    public TeamTravelContentView(TeamTravelActivity activity) {
        mWeakReference = new WeakReference<TeamTravelActivity>(activity);
        mActivity = mWeakReference.get();
        initBaseContentView();
        setListener();
    }

    private void setListener() {
        mAllPhotosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startPhotoWallActivity();
            }
        });
        mGroupInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startTeamGroupMemberActivity();
            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mReleaseCampaignIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startReleaseTeamCampaignActivity();
            }
        });
        mTeamTravelListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                refreshLoadMore();
            }
        });
    }

    private void refresh() {
        // Resetting first means a refresh always asks for page 1, whatever was loaded before.
        mPage = 1;
        mActivity.getTeamTravelMoreInfo(mPage, ConstantManger.PAGSIZE, ConstantManger.REFRESH);
    }

    private void refreshLoadMore() {
        // The next page is requested; mPage advances only once that page has arrived.
        mActivity.getTeamTravelMoreInfo(mPage + 1, ConstantManger.PAGSIZE, LOADINGMORE);

    }

    @Override
    public void initBaseContentView() {
        mActivity.setContentView(R.layout.activity_teamtravel);
        teamTravelInfoList = new ArrayList<>();
        mTitleTv = mActivity.findViewById(R.id.title_textview);
        mBackView = mActivity.findViewById(R.id.back_btn);
        mGroupInfoView = mActivity.findViewById(R.id.group_info_view);
        mAllPhotosView = mActivity.findViewById(R.id.photos_view);
        mGroupMemberTv = mActivity.findViewById(R.id.group_member_tv);
        mPhotoNumberTv = mActivity.findViewById(R.id.photo_number_tv);
        mReleaseCampaignIv = mActivity.findViewById(R.id.release_campaign_iv);
        mTeamTravelListView = mActivity.findViewById(R.id.team_travel_listview);
        // Load-more starts off and is switched on only when updateData or updateLoadmoreData
        // receives a full page.
        mTeamTravelListView.setPullLoadEnable(false);
        initLoadingDialog(true, mActivity);

    }

    //初始化数据
    public void updateData(TeamTravelinfo info) {
        String title = info.getTitle();
        // Titles over 10 characters are cut to the first 10 plus "...", so a 14-character title
        // shows as 13 characters; titles of 10 or fewer pass through unchanged.
        if (title.length() > 10) {
            title = title.substring(0, 10);
            title = title + "...";
        }
        mTitleTv.setText(title);
        mGroupMemberTv.setText(info.getEventmembersize() + "人");
        mPhotoNumberTv.setText(info.getEventgallerysize() + "张");
        //获取这个界面上展示的一些数据，传递到子类adapter用户显示最上面的一行数据
        tags = info.getTags();
        isIsoffical = info.isIsofficial();
        memberId = info.getMemberid();
        // A new adapter is built on each full update so it gets the current tags, official flag
        // and member id; it wraps teamTravelInfoList, which is filled below.
        mTeamTravelAdapter = new TeamTravelAdapter(mActivity, teamTravelInfoList, tags, isIsoffical,memberId);
        mTeamTravelListView.setAdapter(mTeamTravelAdapter);
        ArrayList<TeamTravelinfo.EventgalleryrecordlistBean> teamTravelList = info.getEventgalleryrecordlist();
        mTeamTravelListView.stopRefresh();
        // Every full update is page 1, so load-more starts again from page 2.
        mPage = 1;
        // Clearing before addAll makes a refresh replace the old records instead of adding to
        // them.
        teamTravelInfoList.clear();
        // A full page of 10 suggests more records may exist. A shorter page switches load-more
        // off.
        if (teamTravelList.size() == ConstantManger.PAGSIZE) {
            mTeamTravelListView.setPullLoadEnable(true);
        } else {
            mTeamTravelListView.setPullLoadEnable(false);
        }
        teamTravelInfoList.addAll(teamTravelList);
        mTeamTravelAdapter.notifyDataSetChanged();
    }

    /**
     * Uses mTeamTravelAdapter, which exists only once updateData has run.
     */
    public void updateLoadmoreData(TeamTravelinfo info) {
        ArrayList<TeamTravelinfo.EventgalleryrecordlistBean> teamTravelList = info.getEventgalleryrecordlist();
        // After the first load-more, page 2 has arrived and mPage goes from 1 to 2, so the next
        // request asks for page 3.
        mPage++;
        // Like updateData, this also turns load-more off when a page comes back short.
        if (teamTravelList.size() == ConstantManger.PAGSIZE) {
            mTeamTravelListView.setPullLoadEnable(true);
        } else {
            mTeamTravelListView.setPullLoadEnable(false);
        }
        // Records are appended to the same list the adapter wraps, then the adapter is told to
        // redraw.
        teamTravelInfoList.addAll(teamTravelList);
        mTeamTravelAdapter.notifyDataSetChanged();
    }

    public void updataDeleteData(int position) {
        // position indexes teamTravelInfoList and must be in range, or remove throws
        // IndexOutOfBoundsException.
        teamTravelInfoList.remove(position);
        mTeamTravelAdapter.notifyDataSetChanged();

    }

    public void updataLikeData(int position, int mLikeNum) {
        // Only the like count of that record changes; the whole list is then handed to the
        // adapter's updateDatas.
        teamTravelInfoList.get(position).setLikenum(mLikeNum);
        mTeamTravelAdapter.updateDatas(teamTravelInfoList);
    }

    public void stopRefreshListView() {
        mTeamTravelListView.stopRefresh();

    }

    public void stopLoadmoreListView() {
        mTeamTravelListView.stopLoadMore();
        mTeamTravelListView.setPullLoadEnable(true);

    }
}
