/*
 * Shows one travel post, chosen by the "id" extra, with its comments, likes, favorites, sharing,
 * editing and deletion. Every request is sent with mHttpRequestResultHandler, which matches on the
 * request type string, hides the loading dialog and treats an empty msg as failure. The parsed
 * post is kept in mInfo, and most actions read mInfo.id, so they expect get_travel_info to have
 * succeeded first. replyComment and deleteComment store their target in a field before sending,
 * and the matching result branch uses it to update mInfo and redraw the list.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garrivex.app.banlv.bean.CommentData;
import com.garrivex.app.banlv.bean.ShareResult;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.bean.eventbus.RefreshListEvent;
import com.garrivex.app.banlv.bean.eventbus.RefreshMasterEvent;
import com.garrivex.app.banlv.contentview.TravelInfoContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TravelInfoActvitiy extends BaseActivity {

    private TravelInfoContentView mContentView;
    /**
     * Null until get_travel_info returns data. It is replaced on each reload.
     */
    private TravelsTimeInfo mInfo;
    /**
     * Id of the comment or reply whose deletion is pending, read by the delete_comment branch.
     */
    private long mId;
    private int mPosition;
    private TravelsTimeInfo.EventcommentBean mReplyTarget;
    /**
     * Request code for the editor started by editorTravel, checked in onActivityResult.
     */
    private static final int UPDATATRAVELINFO = 100;

    /**
     * Read from the "flag" extra, -1 by default, and forwarded in RefreshListEvent.
     */
    public int isMaster;
    private boolean isMasterTravel;
    /**
     * Both come from the launching Intent and are forwarded in RefreshMasterEvent so the receiving
     * list can find the entry.
     */
    private int position;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before the handler and getTravelInfo run, because both call
        // mContentView.showDialog or hideDialog.
        initContentView();
        initHttpRequestResultHandler();
        position = getIntent().getIntExtra("position", 0);
        isMaster = getIntent().getIntExtra("flag", -1);
        type = getIntent().getIntExtra("type", 0);
        isMasterTravel = getIntent().getBooleanExtra("isMasterTravel",false);
        // Both branches issue the same fetch.
        if(isMaster==0){
            getTravelInfo();
        }else{
            getTravelInfo();
        }

    }

    @Override
    public void onBackPressed() {
        // The dialog is hidden before finishing so it is not left on the closing window.
        mContentView.hideDialog();
        finish();
    }

    @Override
    protected void initHttpRequestResultHandler() {
        super.initHttpRequestResultHandler();
        // Replaces the handler set up by the base class after super runs. Inside handlerResult,
        // the parameter named type shadows the activity's type field.
        mHttpRequestResultHandler = new HttpRequestResultHandler() {
            @Override
            public void handlerResult(String type, String msg, String handlertype, Object object) {
                // Runs for every result, including like and unlike requests that never showed a
                // dialog.
                mContentView.hideDialog();
                if (type.equals("get_travel_info")) {
                    if (!msg.equals("")) {
                        mContentView.removeFailView();
                        // Clears any earlier failure view before showing the freshly parsed post.
                        mInfo = JsonFactory.creatObject(msg, TravelsTimeInfo.class);
                        mContentView.setTravelInfo(mInfo);
                    } else {
                        //404  行程删除
                        if ((int) object == 404) {
                            mContentView.setEmtryView();
                            sendEventBusDelete();
                        } else {
                            mContentView.setFailView();
                        }

                    }
                } else if (type.equals("delete_event")) {
                    if (!msg.equals("")) {
                        // Listeners are notified before finish so the list can remove the deleted
                        // post.
                        sendEventBusDelete();
                        finish();
                    } else {
                        Toast.makeText(mApplication, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (type.equals("get_share_code")) {
                    if (!msg.equals("")) {
                        ShareResult shareResult = JsonFactory.creatObject(msg, ShareResult.class);
                        // Builds the share text from the author name and post content, with the
                        // server's share URL and the author's logo.
                        mContentView.showShareDialog("我是旅行大咖" + mInfo.membername + "，在斑驴发布了一篇足迹，快来点赞吧", mInfo.content, shareResult.shareurl, mInfo.memberlogo);
                    } else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }
                } else if (type.equals("comment_travel")) {
                    if (!msg.equals("")) {
                        CommentData commentData = JsonFactory.creatObject(msg, CommentData.class);
                        // The count grows by one for both top-level comments and replies.
                        mInfo.commentnum++;
                        mContentView.setCommentNum(mInfo.commentnum);
                        // Compared with 0, the value commentTravel passes as its last argument.
                        // replyComment passes 1.
                        if ((int) object == 0) {
                            TravelsTimeInfo.EventcommentBean eventcommentItem = new TravelsTimeInfo.EventcommentBean();
                            eventcommentItem.id = commentData.id;
                            eventcommentItem.memberid = commentData.memberid;
                            eventcommentItem.content = commentData.content;
                            eventcommentItem.memberlogo = commentData.memberlogo;
                            eventcommentItem.membername = commentData.membername;
                            eventcommentItem.refid = commentData.refid;
                            eventcommentItem.type = commentData.type;
                            eventcommentItem.createdate = commentData.createdate;
                            // An empty reply list lets later replies be appended, and deletion
                            // count them, without a null check.
                            eventcommentItem.commentreply = new ArrayList<>();
                            // Inserted at index 0 so the newest comment is listed first.
                            mInfo.eventcomment.add(0, eventcommentItem);
                            mContentView.setCommentList(mInfo.eventcomment, mInfo.commentnum, mInfo.id, mInfo.memberid);

                        } else {
                            TravelsTimeInfo.EventcommentBean.CommentreplyBean commentReply = new TravelsTimeInfo.EventcommentBean.CommentreplyBean();
                            commentReply.content = commentData.content;
                            commentReply.id = commentData.id;
                            commentReply.memberid = commentData.memberid;
                            commentReply.membername = commentData.membername;
                            commentReply.refid = commentData.refid;
                            // mReplyTarget was set by replyComment. It is the top-level comment
                            // that the reply is appended to.
                            mReplyTarget.commentreply.add(commentReply);

                            mContentView.setCommentList(mInfo.eventcomment, mInfo.commentnum, mInfo.id, mInfo.memberid);
                        }

                    } else {
                        Toast.makeText(mApplication, "哎呀，网络出问题了..", Toast.LENGTH_SHORT).show();
                    }

                } else if (type.equals("delete_comment")) {
                    if (!msg.equals("")) {
                        // Top-level comments are checked first, then each one's replies. Deleting
                        // a top-level comment with 3 replies when commentnum is 10 leaves 10 - 3 -
                        // 1 = 6. Deleting a single reply leaves 9.
                        for (int i = 0; i < mInfo.eventcomment.size(); i++) {
                            if (mId == mInfo.eventcomment.get(i).id) {
                                mInfo.commentnum = mInfo.commentnum - (mInfo.eventcomment.get(i).commentreply == null ? 0 : mInfo.eventcomment.get(i).commentreply.size()) - 1;
                                mContentView.setCommentNum(mInfo.commentnum);
                                mInfo.eventcomment.remove(i);
                                mContentView.setCommentList(mInfo.eventcomment, mInfo.eventcomment.size(), mInfo.id, mInfo.memberid);
                                break;
                            } else {
                                if (mInfo.eventcomment.get(i).commentreply != null && mInfo.eventcomment.get(i).commentreply.size() > 0) {
                                    for (int j = 0; j < mInfo.eventcomment.get(i).commentreply.size(); j++) {
                                        if (mId == mInfo.eventcomment.get(i).commentreply.get(j).id) {
                                            mInfo.commentnum--;
                                            mContentView.setCommentNum(mInfo.commentnum);
                                            mInfo.eventcomment.get(i).commentreply.remove(j);
                                            mContentView.setCommentList(mInfo.eventcomment, mInfo.eventcomment.size(), mInfo.id, mInfo.memberid);
                                            // Leaves handlerResult entirely; break on the
                                            // top-level path only leaves the outer loop, but
                                            // nothing follows either. If no id matches, nothing
                                            // changes and no message is shown.
                                            return;
                                        }
                                    }
                                }
                            }

                        }
                    } else {
                        Toast.makeText(mApplication, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                } else if (type.equals("collecet_campaign")) {
                    if (!msg.equals("")) {
                        // The state and counter change locally only after the server confirms,
                        // with no refetch.
                        mInfo.isfavorite = 1;
                        mInfo.favoritenum = mInfo.favoritenum + 1;
                        mContentView.setCollectImageViewStatue(1, mInfo.favoritenum);
                        Toast.makeText(mApplication, "收藏成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mApplication,"收藏失败",Toast.LENGTH_SHORT).show();
                    }
                } else if (type.equals("cancel_collect_campaign")){
                    if (!msg.equals("")) {
                        mInfo.isfavorite = 0;
                        mInfo.favoritenum = mInfo.favoritenum - 1;
                        mContentView.setCollectImageViewStatue(0,mInfo.favoritenum);
                        Intent mIntent = new Intent();
                        // Broadcast so other screens showing favorites can react to the
                        // cancellation.
                        mIntent.setAction("com.garrivex.app.banlv_cancel_collect");
                        sendBroadcast(mIntent);
                        Toast.makeText(mApplication, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mApplication,"取消收藏失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the editor makes the activity refresh the travel list via EventBus
        // and close instead of reloading.
        if (requestCode == UPDATATRAVELINFO) {
            if (resultCode == 1) {
                sendEventBusRefishTravelList();
                finish();
            }
        } else if (requestCode == 200) {
            // On RESULT_OK for request code 200 the post is fetched again so the screen shows the
            // changes.
            if (resultCode == RESULT_OK) {
                if(isMaster==0){
                    getTravelInfo();
                }else{
                    getTravelInfo();
                }

            }
        }
    }

    public int getId() {
        // Yields -1 when the extra is absent.
        return getIntent().getIntExtra("id", -1);
    }

    public int getLikeNum(){
        return mInfo.likenum;
    }

    private void sendEventBusRefishTravelList() {
        EventBus.getDefault().post(new RefreshListEvent(isMaster));
    }

    private void sendEventBusDelete(){
        EventBus.getDefault().post(new RefreshMasterEvent(position,type,isMasterTravel));
    }

    public void getTravelInfo() {
        mContentView.showDialog("数据加载中");
        // The id comes from the Intent rather than mInfo, because mInfo does not exist before the
        // first load.
        HttpUtil.getTravelInfo(mApplication.getTokenid(), mApplication
                .getDeviceSession(), mHttpRequestResultHandler, getIntent().getIntExtra("id", -1), null);
    }

    public void getMasterInfo(){
        mContentView.showDialog("数据加载中");
        // A logged-in user's token is sent along. Otherwise only the device session is used.
        if(mApplication.isLogined()){
            HttpUtil.getMasterInfo(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,getIntent().getIntExtra("id",-1),null);
        }else{
            HttpUtil.getMasterInfo(mApplication.getDeviceSession(),mHttpRequestResultHandler,getIntent().getIntExtra("id",-1),null);
        }
    }

    @Override
    protected void initContentView() {
        // The "isSelf" extra, false by default, is passed to the content view.
        mContentView = new TravelInfoContentView(this, getIntent().getBooleanExtra("isSelf", false));
    }

    @Override
    public void releaseData() {
        mContentView.releaseBaseContentView();
        mContentView.releaseDialog();
    }

    public void deleteTravel() {
        mContentView.showDialog("删除中");
        // Needs mInfo, so only valid after a successful load.
        HttpUtil.deleteEvent(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mInfo.id, null);
    }

    public void editorTravel() {
        Intent intent = new Intent(this, ReleaseTravelActivity.class);
        // The editor receives the timeline, tags, title and cover of the loaded post and answers
        // through UPDATATRAVELINFO.
        intent.putExtra("gallery", mInfo.eventTimeList);
        intent.putExtra("eventid", mInfo.id);
        intent.putExtra("tag",mInfo.tags);
        intent.putExtra("title",mInfo.title);
        intent.putExtra("cover",mInfo.cover);
        startActivityForResult(intent, UPDATATRAVELINFO);
    }

    public boolean isSelf() {
        return getIntent().getBooleanExtra("isSelf", false);

    }

    public void shareTravel() {
        mContentView.showDialog("加载中");
        HttpUtil.getShareCode(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mInfo.id, null);
    }

    public void showGalleryImage(ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> eventgallery, int index) {
        Intent intent = new Intent(this, TravelGalleryActivity.class);
        intent.putExtra("id", mInfo.id);
        intent.putExtra("title", mInfo.title);
        intent.putExtra("index", index);
        intent.putExtra("galleryarray", eventgallery);
        startActivity(intent);
    }

    public void commentTravel(String content) {
        mContentView.showDialog("评论提交中");
        // An empty reference id and a last argument of 0 mark a top-level comment.
        HttpUtil.commentTravel(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mInfo.id, content, "", 0);
    }

    public void replyComment(long id, String content, int position) {
        mContentView.showDialog("评论提交中");
        // Kept for the comment_travel result, which appends the reply to the comment at this
        // position as it is now.
        mPosition = position;
        mReplyTarget = mInfo.eventcomment.get(position);
        // The parent id goes as a string reference, and 1 marks this as a reply.
        HttpUtil.commentTravel(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mInfo.id, content, id + "", 1);
    }

    public void deleteComment(long id) {
        mContentView.showDialog("删除评论中");
        // Stored so the delete_comment result can find the comment or reply by id.
        mId = id;
        HttpUtil.deleteComment(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, id, null);
    }

    public boolean isLikeed() {
        return mInfo.iseventlike;
    }

    public int getIsFavorite(){
        return mInfo.isfavorite;
    }

    public void cancelLikeTravel() {
        // No loading dialog is shown for like or unlike.
        HttpUtil.cancelLikeTravel(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mInfo.id, null);
    }

    public void likeTravel() {
        HttpUtil.likeTravel(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, mInfo.id, null);
    }

    public void cancelCollect(String type){
        mContentView.showDialog("取消收藏中");
        // The post id is sent as a string here, while toCollect passes it unchanged.
        HttpUtil.cancelCollectCampaign(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,mInfo.id + "",type,null);
    }

    public void toCollect(String type){
        mContentView.showDialog("收藏中");
        HttpUtil.collectCampaign(mApplication.getTokenid(),mApplication.getDeviceSession(),mHttpRequestResultHandler,mInfo.id,type,null);
    }

    public TravelsTimeInfo getTavelInfo() {
        return mInfo;
    }

    public boolean isTravelAuthor() {
        // The post's memberid is turned into a string so it can be compared with the logged-in
        // member id.
        return mApplication.getUserInfoManger().getMemberid().equals("" + mInfo.memberid);
    }

    public boolean isCommentAuthor(String id) {
        return mApplication.getUserInfoManger().getMemberid().equals("" + id);
    }

    public void startMemberInfo(String memberid, String membername) {
        Intent intent = new Intent(this, ShowMemberTravelListActivity.class);
        intent.putExtra("id", memberid);
        intent.putExtra("title", membername);
        // Type 0 opens another member's list, while startMyTravelsActivity uses type 1 for the
        // user's own list.
        intent.putExtra("type",0);
        startActivity(intent);
    }

    public void showMemberTravel() {
        Intent intent = new Intent(this, ShowMemberTravelListActivity.class);
        intent.putExtra("id", "" + mInfo.memberid);
        intent.putExtra("title", "" + mInfo.membername);
        intent.putExtra("type",0);
        startActivity(intent);
    }

    public void startMyTravelsActivity() {
        Intent intent = new Intent(this, MyTravelListActivity.class);
        intent.putExtra("id", "" + mApplication.getUserInfoManger().getMemberid());
        intent.putExtra("type", 1);
        intent.putExtra("title", "我的足迹");
        startActivity(intent);
    }
}
