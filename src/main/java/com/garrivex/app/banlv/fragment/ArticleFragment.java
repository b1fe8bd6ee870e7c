/*
 * Shows a paged list of articles for one id, fetched over HTTP, with pull-to-refresh and
 * load-more. Every request goes through getArticleDataList, and one shared handler routes each
 * reply by its 0 or 1 type code: 0 replaces the list and 1 appends a page. The adapter is bound
 * once to mArticleArray, so updates change that list in place and then notify. mArticlePage holds
 * the last page asked for. onLoadMore raises it before asking, a failed load-more lowers it again,
 * and a replaced list resets it to 1.
 */
package com.garrivex.app.banlv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.HomeActivity;
import com.garrivex.app.banlv.adapter.ArticleListAdapter;
import com.garrivex.app.banlv.bean.ArticleData;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class ArticleFragment extends Fragment implements XListView.IXListViewListener {
    private HomeActivity mActivity;
    private XListView mArticleLv;
    private ArticleListAdapter mArticleListAdapter;
    private ArrayList<ArticleData> mArticleArray;
    /**
     * Last page requested. It is 1 after any list replacement, so the next load-more asks for page
     * 2.
     */
    private int mArticlePage = 1;
    /**
     * First article id of the last accepted refresh. It starts at 0 and is how an unchanged
     * refresh is detected.
     */
    private int mArticleId;
    private int id;
    private HttpRequestResultHandler mHttpRequestResultHandler;

    /**
     * Stores id on the field and also in the arguments Bundle. onCreate reads it back from the
     * Bundle, so the value survives the framework recreating the fragment with its no-argument
     * constructor.
     */
    public static ArticleFragment getInstance(int id){
        ArticleFragment sf = new ArticleFragment();
        sf.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be HomeActivity, whose application session and tip text are used later.
        // Any other host throws ClassCastException here.
        mActivity = (HomeActivity) getActivity();
        if (getArguments() != null) {
            id = getArguments().getInt("id", id);
        }
        initHttpRequestResultHandler();
    }

    /**
     * 绑定网络回调处理
     */
    private void initHttpRequestResultHandler() {

        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            public void handlerResult(String resultType, String resultBody,
                                      String throwable, Object object) {
                if (resultType.equals("get_article_list")) {

                    if (!resultBody.equals("")) {
                        ArrayList<ArticleData> array = (ArrayList) JsonFactory.creatArray(
                                resultBody, ArticleData.class);
                        // object carries the type code given to getArticleDataList: 0 for refresh,
                        // 1 for load-more.
                        if ((Integer) object == 0) {
                            if (array.size() > 0) {
                                // Example: if mArticleId is 57 and the refresh returns a first id
                                // of 57, only the spinner stops and the list stays. A first id of
                                // 60 stores 60, shows the tip and replaces the list.
                                if (array.get(0).id == mArticleId) {
                                    // 最新内容 不刷新界面
                                    stopRefreshArticleListView();

                                } else {
                                    mArticleId = array.get(0).id;
                                    mActivity.refreshArticleTipTv("内容已更新");
                                    updataArticleData(array);
                                }
                            } else {
                                // A refresh with no articles still goes through updataArticleData,
                                // which clears the list.
                                updataArticleData(array);
                            }
                        } else if ((Integer) object == 1) {
                            updataArticleLoadMoreData(array);
                        }
                    } else {
                        if ((Integer) object == 0) {
                            // 下拉刷新
                            stopRefreshArticleListView();
                            Toast.makeText(mActivity, "哎呀，网络出问题了..",
                                    Toast.LENGTH_SHORT).show();
                        } else if ((Integer) object == 1) {
                            // 加载更多
                            mArticlePage--;
                            // With the page counter lowered, this empty list stops the spinner and
                            // turns load-more off, so the same page is asked for next time.
                            updataArticleLoadMoreData(new ArrayList<ArticleData>());
                            Toast.makeText(mActivity, "哎呀，网络出问题了..",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        };
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load is page 1 of 10 as a refresh. It runs after onCreateView has built the list
        // and adapter that the handler writes to.
        getArticleDataList(1, 10, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_article, container, false);
        mArticleLv = v.findViewById(R.id.article_lv);
        mArticleLv.setXListViewListener(this);
        // Load-more stays off until a full page of 10 arrives.
        mArticleLv.setPullLoadEnable(false);
        mArticleArray = new ArrayList<>();
        // The adapter keeps this list instance, so mArticleArray must not be reassigned.
        mArticleListAdapter = new ArticleListAdapter(mActivity, mArticleArray);
        mArticleLv.setAdapter(mArticleListAdapter);
        return v;
    }

    /**
     * 更新文章
     *
     */
    public void updataArticleData(ArrayList<ArticleData> array) {
        mArticleLv.stopRefresh();
        mArticlePage = 1;
        if (array.size() > 0) {
            mArticleArray.clear();
            mArticleArray.addAll(array);

            // 10 matches the page size of every request. For example, 10 items turn load-more on
            // and 7 turn it off.
            if (mArticleArray.size() >= 10) {
                mArticleLv.setPullLoadEnable(true);
            } else {
                mArticleLv.setPullLoadEnable(false);
            }
        } else {
            mArticleArray.clear();
            mArticleLv.setPullLoadEnable(false);
        }
        mArticleListAdapter.notifyDataSetChanged();
    }

    /**
     * 更新加载更多文章
     *
     *
     */
    public void updataArticleLoadMoreData(ArrayList<ArticleData> array) {
        // Appends a page. The 10 check uses this page, so a full page keeps load more on and a
        // short one turns it off. An empty page turns it off and leaves the adapter untouched.
        mArticleLv.stopLoadMore();
        if (array.size() > 0) {
            mArticleArray.addAll(array);

            if (array.size() >= 10) {
                mArticleLv.setPullLoadEnable(true);
            } else {
                mArticleLv.setPullLoadEnable(false);
            }

            mArticleListAdapter.notifyDataSetChanged();
        } else {
            mArticleLv.setPullLoadEnable(false);
        }
    }

    /**
     * 停止文章刷新
     */
    public void stopRefreshArticleListView() {
        mArticleLv.stopRefresh();
    }


    /**
     * 获取文章列表
     *
     * @param page
     * @param size
     * @param type 0:刷新  1：加载更多
     */
    public void getArticleDataList(int page, int size, int type) {
        // id is sent as a decimal string, and type is passed along so the reply can be routed.
        HttpUtil.getArticleDataInfo(mActivity.mApplication.getDeviceSession(), mHttpRequestResultHandler, mActivity, id + "", page, size, type);
    }

    /**
     * 文章刷新
     */
    @Override
    public void onRefresh() {
        // Always refetches page 1. mArticlePage is reset only if the reply actually replaces the
        // list.
        getArticleDataList(1, 10,0);

    }

    @Override
    public void onLoadMore() {
        // Raised before the request so the call asks for the next page. The handler lowers it
        // again if the reply is empty.
        mArticlePage++;
        getArticleDataList(mArticlePage, 10,1);
    }


}
