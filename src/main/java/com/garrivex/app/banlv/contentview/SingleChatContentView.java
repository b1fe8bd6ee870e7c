/*
 * Builds the one-to-one chat screen for a SingleChatActivity on top of the chat-log behaviour of
 * ChatLogContentView. The constructor sets the layout, then runs initView, setListener and
 * updataChatLogArray in that order, so views exist before listeners are attached and the list and
 * adapter exist before the first messages are passed in. The friend's name titles the screen, and
 * tapping the friend info area asks the activity to show member info.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ChatLogActivity;
import com.garrivex.app.banlv.activity.SingleChatActivity;
import com.garrivex.app.banlv.adapter.ChatLogAdapter;
import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.bean.TalkMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SingleChatContentView extends ChatLogContentView{
    private WeakReference<SingleChatActivity> mWeakReference;
    private SingleChatActivity mActivity;
    private FriendListItem mFriendInfo;
    private View mFriendInfoView;
    private TextView mTitleTextView;

    public SingleChatContentView(SingleChatActivity activity,FriendListItem friendinfo,ArrayList<TalkMessage> data){
        mWeakReference = new WeakReference<SingleChatActivity>(activity);
        mActivity = mWeakReference.get();
        // mFriendInfo has to be set before initView, which reads friendname for the title and
        // hands the friend to the adapter.
        mFriendInfo = friendinfo;
        // The layout must be in place before initView, since every findViewById call there looks
        // in it.
        mActivity.setContentView(R.layout.activity_singlechat);
        initView(mActivity);
        setListener(mActivity);
        updataChatLogArray(data);
    }

    @Override
    protected void initView(ChatLogActivity activity) {
        super.initView(activity);
        initBaseContentView();
        mTitleTextView = activity.findViewById(R.id.title_textview);
        mTitleTextView.setText(mFriendInfo.friendname);
        mFriendInfoView  = activity.findViewById(R.id.friend_info_view);
        // The adapter is built over this same list object, so the list has to be created first.
        mChatLogArray = new ArrayList<TalkMessage>();
        mChatLogoAdapter = new ChatLogAdapter(mActivity,mChatLogArray,mFriendInfo,mChatLogListView);
        initLoadingDialog(false,activity);
    }

    @Override
    protected void setListener(ChatLogActivity activity) {
        super.setListener(activity);
        mFriendInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showMemberInfo();
            }
        });
    }

    @Override
    public void initBaseContentView() {
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }

}
