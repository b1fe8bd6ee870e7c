/*
 * Shows a paged list of the members who liked the item whose id comes in the "id" intent extra,
 * loading ten at a time through XListView's pull-to-load-more. Each response arrives in the result
 * handler, is parsed into EventlikeBean objects and appended to eventlike, which the adapter reads
 * directly because it holds the same list. A short page turns load-more off, and a failed page
 * rolls the page counter back. Tapping a row opens ShowMemberTravelListActivity for that member.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class LikeMemberActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView mLv;
    private View mBackView;
    private TextView mTitleTv;
    private MyAdpter adpter;
    private ArrayList<TravelsTimeInfo.EventlikeBean> eventlike;
    /**
     * Number of the last page requested, starting at 1; onLoadMore increments it before sending a
     * request, and an empty response decrements it so the same page is asked for again.
     */
    private int mPageNum;
    private int mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler has to exist before initDatas sends the first request, and initContentView
        // has to create eventlike and the adapter before any result is appended.
        initHttpRequestResultHandler();
        initContentView();
        initDatas();
        setListener();
    }

    private void initDatas() {
        mId = getIntent().getIntExtra("id",0);
        // Asks for page 1 with 10 rows, which matches the initial mPageNum of 1 and the page size
        // of 10 that updataData checks against.
        getLikeList(1,10);
    }

    private void getLikeList(int pagenum,int pagesize) {
        HttpUtil.getLikeList(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mId, pagenum, pagesize, null);
    }

    private void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String throwable, Object arg2) {
                // Only responses of type "get_comment_list" are handled; results of any other type
                // are ignored.
                if (resultType.equals("get_comment_list")){
                    if (!resultBody.equals("")) {
                        ArrayList<TravelsTimeInfo.EventlikeBean> eventlikeBeens = (ArrayList<TravelsTimeInfo.EventlikeBean>) JsonFactory.creatArray(resultBody, TravelsTimeInfo.EventlikeBean.class);
                        updataData(eventlikeBeens);
                    }else{
                        // An empty body counts as a failure: for example, if page 3 fails,
                        // mPageNum drops back to 2, so the next onLoadMore asks for page 3 again
                        // instead of skipping it.
                        mPageNum--;
                        Toast.makeText(mApplication,"哎呀，网络出问题了..",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };

    }

    private void updataData(ArrayList<TravelsTimeInfo.EventlikeBean> eventcommentBeens) {
        // Rows are appended, never replaced, so each page adds to what is already shown; the
        // adapter sees them because it shares this list.
        eventlike.addAll(eventcommentBeens);
        // A page with fewer than 10 rows is taken as the last one; for example, 7 rows turn
        // load-more off, while exactly 10 leave it on.
        if (eventcommentBeens.size()<10){
            mLv.setPullLoadEnable(false);
        }else{
            mLv.setPullLoadEnable(true);
        }
        adpter.notifyDataSetChanged();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_likemember_list);
        eventlike = new ArrayList<>();
        mPageNum = 1;
        mBackView = findViewById(R.id.back_btn);
        mTitleTv = findViewById(R.id.title_textview);
        // The title shows the like count from the "num" extra, or 0 if none was passed.
        mTitleTv.setText("点赞("+getIntent().getIntExtra("num",0)+")");
        mLv = findViewById(R.id.lv);
        // Pull-to-refresh is turned off, which is why onRefresh is left empty.
        mLv.setPullRefreshEnable(false);
        mLv.setXListViewListener(this);
        adpter = new MyAdpter(this,eventlike);
        mLv.setAdapter(adpter);

    }

    @Override
    public void releaseData() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Advances to the next page before requesting it; the failure branch of the handler undoes
        // this step.
        mPageNum ++ ;
        getLikeList(mPageNum,10);

    }

    @Override
    public void showMemberInfo(String memberid,String membername) {
        // The member id is passed as a String with type 0, and the member name is sent as the
        // title.
        Intent intent = new Intent(this,ShowMemberTravelListActivity.class);
        intent.putExtra("id",memberid);
        intent.putExtra("title",membername);
        intent.putExtra("type",0);
        startActivity(intent);
    }

    class MyAdpter extends BaseAdapter{
        LikeMemberActivity memberActivity;
        private ArrayList<TravelsTimeInfo.EventlikeBean> mEventlike;

        MyAdpter(LikeMemberActivity memberActivity, ArrayList<TravelsTimeInfo.EventlikeBean> eventlike){
            this.memberActivity=memberActivity;
            mEventlike = eventlike;
        }

        @Override
        public int getCount() {
            return mEventlike.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a holder is created and stored in the tag only for new rows,
            // and recycled rows take theirs from the tag, so findViewById runs once per row view.
            final ViewHolder viewHolder;
            final TravelsTimeInfo.EventlikeBean eventlikeItem = mEventlike.get(position);
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(memberActivity , R.layout.view_item_likelist,null);
                viewHolder.itemView = convertView.findViewById(R.id.item_view);
                viewHolder.headIv = convertView.findViewById(R.id.head_iv);
                viewHolder.headTv = convertView.findViewById(R.id.head_tv);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // The click listener is set again on every bind, so a recycled row opens the member
            // now at its position, not the one it showed before.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with an empty string turns memberid into the String that
                    // showMemberInfo takes.
                    showMemberInfo(""+eventlikeItem.memberid,eventlikeItem.membername);
                }
            });
            ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(eventlikeItem.memberlogo,"_S"), viewHolder.headIv);
            viewHolder.headTv.setText(eventlikeItem.membername);
            return convertView;
        }

        class ViewHolder {
            View itemView;
            CircleImageView headIv;
            TextView headTv;
        }
    }

}
