/*
 * A screen for choosing members. SeclectMemberContentView builds the UI and calls back into this
 * activity. It gets the friends stored locally, gets the members already chosen from the "data"
 * extra, and returns the final choice. Both getters return an empty list instead of null.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garrivex.app.banlv.bean.FriendListItem;
import com.garrivex.app.banlv.contentview.SeclectMemberContentView;

import java.util.ArrayList;

public class SeclectMemberActivity extends BaseActivity {
    private SeclectMemberContentView mContentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }

    @Override
    protected void initContentView() {
        mContentView = new SeclectMemberContentView(this);
    }

    @Override
    public void releaseData() {
        // Frees the content view's own resources and its dialog.
        mContentView.releaseBaseContentView();
        mContentView.releaseDialog();
    }

    public ArrayList<FriendListItem> getFriendArray(){
        // The database is opened for the current member id. A null query result becomes an empty
        // list.
        ArrayList<FriendListItem> mArray = (ArrayList) mApplication.getDataBase(mApplication.getUserInfoManger().getMemberid()).queryHandShakeFriendList();
        if (mArray==null){
            mArray = new ArrayList<FriendListItem>();
        }
        return mArray;
    }

    public ArrayList<FriendListItem> getSeclectMemberArray(){
        ArrayList<FriendListItem> mArray = (ArrayList<FriendListItem>) getIntent().getSerializableExtra("data");
        if (mArray==null){
            mArray = new ArrayList<FriendListItem>();
        }
        return mArray;
    }

    public void setSeclectMember(ArrayList<FriendListItem> array){
        Intent intent = new Intent();
        // The result uses the same "data" key that getSeclectMemberArray reads its input from.
        intent.putExtra("data",array);
        setResult(RESULT_OK,intent);
        finish();
    }

}
