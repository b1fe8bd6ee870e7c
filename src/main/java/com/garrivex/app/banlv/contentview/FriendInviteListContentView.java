/*
 * Shows an incoming friend-invite list in the given activity, backed by one ArrayList that the
 * adapter shares. Callers append invites with updataFriendInviteArray, which also switches between
 * the list and an empty-state view and then refreshes the adapter.
 */
package com.garrivex.app.banlv.contentview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.FriendInviteListActivity;
import com.garrivex.app.banlv.adapter.FriendInviteAdapter;
import com.garrivex.app.banlv.bean.FriendInviteContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FriendInviteListContentView extends BaseContentView {
    private WeakReference<FriendInviteListActivity> mWeakReference;
    private FriendInviteListActivity mActivity;
    private FriendInviteAdapter mFriendInviteAdapter;
    private ListView mFriendInviteListView;
    private ArrayList<FriendInviteContent> mFriendInviteArray;
    private TextView mTitleTextView;
    private View mBackBtn;
    private View mNoInviteView;

    public FriendInviteListContentView(FriendInviteListActivity activity) {
        mWeakReference = new WeakReference<>(activity);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    private void setListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });


    }


    private void initView() {
        mActivity.setContentView(R.layout.activity_friendinvite);
        initBaseContentView();
        // The list and adapter are set up here, before the empty-state view is found;
        // updataFriendInviteArray needs both, so it can only be called after construction.
        initFriendInviteList();
        initLoadingDialog(false, mActivity);
        mTitleTextView = mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText("新的朋友");
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mNoInviteView = mActivity.findViewById(R.id.no_invite_view);
    }


    private void initFriendInviteList() {
        mFriendInviteArray = new ArrayList<>();
        // The adapter receives this same list instance, so items added to mFriendInviteArray later
        // appear once notifyDataSetChanged runs.
        mFriendInviteAdapter = new FriendInviteAdapter(mActivity, mFriendInviteArray);
        mFriendInviteListView = mActivity.findViewById(R.id.friend_invite_listview);
        mFriendInviteListView.setAdapter(mFriendInviteAdapter);

    }

    public void updataFriendInviteArray(ArrayList<FriendInviteContent> arry) {
        // New invites are appended, not replaced, so repeated calls with the same items keep
        // duplicates; a null argument makes addAll throw.
        mFriendInviteArray.addAll(arry);
        // Visibility follows the total size after appending, so an empty argument on an empty list
        // shows the empty-state view.
        if (mFriendInviteArray.size() > 0) {
            mNoInviteView.setVisibility(View.GONE);
            mFriendInviteListView.setVisibility(View.VISIBLE);
        } else {
            mNoInviteView.setVisibility(View.VISIBLE);
            mFriendInviteListView.setVisibility(View.GONE);
        }
        updaFriendInviteList();
    }

    @Override
    public void initBaseContentView() {
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }

    public void updaFriendInviteList() {
        mFriendInviteAdapter.notifyDataSetChanged();
    }
}
