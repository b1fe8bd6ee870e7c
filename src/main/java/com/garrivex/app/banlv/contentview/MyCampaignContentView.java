/*
 * Drives the my-campaigns screen on a MyCampaignActivity: a paged XListView of TeamInfo rows, an
 * empty-state header, and a dialog for creating a campaign by name. Refresh and load-more request
 * a page through the activity's getMyCampaign. upDataMyCampaignList takes a page of results,
 * appends it, switches paging on or off, and shows or hides the empty tip. These three methods
 * share the page counter and the list given to the adapter.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.MyCampaignActivity;
import com.garrivex.app.banlv.adapter.MyCampaignAdapter;
import com.garrivex.app.banlv.bean.TeamInfo;
import com.garrivex.app.banlv.ui.xlistview.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyCampaignContentView extends BaseContentView {
    private WeakReference<MyCampaignActivity> mWeakReference;
    private MyCampaignActivity mActivity;
    private View mBackBtn;
    private TextView mTitleTextView;
    private MyCampaignAdapter mMyCampaignAdapter;
    private ArrayList<TeamInfo> mMyCampaignDataArray;
    private XListView mMyCampaignListView;
    /**
     * Page number of the latest request, starting at 1. Load-more increments it before requesting,
     * and refresh resets it to 1.
     */
    private View mNoDataTipsView;    public int mMyCampaignPageNum = 1;
  /**
   * Page size sent with every request, and the threshold upDataMyCampaignList uses to enable
   * load-more.
   */
  private final int MYCAMPAIGNPAGESIZE = 10;

    /**
     * Built in initMyOrderList and reused for each show. creatEt is the name field inside it.
     */
    private AlertDialog mCreat_dialog;
    private View mCreateTeamTv;
    private EditText creatEt;

    /**
     * initBaseContentView also sets the content view and finds every view, so it must run before
     * setListener.
     */
    public MyCampaignContentView(MyCampaignActivity mActivity) {
        mWeakReference = new WeakReference<MyCampaignActivity>(mActivity);
        this.mActivity = mWeakReference.get();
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
        mMyCampaignListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshMyCampaignList();
            }

            @Override
            public void onLoadMore() {
                loadMoreCampaign();

            }
        });
        mCreateTeamTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog normally already exists from initMyOrderList, and the else branch
                // builds it if not. Either way, the name field is cleared before each show.
                if (mCreat_dialog != null) {
                    creatEt.setText("");
                    mCreat_dialog.show();
                } else {
                    initCreatDialog();
                    creatEt.setText("");
                    mCreat_dialog.show();
                }
            }
        });
    }

    @Override
    public void initBaseContentView() {
        mActivity.setContentView(R.layout.activity_mycampaign);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mTitleTextView=mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText("我的活动");
        mCreateTeamTv = mActivity.findViewById(R.id.create_team_travel);
        initMyOrderList();
        initLoadingDialog(false, mActivity);
    }
    private void initMyOrderList() {
        mNoDataTipsView = View.inflate(mActivity, R.layout.view_no_data_tip_view, null);
        ImageView emtryIv = mNoDataTipsView.findViewById(R.id.emtry_iv);
        TextView emtryTv = mNoDataTipsView.findViewById(R.id.emtry_tv);
        emtryIv.setImageResource(R.drawable.empty_campaign_icon);
        emtryTv.setText("暂时还未有相关活动");

        // Built here so that the dialog exists before the first tap on the create button.
        initCreatDialog();
        mMyCampaignListView = mActivity.findViewById(R.id.my_campaign_listview);
        // Load-more stays off until a full page arrives in upDataMyCampaignList.
        mMyCampaignListView.setPullLoadEnable(false);
        mMyCampaignDataArray = new ArrayList<TeamInfo>();
        // The adapter receives this list, and the refresh and update methods change it in place
        // before calling notifyDataSetChanged.
        mMyCampaignAdapter = new MyCampaignAdapter(mMyCampaignDataArray, mActivity);
        mMyCampaignListView.setAdapter(mMyCampaignAdapter);
    }

    public void loadMoreCampaign() {
        // Increments before requesting, so the first load-more after the initial page asks for
        // page 2.
        mMyCampaignPageNum++;
        mActivity.getMyCampaign(mMyCampaignPageNum, MYCAMPAIGNPAGESIZE);
    }

    /**
     * Clears the data and notifies the adapter before the request.
     */
    public void refreshMyCampaignList() {
        mMyCampaignPageNum = 1;
        mMyCampaignDataArray.clear();
        mMyCampaignAdapter.notifyDataSetChanged();
        // Load-more stays disabled until upDataMyCampaignList receives the new first page.
        mMyCampaignListView.setPullLoadEnable(false);
        mActivity.getMyCampaign(mMyCampaignPageNum, MYCAMPAIGNPAGESIZE);
    }

    public void upDataMyCampaignList(ArrayList<TeamInfo> ll) {
        // Both pull indicators are stopped, whichever action made the request.
        mMyCampaignListView.stopLoadMore();
        mMyCampaignListView.stopRefresh();
        if (ll.size() > 0) {
            mMyCampaignDataArray.addAll(ll);
            // Compares this page, not the accumulated total. For example, a first page of 10
            // enables load-more, and a second page of 3 disables it.
            if (ll.size() >= MYCAMPAIGNPAGESIZE) {
                mMyCampaignListView.setPullLoadEnable(true);
            } else {
                mMyCampaignListView.setPullLoadEnable(false);
            }
        } else {
            // An empty page also turns load-more off.
            mMyCampaignListView.setPullLoadEnable(false);
        }
        if (mMyCampaignAdapter != null) {
            mMyCampaignAdapter.notifyDataSetChanged();
        }
        // Decided on the accumulated list. With nothing loaded, pull-to-refresh is disabled and
        // the no-data tip is added as a list header. Otherwise the tip header is removed and
        // refresh is enabled again.
        if (mMyCampaignDataArray.size() == 0) {
            mMyCampaignListView.setPullRefreshEnable(false);
            mMyCampaignListView.addHeaderView(mNoDataTipsView);
        } else {
            mMyCampaignListView.setPullRefreshEnable(true);
            mMyCampaignListView.removeHeaderView(mNoDataTipsView);
        }
    }


    private void initCreatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View contentView = View.inflate(mActivity, R.layout.creat_campaign_dialog, null);
        builder.setView(contentView);
        // creatEt is reassigned on each build, so the click handlers use the field of the current
        // dialog.
        creatEt = contentView.findViewById(R.id.creat_et);
        TextView uploadTv = contentView.findViewById(R.id.upload_tv);
        uploadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = creatEt.getText().toString();
                // Only an exactly empty name is rejected. Anything else goes untrimmed to
                // CreatCampaign, and then the dialog is cancelled.
                if (content.equals("")) {
                    Toast.makeText(mActivity, "名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    mActivity.CreatCampaign(content);
                    mCreat_dialog.cancel();
                }
            }
        });
        // The upload handler reads mCreat_dialog only when clicked, which is after this assignment
        // has run.
        mCreat_dialog = builder.create();
    }

}
