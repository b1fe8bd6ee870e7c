/*
 * Shows one image with its likes and comments and lets the user comment, reply and delete.
 * onCreate builds the view, then the shared result handler, then requests the image's comments.
 * Every response goes to that handler, which hides the loading dialog and, after a comment or
 * delete succeeds, fetches again so the view redraws. The view calls back into the public methods
 * for author checks and requests. mCommentNum keeps the net change in comments and is returned to
 * the caller, with the caller's index, when the screen finishes.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garrivex.app.banlv.bean.ImageCommentResult;
import com.garrivex.app.banlv.contentview.ImageCommentContentView;
import com.garrivex.app.banlv.handler.HttpRequestResultHandler;
import com.garrivex.app.banlv.util.HttpUtil;
import com.telvirix.toolset.factory.JsonFactory;

public class ImageCommentActivity extends BaseActivity{

	private ImageCommentContentView mContentView;

	/**
	 * Net comments added minus removed on this screen. It starts at 0 and can go negative: for
	 * example, one post followed by a delete whose data is 3 gives -2.
	 */
	private int mCommentNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		// The handler must exist before getImageComment, which passes it to the request;
		// initContentView comes first because the handler writes into mContentView.
		initHttpRequestResultHandler();
		getImageComment();
	}
	
	public long getImageId() {
		// Returns -1 when the launching intent carries no "id" extra.
		return getIntent().getLongExtra("id", -1);
	}
	
	public String getAuthorId() {
		return getIntent().getStringExtra("authorid");
	}
	
	private void getImageComment() {
		HttpUtil.getImageComment(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, getImageId(), null);
	}

	@Override
	protected void initContentView() {

		mContentView = new ImageCommentContentView(this);

	}

	@Override
	public void releaseData() {
		mContentView.releaseBaseContentView();
		mContentView.releaseDialog();
	}

	@Override
	protected void initHttpRequestResultHandler() {

		super.initHttpRequestResultHandler();

		mHttpRequestResultHandler = new HttpRequestResultHandler() {

			@Override
			public void handlerResult(String resultType, String resultBody,
					String throwable, Object data) {
				// This runs for every response, including empty bodies and unmatched types, so the
				// loading dialog closes whatever the outcome.
				mContentView.hideDialog();
				if(resultType.equals("get_image_comment")){
					// An empty body counts as failure, and the view keeps what it already shows.
					if(!resultBody.equals("")){
						ImageCommentResult result = JsonFactory.creatObject(resultBody, ImageCommentResult.class);
						mContentView.setImageCommentAndLike(result);
					}
				}else if(resultType.equals("comment_image")){
					if(!resultBody.equals("")){
						mContentView.showDialog("更新数据");
						// Counts one comment, then reloads the list so the new entry is drawn.
						mCommentNum++;
						getImageComment();
					}
				}else if(resultType.equals("delete_image_comment")){
					if(!resultBody.equals("")){
						mContentView.showDialog("更新数据");
						// data carries the count passed to deleteImageComment
						mCommentNum = mCommentNum - (Integer)data;
						getImageComment();
					}
				}
			}

		};

	}
	
	public void commnetImage(String content){
		mContentView.showDialog("评论提交中");
		HttpUtil.commentImage(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, getImageId(), content, "",null);
	}
	
	public boolean isTravelAuthor(){
		// Returns false when the "authorid" extra is missing, because equals with null returns
		// false.
		if(mApplication.getUserInfoManger().getMemberid().equals(getAuthorId())){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isCommentAuthor(String id){
		// Prefixing "" makes a string of the id, so the long memberid of EventcommentItem and the
		// String memberid of CommentReply compare the same way.
		if(mApplication.getUserInfoManger().getMemberid().equals(""+id)){
			return true;
		}else{
			return false;
		}
	}
	
	public void deleteImageComment(long id , int replyNum){
		// No loading dialog is opened here, unlike in the two comment requests.
		HttpUtil.deleteImageComment(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, id ,replyNum);
	}
	
	public void commnetImageComment(long replyid , String content){
		mContentView.showDialog("评论提交中");
		// Same request as commnetImage, except that the target comment id is sent as a string
		// where a top-level comment sends an empty one.
		HttpUtil.commentImage(mApplication.getTokenid(), mApplication.getDeviceSession(), mHttpRequestResultHandler, getImageId(), content, ""+replyid,null);
	}
	
	/**
	 * Every exit through finish, including the view's back button, reports the count to the
	 * caller.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("commentnum", mCommentNum);
		intent.putExtra("index", getIndex());
		// -1 is Activity.RESULT_OK. "index" echoes the caller's extra, or -1 if none was given.
		setResult(-1, intent);
		super.finish();
	}
	
	private int getIndex(){
		return getIntent().getIntExtra("index", -1);
	}

}
