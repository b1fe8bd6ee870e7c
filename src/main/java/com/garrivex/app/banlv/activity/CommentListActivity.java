/*
 * Shows the comments on one travel entry, whose id, comment count and author member id come from
 * the intent extras "id", "num" and "memberid", and lets a logged-in user post, reply to and
 * delete comments. Comments are fetched ten per page and appended to eventcomment, which the
 * adapter shares by reference, so every change to that list is followed by notifyDataSetChanged.
 * Server results come back through mHttpRequestResultHandler, keyed by a result type string, and
 * an empty body counts as failure. mNum counts comments and replies together and drives the title,
 * while isRefresh records any successful post or delete so that leaving the screen returns
 * RESULT_OK.
 */
package com.garrivex.app.banlv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.bean.CommentData;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.garrivex.app.banlv.util.HttpUtil;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

public class CommentListActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Travel entry id from the "id" extra (0 when absent), sent with every list and comment
     * request.
     */
    private int mId;
    /**
     * Title count of comments plus replies: it starts from the "num" extra, rises by 1 for each
     * posted comment or reply, falls by 1 for a deleted reply and by 1 plus its reply count for a
     * deleted comment.
     */
    private int mNum;
    /**
     * Last page requested. It starts at 1, onLoadMore increments it, and a failed list load
     * decrements it again.
     */
    private int mPageNum;
    private View mBackView;
    private View mSendBtn;
    private EditText mCommentEt;
    /**
     * List model for the screen; the adapter holds this same instance as mEventlike.
     */
    private ArrayList<TravelsTimeInfo.EventcommentBean> eventcomment;
    private MyAdpter adpter;
    private XListView lv;
    private TextView mTitleTv;
    private View mCommentView;
    /**
     * Set once a post, reply or delete succeeds; the back paths use it to choose the activity
     * result.
     */
    private boolean isRefresh;
    private int mPosition;
    private TravelsTimeInfo.EventcommentBean mReplyTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler is built before anything sends a request, and initDatas runs after
        // initContentView because the first page load and updataData need lv, adpter and
        // eventcomment to exist.
        super.onCreate(savedInstanceState);
        initHttpRequestResultHandler();
        initContentView();
        initDatas();
        setListener();
    }


    private void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller is told to reload only if something was posted or deleted here.
                if (isRefresh) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, and the trimmed text is what gets posted.
                if (mCommentEt.getText().toString().trim().equals("")) {
                    Toast.makeText(CommentListActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    commentTravel(mCommentEt.getText().toString().trim());
                }
            }
        });
    }

    private void initDatas() {
        mId = getIntent().getIntExtra("id", 0);
        // Page 1 is requested directly rather than through onLoadMore, so mPageNum keeps its
        // initial value of 1.
        getCommentList(1, 10);
        isRefresh = false;
    }

    @Override
    public void onBackPressed() {
        // Same result rule as the on-screen back button, applied to the system back key.
        if (isRefresh) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String resultType, String resultBody, String flag, Object obj) {
                // comment_travel covers both new comments and replies. obj tells them apart:
                // commentTravel passes 0 and replyComment passes 1 as their last argument.
                if (resultType.equals("comment_travel")) {
                    if (!resultBody.equals("")) {
                        isRefresh = true;
                        CommentData commentData = (CommentData) JsonFactory.creatObject(resultBody,
                                CommentData.class);
                        // New top-level comment: the input is cleared, the comment is inserted at
                        // index 0 so it shows first, and it is counted.
                        if ((Integer) obj == 0) {
                            mCommentEt.setText("");
                            TravelsTimeInfo.EventcommentBean eventcommentItem = new TravelsTimeInfo.EventcommentBean();
                            eventcommentItem.id = commentData.id;
                            eventcommentItem.memberid = commentData.memberid;
                            eventcommentItem.content = commentData.content;
                            eventcommentItem.memberlogo = commentData.memberlogo;
                            eventcommentItem.membername = commentData.membername;
                            eventcommentItem.refid = commentData.refid;
                            eventcommentItem.type = commentData.type;
                            // Starts with an empty reply list, which getView treats the same as
                            // having no replies.
                            eventcommentItem.commentreply = new ArrayList<TravelsTimeInfo.EventcommentBean.CommentreplyBean>();
                            eventcomment.add(0, eventcommentItem);
                            adpter.notifyDataSetChanged();
                            mNum++;
                            mTitleTv.setText("评论(" + mNum + ")");
                        } else {
                            // Reply: built from the response, appended after the target comment's
                            // existing replies, and counted in mNum like a comment.
                            TravelsTimeInfo.EventcommentBean.CommentreplyBean commentReply = new TravelsTimeInfo.EventcommentBean.CommentreplyBean();
                            commentReply.content = commentData.content;
                            commentReply.id = commentData.id;
                            commentReply.memberid = commentData.memberid;
                            commentReply.membername = commentData.membername;
                            commentReply.refid = commentData.refid;
                            // mReplyTarget was recorded by the input dialog just before replyComment
                            // was sent. It is the comment that the reply is appended to.
                            if (mReplyTarget.commentreply == null) {
                                mReplyTarget.commentreply = new ArrayList<TravelsTimeInfo.EventcommentBean.CommentreplyBean>();
                            }
                            mReplyTarget.commentreply.add(commentReply);
                            adpter.notifyDataSetChanged();
                            mNum++;
                            mTitleTv.setText("评论(" + mNum + ")");
                        }

                    } else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (resultType.equals("delete_comment")) {
                    // The row was already removed locally when the delete was confirmed, so
                    // success only marks the list as changed and failure only shows a toast.
                    if (!resultBody.equals("")) {
                        isRefresh = true;
                    } else {
                        Toast.makeText(mApplication, "删除失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (resultType.equals("get_comment_list")) {
                    if (!resultBody.equals("")) {
                        ArrayList<TravelsTimeInfo.EventcommentBean> eventcommentBeens = (ArrayList<TravelsTimeInfo.EventcommentBean>)
                                JsonFactory.creatArray(resultBody, TravelsTimeInfo.EventcommentBean.class);
                        updataData(eventcommentBeens);
                    } else {
                        // Undoes onLoadMore's increment so the next load-more asks for the same
                        // page again. If the first load fails, mPageNum drops from 1 to 0 and the
                        // next load-more requests page 1.
                        mPageNum--;
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        };
    }

    /**
     * Appends one page to the end of the list. A page with fewer than 10 items is treated as the
     * last one: 7 items turn pull-to-load off, while exactly 10 leave it on, so comments ending on
     * a full page need one more request to find the end.
     */
    private void updataData(ArrayList<TravelsTimeInfo.EventcommentBean> eventcommentBeens) {
        eventcomment.addAll(eventcommentBeens);
        if (eventcommentBeens.size() < 10) {
            lv.setPullLoadEnable(false);
        } else {
            lv.setPullLoadEnable(true);
        }
        adpter.notifyDataSetChanged();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_likemember_list);
        mBackView = findViewById(R.id.back_btn);
        // Read here rather than in initDatas so the title shows the count straight away.
        mNum = getIntent().getIntExtra("num", 0);
        mPageNum = 1;
        mTitleTv = findViewById(R.id.title_textview);
        mTitleTv.setText("评论(" + mNum + ")");
        mCommentView = findViewById(R.id.comment_view);
        mCommentView.setVisibility(View.VISIBLE);
        lv = findViewById(R.id.lv);
        // Only pull-up loading is used, which is why onRefresh is empty.
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        mSendBtn = findViewById(R.id.send_btn);
        mCommentEt = findViewById(R.id.content_edittext);
        // The adapter keeps this same list instance, so edits to eventcomment reach the screen
        // once notifyDataSetChanged is called.
        eventcomment = new ArrayList<TravelsTimeInfo.EventcommentBean>();
        adpter = new MyAdpter(this, eventcomment);
        lv.setAdapter(adpter);
    }

    @Override
    public void releaseData() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Called by XListView on pull-up; requests the next page of 10.
     */
    public void onLoadMore() {
        mPageNum++;
        getCommentList(mPageNum, 10);
    }

    /**
     * Adapter over the shared comment list. Each row shows the commenter, time and text plus a
     * nested list of replies, and wires up the delete and reply actions.
     */
    class MyAdpter extends BaseAdapter {
        CommentListActivity memberActivity;

        MyAdpter(CommentListActivity memberActivity, ArrayList<TravelsTimeInfo.EventcommentBean> eventlike) {
            this.memberActivity = memberActivity;
            mEventlike = eventlike;
        }

        private ArrayList<TravelsTimeInfo.EventcommentBean> mEventlike;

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

        class ViewHolder {
            CircleImageView headIv;
            TextView commentMemberNameTextView;
            TextView commentContentTextView;
            TextView replyTimeTv;
            ViewGroup commentReplyView;
            View replyFlagView;
            View itemView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Captured as final so the listeners below act on this row's comment.
            final TravelsTimeInfo.EventcommentBean eventlikeItem = mEventlike.get(position);
            // View recycling: child views are looked up once, cached in a ViewHolder on the tag,
            // and reused on later binds.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(memberActivity, R.layout.view_item_commentlist, null);
                viewHolder.commentMemberNameTextView = convertView.findViewById(R.id.comment_membername_textview);
                viewHolder.commentContentTextView = convertView.findViewById(R.id.comment_content_textview);
                viewHolder.headIv = convertView.findViewById(R.id.comment_head_iv);
                viewHolder.commentReplyView = convertView.findViewById(R.id.comment_reply_group_view);
                viewHolder.replyTimeTv = convertView.findViewById(R.id.comment_date_textview);
                viewHolder.replyFlagView = convertView.findViewById(R.id.reply_flag_view);
                viewHolder.itemView = convertView.findViewById(R.id.item_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 加载头像
            ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(eventlikeItem.memberlogo, "_S"), viewHolder.headIv);
            viewHolder.commentMemberNameTextView.setText(eventlikeItem.membername);
            viewHolder.replyTimeTv.setText(eventlikeItem.createdate);
            // A tap opens the delete confirmation only for the comment's author or the travel
            // entry's author. Other logged-in users get no response, and logged-out users are sent
            // to login.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mApplication.isLogined()) {
                        if (memberActivity.isCommentAuthor(eventlikeItem.memberid + "")) {
                            showCommentFunctionDilogOnlyDelte(eventlikeItem.id, position);
                        } else if (memberActivity.isTravelAuthor()) {
                            showCommentFunctionDilogOnlyDelte(eventlikeItem.id, position);
                        }
                    } else {
                        startLogin();
                    }
                }
            });

            // Same rule as a tap on the whole row.
            viewHolder.commentContentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mApplication.isLogined()) {
                        if (memberActivity.isCommentAuthor(eventlikeItem.memberid + "")) {
                            showCommentFunctionDilogOnlyDelte(eventlikeItem.id, position);
                        } else if (memberActivity.isTravelAuthor()) {
                            showCommentFunctionDilogOnlyDelte(eventlikeItem.id, position);
                        }
                    } else {
                        startLogin();
                    }
                }
            });

            // The reply button is hidden on the current user's own comments.
            if (memberActivity.isCommentAuthor(eventlikeItem.memberid + "")) {
                viewHolder.replyFlagView.setVisibility(View.GONE);
            } else {
                viewHolder.replyFlagView.setVisibility(View.VISIBLE);
            }

            viewHolder.replyFlagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mApplication.isLogined()) {
                        // Flag 1 makes the dialog send its text as a reply to this comment.
                        showCommentsCommentInputDialog(eventlikeItem.id, "回复评论", 1, position);
                    } else {
                        startLogin();
                    }
                }
            });

            // Replies are rebuilt on every bind. removeAllViews first clears rows left from the
            // comment this recycled view showed before.
            if (eventlikeItem.commentreply != null && eventlikeItem.commentreply.size() > 0) {
                viewHolder.commentReplyView.setVisibility(View.VISIBLE);
                viewHolder.commentReplyView.removeAllViews();
                for (int j = 0; j < eventlikeItem.commentreply.size(); j++) {
                    final int finalJ = j;
                    final ViewHolder holder = viewHolder;
                    final View replyView = View.inflate(memberActivity, R.layout.view_reply_item, null);
                    final EditText replyContentTv = replyView.findViewById(R.id.reply_content_tv);
                    replyContentTv.setText(eventlikeItem.commentreply.get(j).content);
                    // The displayed text is the replier's name and a colon, passed through
                    // changKeyWordColor with the colour string, followed by the reply content, all
                    // parsed by FromHtml.
                    replyContentTv.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(eventlikeItem.commentreply.get(j).membername + ":",
                            eventlikeItem.commentreply.get(j).membername + ":", "1e9bfa") + eventlikeItem.commentreply.get(j).content));
                    viewHolder.commentReplyView.addView(replyView);
                    // The reply bean is stored on its view so the click handlers read the author
                    // and id of the reply this view was built for.
                    replyView.setTag(eventlikeItem.commentreply.get(j));
                    replyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mApplication.isLogined()) {
                                // Only the travel entry's author or the reply's author can delete
                                // it; finalJ is the reply's index in its comment's reply list.
                                if (memberActivity.isTravelAuthor() || memberActivity.isCommentAuthor(((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView.getTag()).memberid + "")) {
                                    showDeleteReplyCommentDialog(holder.commentReplyView, ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView.getTag()).id, finalJ, position);
                                }
                            } else {
                                startLogin();
                            }
                        }

                    });
                    // The content field gets the same handler as the whole reply row.
                    replyContentTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mApplication.isLogined()) {
                                if (memberActivity.isTravelAuthor() || memberActivity.isCommentAuthor(((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView.getTag()).memberid + "")) {
                                    showDeleteReplyCommentDialog(holder.commentReplyView, ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView.getTag()).id, finalJ, position);
                                }
                            } else {
                                startLogin();
                            }

                        }

                    });
                }
            } else {
                // With no replies, the container is hidden and emptied so a recycled view shows
                // none.
                viewHolder.commentReplyView.setVisibility(View.GONE);
                viewHolder.commentReplyView.removeAllViews();
            }
            // Comment text is set last, after the reply rows are rebuilt.
            viewHolder.commentContentTextView.setText(eventlikeItem.content);
            return convertView;
        }
    }

    private void showCommentFunctionDialog(final long id, final int position) {
        String[] items = {"回复评论", "删除评论", "取消",};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showCommentsCommentInputDialog(id, "回复评论", 1, position);
                } else if (which == 1) {
                    showDeleteCommentDialog(id, position);
                }
            }
        });
        builder.create().show();
    }


    /**
     * Goes straight to the delete confirmation; replying is offered through the reply button
     * instead.
     */
    private void showCommentFunctionDilogOnlyDelte(final long id, final int position) {
        showDeleteCommentDialog(id, position);
    }

    /**
     * Asks for text in a dialog. Flag 1 sends it as a reply to comment id at list position
     * position; any other flag posts it as a new top-level comment.
     */
    private void showCommentsCommentInputDialog(final long id, String title, final int flag, final int position) {
        View v = View.inflate(this, R.layout.view_edittext_dialog, null);
        final EditText edittext = v.findViewById(R.id.edit_text);
        edittext.setBackgroundResource(R.drawable.register_edittext_background);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(v);
        builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (edittext.getText().toString().trim().equals("")) {
                    Toast.makeText(CommentListActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (flag == 1) {
                        mPosition = position;
                        // Saved before the request so the comment_travel handler knows which
                        // comment receives the reply when the result arrives.
                        mReplyTarget = eventcomment.get(position);
                        replyComment(id, edittext.getText().toString().trim());
                    } else {
                        commentTravel(edittext.getText().toString().trim());
                    }
                }
            }
        });
        builder.setNegativeButton("取消",
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        final AlertDialog dialog = builder.create();
        // When the dialog appears, the field is focused, the caret is placed at the end and the
        // soft keyboard is toggled, so the user can type at once.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dlg) {
                edittext.requestFocus();
                edittext.setSelection(edittext.getText().length());
                InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        dialog.show();
    }

    /**
     * Confirms deleting one reply. On OK the delete request is sent, and the reply at index is
     * removed from the comment at position straight away, without waiting for the result. The
     * count then drops by 1.
     */
    private void showDeleteReplyCommentDialog(final ViewGroup commentReplyView, final long id, final int index, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除该回复");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                deleteComment(id);
                eventcomment.get(position).commentreply.remove(index);
                mNum = mNum - 1;
                mTitleTv.setText("评论(" + mNum + ")");
                adpter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Confirms deleting a comment together with its replies. With mNum at 10 and a comment holding
     * 2 replies, the title becomes 评论(7).
     */
    private void showDeleteCommentDialog(final long id, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除该评论");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(id);
                // Computed before remove(position); after the removal that index would hold a
                // different comment.
                mNum = mNum - 1 - (eventcomment.get(position).commentreply == null ? 0 : eventcomment.get(position).commentreply.size());
                eventcomment.remove(position);
                mTitleTv.setText("评论(" + mNum + ")");
                adpter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * True when the logged-in member's id string equals id. Callers pass numeric member ids turned
     * into strings with + "".
     */
    public boolean isCommentAuthor(String id) {
        return mApplication.getUserInfoManger().getMemberid().equals("" + id);
    }


    /**
     * Compares against the "memberid" extra, which is read as 0 when absent.
     */
    public boolean isTravelAuthor() {
        return mApplication.getUserInfoManger().getMemberid().equals("" + getIntent().getIntExtra("memberid", 0));
    }


    ///////////////////////////////////////////// network interface///////////////
    private void getCommentList(int pageNum, int pageSize) {
        HttpUtil.getCommentList(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mId, pageNum, pageSize, null);
    }

    public void commentTravel(String content) {
        // An empty reference id and a final 0 mark a top-level comment. replyComment instead sends
        // the parent comment's id and 1.
        HttpUtil.commentTravel(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mId, content, "", 0);
    }

    public void replyComment(long id, String content) {
        HttpUtil.commentTravel(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mId, content, id + "", 1);
    }

    public void deleteComment(long id) {
        HttpUtil.deleteComment(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, id, null);
    }
}
