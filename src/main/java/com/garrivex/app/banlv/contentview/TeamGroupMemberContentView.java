/*
 * Drives the campaign member screen of a TeamGroupMemberActivity. The constructor inflates the
 * layout, looks up the views and wires click handlers, and updataDatas later fills the title,
 * content, admin flag and member grid from a TeamGroupMemberInfo. The admin flag decides whether
 * tapping the title or content opens an edit dialog or a notice naming the admin, and which
 * warning the leave dialog shows. memberidArray, built by updataDatas and extended by updataAdd,
 * is what the visit button hands back to the activity; edits, exits and additions are passed to
 * activity methods rather than carried out here.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.TeamGroupMemberActivity;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.TeamGroupMemberInfo;
import com.garrivex.app.banlv.ui.XCRoundRectImageView;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.MeasureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TeamGroupMemberContentView extends BaseContentView {
    private View mBackView;
    private TextView mTitleTv;
    private TextView mCampaignTitleTv;
    private View mTitleView;
    private TextView mContentTv;
    private View mContentView;
    private GridLayout mMemberListView;
    private TextView mExitTv;
    private Button mVisitView;
    /**
     * Holds a copy of the members last drawn by refreshSeclectMemberArray, in the same order as
     * the grid cells.
     */
    private ArrayList<TeamGroupMemberInfo.EventmemberBean> mSeclectMemberArray;
    private WeakReference<TeamGroupMemberActivity> mWeakReference;
    private TeamGroupMemberActivity mActivity;
    private String mCampaignTitle;
    /**
     * Stays false until updataDatas runs, so taps before data arrives get the non-admin behaviour.
     */
    private boolean isAdmin;
    private ArrayList<TeamGroupMemberInfo.EventmemberBean> eventMemberArrays;
    /**
     * Taken from the first entry of the member list in updataDatas and shown in the notices
     * non-admins see.
     */
    private String mAdminName;
    private StringBuffer memberids;
    /**
     * String form of each member id; updataDatas rebuilds it and updataAdd appends to it. It is
     * null until updataDatas has run.
     */
    private ArrayList<String> memberidArray;


    public TeamGroupMemberContentView(TeamGroupMemberActivity activity) {
        mWeakReference = new WeakReference<TeamGroupMemberActivity>(activity);
        mActivity = mWeakReference.get();
        // initBaseContentView must run first: it sets the layout and looks up every view that
        // setListener attaches handlers to.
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
        mExitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two branches only change the dialog text; confirming either one calls
                // exitCampain on the activity.
                if (isAdmin) {
                    showLeaveDialog("解散后所有活动成员将退出此活动， 所有数据将永久删除！该操作不可逆！", "确认解散该活动");
                } else {
                    showLeaveDialog("退出后您将无法收到该活动的所有信息", "确认退出该活动");
                }
            }
        });
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only admins get the edit dialog; others see a notice naming the admin, the same
                // split used for the content area below.
                if (isAdmin) {
                    showEditTitletextDialog();
                } else {
                    showTipDialog("只有管理员" + mAdminName + "才能修改活动主题。");
                }
            }
        });
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdmin) {
                    showEditContenttextDialog();
                } else {
                    showTipDialog("只有管理员" + mAdminName + "才能修改活动内容。");
                }
            }
        });
        mVisitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current memberidArray list itself, so ids appended later by updataAdd
                // are included.
                mActivity.seclectMember(memberidArray);

            }
        });
    }

    @Override
    public void initBaseContentView() {
        // The layout has to be set before the findViewById calls below, or those lookups find no
        // views.
        mActivity.setContentView(R.layout.activity_teamgroupmember);
        mBackView = mActivity.findViewById(R.id.back_btn);
        mTitleTv = mActivity.findViewById(R.id.title_textview);
        mTitleTv.setText("活动成员");
        mCampaignTitleTv = mActivity.findViewById(R.id.title_tv);
        mTitleView = mActivity.findViewById(R.id.title_view);
        mContentTv = mActivity.findViewById(R.id.content_tv);
        mContentView = mActivity.findViewById(R.id.content_view);
        mExitTv = mActivity.findViewById(R.id.exit_campaign);
        mVisitView = mActivity.findViewById(R.id.visit_friend);
        initLoadingDialog(true, mActivity);
        // initMemberGv also creates mSeclectMemberArray, which refreshSeclectMemberArray clears on
        // each call.
        initMemberGv();

    }

    private void initMemberGv() {
        mMemberListView = mActivity.findViewById(R.id.member_gv);
        mSeclectMemberArray = new ArrayList<>();
    }

    //刷新数据的方法
    public void updataDatas(TeamGroupMemberInfo info) {
        // Replaces the screen's data from one TeamGroupMemberInfo: texts, admin flag, member ids
        // and member grid.
        mCampaignTitle = info.title;
        mCampaignTitleTv.setText(mCampaignTitle);
        mContentTv.setText(info.content);
        isAdmin = info.admin;
        eventMemberArrays = info.eventmember;
        // The first member is read as the admin's name, so info.eventmember must hold at least one
        // entry or get(0) throws IndexOutOfBoundsException.
        mAdminName = eventMemberArrays.get(0).membername;
        // Ids are rebuilt before the grid is redrawn; both read the same eventMemberArrays list.
        setMemberIds(eventMemberArrays);
        refreshSeclectMemberArray(eventMemberArrays);
    }

    /**
     * Rebuilds the grid from scratch: the copy and the grid's children are cleared, then one cell
     * is inflated per member.
     */
    public void refreshSeclectMemberArray(ArrayList<TeamGroupMemberInfo.EventmemberBean> array) {
        mSeclectMemberArray.clear();
        mSeclectMemberArray.addAll(array);
        mMemberListView.removeAllViews();

        // Cell side in pixels is the window width less 300, split five ways; for a 1080-pixel
        // window that is (1080 - 200 - 100) / 5 = 156.
        int size = (MeasureUtil.getWindowWidth(mActivity) - 200 - 100) / 5;
        for (int i = 0; i < mSeclectMemberArray.size(); i++) {
            View memberView = View.inflate(mActivity, R.layout.view_member_item2, null);
            TextView memberNammTextView = memberView.findViewById(R.id.member_name_textview);
            XCRoundRectImageView imageView = memberView.findViewById(R.id.member_logo_imageview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    size, size);
            // Each image also gets 25 pixels of margin on every side, so in the example above a
            // cell takes 156 + 50 = 206 pixels across.
            params.setMargins(25, 25, 25, 25);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            memberNammTextView.setText(array.get(i).membername);
            ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(array.get(i).memberlogo, "_S"),
                    imageView);
            // The tag carries the member bean, so a cell can be mapped back to its member.
            memberView.setTag(mSeclectMemberArray.get(i));
            mMemberListView.addView(memberView);
        }
    }

    //添加活动成员的时候刷新数据的方法
    public void addSeclectMemberArray(ArrayList<FriendListItem> array) {
        // Appends one cell per added friend after the existing ones, with the same size and margin
        // as refreshSeclectMemberArray; the grid is not cleared, mSeclectMemberArray is left
        // unchanged and these cells get no tag.
        int size = (MeasureUtil.getWindowWidth(mActivity) - 200 - 100) / 5;
        for (int i = 0; i < array.size(); i++) {
            View memberView = View.inflate(mActivity, R.layout.view_member_item2, null);
            TextView memberNammTextView = memberView.findViewById(R.id.member_name_textview);
            XCRoundRectImageView imageView = memberView.findViewById(R.id.member_logo_imageview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    size, size);
            params.setMargins(25, 25, 25, 25);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            memberNammTextView.setText(array.get(i).friendname);
            ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(array.get(i).friendlogo, "_S"),
                    imageView);
            mMemberListView.addView(memberView);
        }

    }


    /**
     * One-button notice; the empty listener still closes the dialog, since AlertDialog buttons
     * dismiss it after their listener runs.
     */
    private void showTipDialog(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Confirmation dialog; only the positive button acts, the negative one just closes it.
     */
    private void showLeaveDialog(String message, String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("去意已决", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.exitCampain();
            }
        });
        builder.setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Edit dialog for the campaign title, built on an inflated EditText prefilled with the current
     * title.
     */
    private void showEditTitletextDialog() {
        final View v = View.inflate(mActivity, R.layout.view_edittext_dialog, null);
        final EditText edittext = v.findViewById(R.id.edit_text);
        edittext.setHint("请输入活动主题");
        edittext.setText(mCampaignTitleTv.getText().toString());
        // LengthFilter caps input at 20 characters, matching the limit named in the dialog title.
        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        edittext.setBackgroundResource(R.drawable.register_edittext_background);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("活动主题(20字以内)");
        builder.setView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = edittext.getText().toString().trim();
                // The activity call takes title and content together, so the unchanged content is
                // read back from its TextView and sent with the new title.
                String content = mContentTv.getText().toString().trim();
                // Input is trimmed first, so "   " becomes "" and shows a toast; nothing is saved,
                // yet the dialog still closes.
                if (title.equals("")) {
                    Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {

                    // The label is updated here before the activity is called, so the screen shows
                    // the new title at once.
                    mCampaignTitleTv.setText(title);
                    mActivity.editCampaignContent(title, content);
                }
                // Runs on both the empty and the saved branch, and the cancel button does the
                // same, so each button closes the dialog with the keyboard hidden.
                mActivity.hideKeyBoard(v);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.hideKeyBoard(v);
            }
        });
        final AlertDialog dialog = builder.create();
        // A tap outside does not dismiss the dialog, so it normally closes through one of the
        // buttons that hide the keyboard.
        dialog.setCanceledOnTouchOutside(false);
        // Focus, caret and keyboard wait until the dialog is shown and the EditText is attached to
        // a visible window; a 6-character title leaves the caret at index 6.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                edittext.requestFocus();
                edittext.setSelection(edittext.getText().length());
                mActivity.showKeyBoard(edittext);
            }
        });
        dialog.show();

    }

    /**
     * Same flow as the title dialog but for the content, with a 200-character cap; here the
     * current title is read back and sent alongside the new content.
     */
    private void showEditContenttextDialog() {
        final View v = View.inflate(mActivity, R.layout.view_edittext_dialog, null);
        final EditText edittext = v.findViewById(R.id.edit_text);
        edittext.setHint("请输入活动内容");
        edittext.setText(mContentTv.getText().toString());
        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edittext.setBackgroundResource(R.drawable.register_edittext_background);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("活动内容(200字以内)");
        builder.setView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = edittext.getText().toString().trim();
                String title = mCampaignTitleTv.getText().toString().trim();
                if (content.equals("")) {
                    Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    mContentTv.setText(content);
                    mActivity.editCampaignContent(title, content);
                }
                mActivity.hideKeyBoard(v);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.hideKeyBoard(v);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                edittext.requestFocus();
                edittext.setSelection(edittext.getText().length());
                mActivity.showKeyBoard(edittext);
            }
        });
        dialog.show();
    }

    /**
     * Builds a comma-joined id string and a list of id strings; members with ids 3, 7 and 9 give
     * "3,7,9" and ["3", "7", "9"]. No comma follows the last entry, and an empty member list gives
     * an empty string and an empty list.
     */
    private void setMemberIds(ArrayList<TeamGroupMemberInfo.EventmemberBean> eventmember) {
        memberids = new StringBuffer();
        memberidArray = new ArrayList<>();
        for (int i = 0; i < eventmember.size(); i++) {
            int memberid = eventmember.get(i).memberid;
            memberids.append(memberid);
            memberidArray.add(memberid + "");
            if (i != eventmember.size() - 1) {
                memberids.append(",");
            }
        }

    }

    /**
     * Sends the added friends' ids to the activity as one comma-joined string, so friendids "12"
     * and "15" give "12,15", and appends each id to memberidArray, which must already exist, so
     * updataDatas has to have run first.
     */
    public void updataAdd(ArrayList<FriendListItem> addMemberidList) {
        // This local builder shadows the memberids field, which stays as setMemberIds left it.
        StringBuilder memberids = new StringBuilder();
        for (int i = 0; i < addMemberidList.size(); i++) {
            String memberid = addMemberidList.get(i).friendid;
            memberids.append(memberid);
            memberidArray.add(memberid);
            if (i != addMemberidList.size() - 1) {
                memberids.append(",");
            }
        }
        mActivity.addMember(memberids.toString());
    }
}
