/*
 * Shows a group's details: a title with its member count, the group name, a grid of member cells
 * and a leave or dismiss button. The grid's last child is always the add-member button, and each
 * member cell is inserted just before it. The cells therefore keep the same order as mMemberArray,
 * and the child index doubles as the list index. A long press records that index in mTempIndex for
 * the later call to removeMemberSuccess. Button taps and the removal confirmation are passed to
 * the activity.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.GroupInfoActivity;
import com.garrivex.app.banlv.bean.GroupInfo;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.bean.SimpleMemberInfo;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 群信息的view
 * */
public class GroupInfoContentView extends BaseContentView {

    private WeakReference<GroupInfoActivity> mWeakReference;
    private GroupInfoActivity mActivity;

    private View mAddMemberBtn;
    private ViewGroup mMemberGroup;
    private TextView mTitleTextView;
    private GroupListItem mGroupInfo;
    private View mBackBtn;
    private TextView mSetGroupNameView;
    private ArrayList<SimpleMemberInfo> mMemberArray;
    private ArrayMap<String,SimpleMemberInfo> mMemberMap;
    /**
     * This is the width of one grid cell, which is a quarter of the window width.
     */
    private int mItemSize;
    private View mLoadingFailView;//加载失败的view

    /**
     * This holds the grid index of the last long-pressed member. It stays -1 until a long press
     * sets it.
     */
    private int mTempIndex = -1;
    private Button mDeleteGroupButton;

    /**
     * This flag only chooses the text of the bottom button. The long-press check compares member
     * ids instead.
     */
    private boolean isCreator = false;//自己是否是群主

    public GroupInfoContentView(GroupInfoActivity activity,GroupListItem groupInfo,boolean isCreator){
        mWeakReference = new WeakReference<GroupInfoActivity>(activity);
        mActivity = mWeakReference.get();
        this.isCreator = isCreator;
        mGroupInfo = groupInfo;
        getPhoneWidth();
        initView();
        setListener();
    }

