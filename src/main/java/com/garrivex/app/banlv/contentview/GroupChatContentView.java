/*
 * Builds the group chat screen on the activity it is given. The constructor stores the group, sets
 * the layout, looks up the views and wires listeners, then loads the first batch of messages. Each
 * later batch goes to the front of the one message list that the adapter also reads. Tapping the
 * group info area hands control back to the activity to open the group details.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ChatLogActivity;
import com.garrivex.app.banlv.activity.GroupChatActivity;
import com.garrivex.app.banlv.adapter.ChatLogAdapter;
import com.garrivex.app.banlv.bean.GroupListItem;
import com.garrivex.app.banlv.bean.TalkMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 群聊的view
 * */
public class GroupChatContentView extends ChatLogContentView {

    private WeakReference<GroupChatActivity> mWeakReference;
    private GroupChatActivity mActivity;

    private GroupListItem mGroupInfo;
    private TextView mTitleTextView;
    private View mGroupInfoView;

    public GroupChatContentView(GroupChatActivity activity, ArrayList<TalkMessage> chatLogArray, GroupListItem groupInfo){
        mWeakReference = new WeakReference<GroupChatActivity>(activity);
        mActivity = mWeakReference.get();
        // Stored before initView, because initView reads the group name for the title.
        mGroupInfo = groupInfo;
        // The layout must be set first, since initView and initBaseContentView find their views by
        // id inside it.
        mActivity.setContentView(R.layout.activity_groupchat);
        initView(mActivity);
        setListener(mActivity);
        // This has to come after initView, which creates the empty list that this call fills.
        updataChatLogArray(chatLogArray);
        setListener(mActivity);
    }

    /**
     * 更新聊天log
     * */
    @Override
    public void updataChatLogArray(ArrayList<TalkMessage> chatLogArray){
        // Each batch is inserted at index 0, ahead of the messages already held. For example, with
        // 20 held and a batch of 10 arriving, the list grows to 30 and the new 10 come first.
        mChatLogArray.addAll(0,chatLogArray);
        // Only the size of this batch is passed on, 10 in that example, not the new total.
        updataChatLogListView(chatLogArray.size());
    }

    /**
     * 初始化view
     * */
    @Override
    protected void initView(ChatLogActivity activity) {
        super.initView(activity);
        initBaseContentView();
        mTitleTextView = activity.findViewById(R.id.title_textview);
        mTitleTextView.setText(mGroupInfo.name);
        mGroupInfoView = activity.findViewById(R.id.group_info_view);
        // The adapter below is given this same list instance, so later addAll calls change what it
        // shows without any copying.
        mChatLogArray = new ArrayList<>();
        mChatLogoAdapter = new ChatLogAdapter(mActivity,mChatLogArray,mChatLogListView);
        initLoadingDialog(false, activity);
    }

    /**
     * 设置事件监听
     * */
    @Override
    protected void setListener(ChatLogActivity activity) {
        super.setListener(activity);
        mGroupInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.toShowGroupInfo();
            }
        });
    }

    public void updataTitle(String title){
        mTitleTextView.setText(title);
    }

    /**
     * 初始化BaseContentView，需在setContentView之后执行
     */
    @Override
    public void initBaseContentView(){
        // This only works after setContentView has run, because the lookup searches the current
        // layout.
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }
}
