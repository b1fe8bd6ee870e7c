/*
 * Shows the current user's handshake friends from the local database, minus those whose ids arrive
 * in the "idAarrys" extra, and returns the checked ones as the "data" extra with RESULT_OK.
 * initDatas must run before initContentView, because the view setup reads both the filtered list
 * and flag. flag records whether any friend existed before filtering, which lets the empty view
 * tell having no friends apart from having every friend excluded.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.adapter.SecletMemberAdapter;
import com.garrivex.app.banlv.bean.FriendListItem;

import java.util.ArrayList;
import java.util.ListIterator;

public class VisitTeamFriendActivity extends BaseActivity {

    private ViewGroup mBaseViewGroup;
    private View mBackBtn;
    private TextView mTitleTextView;
    private View mSubmitBtn;
    private View mEmtryView;
    private TextView mEmtryTv;

    private ArrayList<FriendListItem> mMemberArray;
    private ListView mMemberListView;
    private SecletMemberAdapter mMemberAdapter;
    /**
     * True when the database list was non-empty before the excluded ids were removed.
     */
    private boolean flag;
    private ArrayList<String> idLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDatas();
        initContentView();
        setListener();
    }

    @Override
    public void releaseData() {
    }

    private void setListener(){
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitTeamFriendActivity.this.finish();
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSeclectMember();
            }
        });
    }

    private void setSeclectMember(){
        // Collects items whose isChecked is true, in list order; an empty selection is still
        // returned with RESULT_OK.
        ArrayList<FriendListItem> seclectMemberArray = new ArrayList<FriendListItem>();
        for (int i = 0; i < mMemberArray.size(); i++) {
            if (mMemberArray.get(i).isChecked) {
                seclectMemberArray.add(mMemberArray.get(i));
            }
        }
        seclectMember(seclectMemberArray);
    }

    public void seclectMember(ArrayList<FriendListItem> seclectMemberArray){
        Intent intent = new Intent();
        intent.putExtra("data",seclectMemberArray);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void initDatas(){
        idLists = (ArrayList<String>) getIntent().getSerializableExtra("idAarrys");
        getMemberisList();
    }

    private void getMemberisList(){
        mMemberArray = getFriendArray();
        if(mMemberArray.size() > 0) {
            flag = true;
        } else {
            flag = false;
        }

        // The ListIterator allows matching friends to be removed while iterating, and the inner
        // loop stops at the first matching id; with friends A, B, C and ids [B], the list ends as
        // A, C.
        ListIterator<FriendListItem> friendListItemListIterator = mMemberArray.listIterator();
        while (friendListItemListIterator.hasNext()) {
            FriendListItem friendListItem = friendListItemListIterator.next();
            for (int j = 0; j < idLists.size(); j++) {
                if(friendListItem.friendid.equals(idLists.get(j))){
                    friendListItemListIterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_visit_member);
        mBaseViewGroup = findViewById(R.id.basecontent_view);
        mTitleTextView = findViewById(R.id.title_textview);
        mTitleTextView.setText("选择成员");
        mBackBtn = findViewById(R.id.back_btn);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mMemberListView = findViewById(R.id.member_listview);
        mEmtryView = findViewById(R.id.emtry_view);
        mEmtryTv = findViewById(R.id.emtry_tv);
        // Three friends whose ids are all in idLists leave flag true and the list empty, so the
        // "all in the activity" message is shown; with no friends in the database, the "add
        // friends" message is shown instead.
        if(flag) {
            if (mMemberArray.size() <= 0) {
                mMemberListView.setVisibility(View.GONE);
                mEmtryView.setVisibility(View.VISIBLE);
                mEmtryTv.setText("您的好友都在活动中");
            } else if(mMemberArray.size() > 0){
                mEmtryView.setVisibility(View.GONE);
                mMemberListView.setVisibility(View.VISIBLE);
                mMemberAdapter = new SecletMemberAdapter(VisitTeamFriendActivity.this, mMemberArray);
                mMemberListView.setAdapter(mMemberAdapter);
            }
        } else {
            mMemberListView.setVisibility(View.GONE);
            mEmtryView.setVisibility(View.VISIBLE);
            mEmtryTv.setText("你还没有好友赶快去添加吧");
        }

    }


    public ArrayList<FriendListItem> getFriendArray(){
        ArrayList<FriendListItem> handShakeFriendList = (ArrayList<FriendListItem>) mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid())
                .queryHandShakeFriendList();
        // A null query result becomes an empty list, so callers can call size() without a null
        // check.
        if (handShakeFriendList == null) {
            handShakeFriendList = new ArrayList<FriendListItem>();

        }
        return handShakeFriendList;
    }

    private void resetSearchMember(){
    }
}