    /**
     * 所有组建的事件监听
     * */
    private void setListener(){
        mAddMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.addMember();
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.returnGroupChatActivity();
            }
        });
        mDeleteGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.exitGroup();
            }
        });
        mSetGroupNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.modifyGroupName();
            }
        });
    }

    /**
     * 获取手机宽度
     * */
    private void getPhoneWidth(){
        // For example, a 1080-pixel-wide window gives cells 270 pixels wide, which is four per
        // row.
        mItemSize = MeasureUtil.getWindowWidth(mActivity) / 4;
    }

    /**
     * 初始化群信息view
     * */
    private void initView() {
        mActivity.setContentView(R.layout.activity_groupinfo);
        initBaseContentView();
        mMemberGroup = mActivity.findViewById(R.id.member_group);
        mAddMemberBtn = View.inflate(mActivity, R.layout.view_member_item_contrl_btn,null);
        ImageView iconAddMemberBtn = mAddMemberBtn.findViewById(R.id.icon);
        iconAddMemberBtn.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity,R.drawable.add_member));
        setViewParams(mAddMemberBtn);
        // The add button is added before any member, so it starts as the only child and stays
        // last.
        mMemberGroup.addView(mAddMemberBtn);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mTitleTextView = mActivity.findViewById(R.id.title_textview);
        setTitle(mGroupInfo.name,mGroupInfo.membernum);
        mSetGroupNameView = mActivity.findViewById(R.id.set_groupname_textview);
        setGroupName(mGroupInfo.name);
        mMemberArray = new ArrayList<>();
        mMemberMap = new ArrayMap<>();
        mLoadingFailView = mActivity.findViewById(R.id.loading_fail_view);
        mDeleteGroupButton = mActivity.findViewById(R.id.delete_group_button);
        if(isCreator){
            mDeleteGroupButton.setText("解散圈子");
        }else{
            mDeleteGroupButton.setText("退出圈子");
        }
        initLoadingDialog(false,mActivity);
    }

    /**
     * 设置title
     * */
    public void setTitle(String name,String membernum){
        // Names longer than 8 characters are cut to their first 7 characters plus "...". A
        // 10-character name shows 7 characters, while an 8-character name is shown whole.
        if(name.length() > 8){
            name = name.substring(0,7) + "...";
        }
        mTitleTextView.setText(name + "(" + membernum + ")");
    }

    public void updataTitle(String groupname){
        if(groupname.length() > 8){
            groupname = groupname.substring(0,7) + "...";
        }
        // Unlike setTitle, the count here comes from the members currently held, so it follows
        // removals.
        mTitleTextView.setText(groupname + "(" + mMemberArray.size() + ")");
    }

    /**
     * 设置群名称
     * */
    public void setGroupName(String groupname){
        mSetGroupNameView.setText(groupname);
    }

    /**
     *
     * 为view设置size
     * */
    private void setViewParams(View v){
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = mItemSize;
        v.setLayoutParams(params);
    }

    /**
     * 更新群信息
     * */
    public void updataGroupInfo(GroupInfo newGroupInfo){
        // Members are set before the title, so the count shown is the size of the member list.
        setGroupMember(newGroupInfo.memberGroupArray);
        setTitle(newGroupInfo.name,String.valueOf(mMemberArray.size()));
        setGroupName(newGroupInfo.name);
    }

    /**
     * 设置群成员
     * */
    public void setGroupMember(ArrayList<SimpleMemberInfo> MemberArray){
        // New members are appended to those already held. Calling cleanData first avoids repeating
        // cells when the data is reloaded.
        mMemberArray.addAll(MemberArray);
        backupToMap(mMemberArray);
        setMemberGroupToView(mMemberArray);
    }

    /**
     * 将mMemberArray备份到mMemberMap
     * */
    private void backupToMap(ArrayList<SimpleMemberInfo> arr){
        for(int i=0;i<arr.size();i++){
            // The map is keyed by memberid, so a repeated id replaces the earlier entry.
            mMemberMap.put(arr.get(i).memberid,arr.get(i));
        }
    }

    /**
     * 将队员添加到mMemberGroup上，同时注册事件监听
     * */
    private void setMemberGroupToView(ArrayList<SimpleMemberInfo> arr){
        for(int i=0;i<arr.size();i++){
            // Passing childCount - 1 each time places the cell just before the add button. With 3
            // members already shown, the index is 3 and the button moves to index 4.
            addToMemberGroup(arr.get(i),(mMemberGroup.getChildCount() - 1));
        }
    }

    public void setLoadingFail(){
        mLoadingFailView.setVisibility(View.VISIBLE);
    }

    /**
     * 将此成员从队伍中移除
     * */
    public void removeMemberSuccess(){
        // This needs a prior long press that set mTempIndex. It removes the same position from the
        // map, the list and the grid, which stay in step because grid order matches list order.
        mMemberMap.remove(mMemberArray.get(mTempIndex).memberid);
        mMemberArray.remove(mTempIndex);
        mMemberGroup.removeViewAt(mTempIndex);
    }

    /**
     * 将此成员添加到成员队伍群上
     * */
    private void addToMemberGroup(final SimpleMemberInfo info, final int index){
        View view = View.inflate(mActivity,R.layout.view_member_item,null);
        TextView memberNameTextView = view.findViewById(R.id.member_name_textview);
        memberNameTextView.setText(info.membername);
        ImageView memberLogoImageView = view.findViewById(R.id.member_logo_imageview);
        // An empty logo string leaves the image view at its layout default and starts no load.
        if(!info.memberlogo.equals("")) {
            ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(info.memberlogo, "_S"), memberLogoImageView);
        }
        setViewParams(view);
        mMemberGroup.addView(view,index);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A delete prompt appears only when the group's memberid matches the current
                // user's id, and only for cells of other members.
                if(mGroupInfo.memberid.equals(mActivity.mApplication.getUserInfoManger().getMemberid())){
                    if(!info.memberid.equals(mActivity.mApplication.getUserInfoManger().getMemberid())){
                        showDeleteMemberTips(info.memberid);
                        // The cell's index now, after any earlier removal, is kept for
                        // removeMemberSuccess.
                        setTempIndex(mMemberGroup.indexOfChild(v));
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void setTempIndex(int index){
        mTempIndex = index;
    }

    public void showDeleteMemberTips(final String memberid){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("是否移除该用户");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming only asks the activity to remove the member. The cell stays in the
                // grid until removeMemberSuccess runs.
                mActivity.removeMember(memberid);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * 清理 memberGroup
     */
    public void cleanData(){
        mMemberMap.clear();
        mMemberArray.clear();
        // Every child except the last, the add button, is removed, so the grid is left ready for
        // setGroupMember.
        mMemberGroup.removeViews(0,mMemberGroup.getChildCount() - 1);
    }

    /**
     * 初始化BaseContentView，需在setContentView之后执行
     */
    @Override
    public void initBaseContentView(){
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }

    /**
     * 获得群名称
     * */
    public String getGroupName(){
        // This reads the name from the text view, so it returns whatever setGroupName last set.
        return mSetGroupNameView.getText().toString();
    }
}
