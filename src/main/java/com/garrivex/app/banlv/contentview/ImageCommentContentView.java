/*
 * Builds and refreshes the image comment screen for ImageCommentActivity. It inflates the layout,
 * then fills in the image, the author, the like avatars and the comment tree from an
 * ImageCommentResult. Taps become option menus, input dialogs or confirm dialogs. Which options a
 * comment offers depends on the activity's author checks, and chosen actions go back to the
 * activity. Those requests end in a fresh fetch that calls setImageCommentAndLike again. Each
 * comment view and reply view carries its bean as a tag, and click handlers read ids from that tag
 * instead of from the loop variables.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ImageCommentActivity;
import com.garrivex.app.banlv.bean.CommentReply;
import com.garrivex.app.banlv.bean.EventcommentItem;
import com.garrivex.app.banlv.bean.ImageCommentResult;
import com.garrivex.app.banlv.ui.XCRoundRectImageView;
import com.garrivex.app.banlv.ui.dialog.ModeDialog;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.toolset.util.DPUtil;

public class ImageCommentContentView extends BaseContentView {

	private ImageCommentActivity mActivity;

	private View mBackBtn;
	private TextView mTitleTextView;

	private ImageView mImageView;

	private TextView mNickNameTextView;

	private TextView mTimeStrTextView;

	/**
	 * mLikeLayout is the section that is shown or hidden, and mLikeGroupView inside it holds one
	 * avatar per like.
	 */
	private ViewGroup mLikeLayout;

	private GridLayout mLikeGroupView;

	/**
	 * mCommentLayout is the section that is shown or hidden, and mCommentGroupView inside it holds
	 * one inflated item per comment.
	 */
	private ViewGroup mCommentLayout;

	private LinearLayout mCommentGroupView;

	private View mCommentBtn;

	public ImageCommentContentView(ImageCommentActivity activity) {

		// mActivity must be set before initBaseContentView, which calls into it, and setListener
		// must follow because it needs the buttons found there.
		this.mActivity = activity;
		initBaseContentView();

		setListener();
	}

	private void setListener() {

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the activity's finish, which hands the comment count back to the
				// caller.
				mActivity.finish();
			}
		});

		mCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the top-level comment input; text submitted there goes to commnetImage.
				showInputDialog("评论图片");
			}
		});

	}

	@Override
	public void initBaseContentView() {

		// This must run first, because every findViewById below searches this layout.
		mActivity.setContentView(R.layout.activity_iamgecomment);

		mImageView = mActivity.findViewById(R.id.imageview);

		mNickNameTextView = (TextView) mActivity
				.findViewById(R.id.nick_name_textview);
		mTimeStrTextView = (TextView) mActivity
				.findViewById(R.id.timestr_textview);

		mTitleTextView = mActivity.findViewById(R.id.title_textview);
		mTitleTextView.setText("照片评论");
		mBackBtn = mActivity.findViewById(R.id.back_btn);

		mLikeLayout = mActivity.findViewById(R.id.like_layout);
		mCommentLayout = mActivity.findViewById(R.id.comment_layout);

		mLikeGroupView = mActivity.findViewById(R.id.like_group_view);
		mCommentGroupView = mActivity.findViewById(R.id.comment_group_view);
		
		mCommentBtn = mActivity.findViewById(R.id.comment_btn);

		initLoadingDialog(false, mActivity);
	}

	/**
	 * Redraws the whole screen from one server result. It runs after the first load and again
	 * after each successful comment or delete, so each section is cleared before it is refilled.
	 */
	public void setImageCommentAndLike(ImageCommentResult result) {

		// Loads the "_S" size variant of the image URL, as produced by StringUtil.changeImageSize.
		ImageLoader.getInstance().displayImage(
				StringUtil.changeImageSize(result.url, "_S"), mImageView);

		mNickNameTextView.setText(result.membername);
		mTimeStrTextView.setText(result.timeline);

		if (result.eventlike.size() > 0) {

			mLikeLayout.setVisibility(View.VISIBLE);
			// Clearing first stops a reload from adding a second set of avatars after the old
			// ones.
			mLikeGroupView.removeAllViews();
			for (int i = 0; i < result.eventlike.size(); i++) {

				XCRoundRectImageView imageview = new XCRoundRectImageView(
						mActivity);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

				ImageLoader.getInstance().displayImage(
						StringUtil.changeImageSize(
								result.eventlike.get(i).memberlogo, "_S"),
						imageview);

				// Each avatar gets a fixed 30 by 30 dp cell, converted to pixels for the current
				// screen density.
				mLikeGroupView.addView(imageview,
						DPUtil.dip2px(mActivity, 30), DPUtil.dip2px(mActivity, 30));
			}

		} else {
			// With no likes, the section is hidden rather than emptied.
			mLikeLayout.setVisibility(View.GONE);
		}

		if (result.eventcomment.size() > 0) {
			mCommentLayout.setVisibility(View.VISIBLE);
			// Clearing here likewise stops comments from being duplicated after a reload.
			mCommentGroupView.removeAllViews();
			for (int i = 0; i < result.eventcomment.size(); i++) {

				final View view = View.inflate(mActivity, R.layout.view_image_comment_item, null);
				final TextView textview = (TextView) view
						.findViewById(R.id.comment_textview);
				// Holds this comment's replies; its visibility is set further down for each
				// comment.
				final ViewGroup mCommentReplyView = view.findViewById(R.id.comments_comment_group_view);
				
				// The bean is stored on the view so that the click listener, which cannot read the
				// loop index i, can recover this comment's id, author and replies.
				view.setTag(result.eventcomment.get(i));

				textview.setTextColor(mActivity.getResources().getColor(
						R.color.white_ffffff));

				textview.setText(result.eventcomment.get(i).membername + " : "
						+ result.eventcomment.get(i).content);

				mCommentGroupView.addView(view);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The commenter check runs first, so an image author tapping their own
						// comment gets delete only, with no reply option. The reply count passed
						// on, for example 2 for a comment with two replies, is what the activity
						// later subtracts from its total.
						if (mActivity.isCommentAuthor(""+((EventcommentItem)view.getTag()).memberid)) {				
							showCommentFunctionDilogOnlyDelte(((EventcommentItem)view.getTag()).id, ((EventcommentItem)view.getTag()).commentreply.size());
						} else if(mActivity.isTravelAuthor()){
							showCommentFunctionDialog(((EventcommentItem)view.getTag()).id, ((EventcommentItem)view.getTag()).commentreply.size());
						}else{				
							// Anyone else may only reply.
							showCommentFunctionDialogWithoutDelete(((EventcommentItem)view.getTag()).id);
						}
					}
				});

				// commentreply must be non-null here. An empty list hides the reply area.
				if (result.eventcomment.get(i).commentreply.size() > 0) {

					mCommentReplyView.setVisibility(View.VISIBLE);

					for (int j = 0; j < result.eventcomment.get(i).commentreply
							.size(); j++) {

						final TextView tv = new TextView(mActivity);

						tv.setTextColor(mActivity.getResources().getColor(
								R.color.white_ffffff));
						tv.setText(result.eventcomment.get(i).commentreply.get(
								j).membername
								+ " : "
								+ result.eventcomment.get(i).commentreply
										.get(j).content);
						// Same tag use as for comments, so the listener reads this reply's id and
						// memberid.
						tv.setTag(result.eventcomment.get(i).commentreply.get(j));

						tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Either the image author or the reply's writer gets a delete-only
								// menu, with a count of 1 for the single reply; anyone else gets
								// no menu at all.
								if (mActivity.isTravelAuthor()
										|| mActivity
												.isCommentAuthor(""+((CommentReply) tv.getTag()).memberid)) {
									showCommentFunctionDilogOnlyDelte(
											((CommentReply) tv.getTag()).id, 1);
								}
							}
						});

						mCommentReplyView.addView(tv);
					}

				}else{
					mCommentReplyView.setVisibility(View.GONE);
				}
			}
		} else {
			mCommentLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Confirmation step before every delete. Only the positive button sends the request, and id
	 * and size go unchanged to deleteImageComment.
	 */
	private void showDeleteCommentDialog(final long id, final int size) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		builder.setMessage("是否删除该评论");

		builder.setTitle("提示");

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.deleteImageComment(id, size);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();

		dialog.show();
	}
	
	/**
	 * Asks for a new top-level comment in an EditText dialog, using title as the heading.
	 */
	public void showInputDialog(String title) {

		final View v = View.inflate(mActivity, R.layout.view_edittext_dialog,
				null);
		final EditText edittext = v.findViewById(R.id.edit_text);
		edittext.setBackgroundResource(R.drawable.register_edittext_background);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setView(v);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Only an empty string is refused with a toast; text made only of spaces
						// is still sent.
						if (!edittext.getText().toString().equals("")) {
							mActivity.commnetImage(edittext.getText()
									.toString());
						} else {
							Toast.makeText(mActivity, "内容不能为空",
									Toast.LENGTH_SHORT).show();
						}
						// The keyboard is hidden on both buttons because the show listener opened
						// it.
						mActivity.hideKeyBoard(v);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.hideKeyBoard(v);
					}
				});

		final AlertDialog dialog = builder.create();
		// Runs once the dialog is shown, so the field is on screen when it takes focus.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				edittext.requestFocus();

				// Puts the caret after any existing text.
				edittext.setSelection(edittext.getText().length());

				InputMethodManager imm = (InputMethodManager) edittext
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// With show flags 0 and hide flag HIDE_NOT_ALWAYS, this toggles the keyboard,
				// opening it when it is hidden.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		dialog.show();
	}
	
	/**
	 * Menu for users who neither wrote the comment nor own the image. Index 0 opens the reply
	 * input, and index 1 has no branch, so it sends nothing.
	 */
	private void showCommentFunctionDialogWithoutDelete(final long id) {

		String[] items = {"回复评论" , "取消"};
		ModeDialog selector = new ModeDialog(mActivity, "请选择");
		selector.setListener(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					showCommentsCommentInputDialog(id);
				}
			}
		});
		selector.show();
	}
	
	/**
	 * Menu for the image author on other people's comments: 0 opens the reply input, 1 asks to
	 * confirm deletion, and 2 does nothing.
	 */
	private void showCommentFunctionDialog(final long id, final int size) {

		String[] items = {"回复评论" , "删除评论" , "取消"};
		ModeDialog selector = new ModeDialog(mActivity, "请选择");
		selector.setListener(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					showCommentsCommentInputDialog(id);
				} else if (which == 1) {
					showDeleteCommentDialog(id, size);
				}
			}
		});
		selector.show();
	}

	/**
	 * Delete-only menu, used for a user's own comments and for replies that the user or the image
	 * author may remove; index 0 still passes through the confirm dialog.
	 */
	private void showCommentFunctionDilogOnlyDelte (final long id, final int size) {
		String[] items = { "删除评论", "取消" };
		ModeDialog selector = new ModeDialog(mActivity, "请选择");
		selector.setListener(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							showDeleteCommentDialog(id, size);
						}
					}
				});
		selector.show();
	}
	
	/**
	 * Sends a reply to the comment whose id is replyid, through the activity.
	 */
	private  void commentImageComment(long replyid , String content) {
		mActivity.commnetImageComment(replyid, content);
	}
	
	/**
	 * Reply input for comment id. Unlike showInputDialog, it sends the text without checking
	 * whether it is empty.
	 */
	private void showCommentsCommentInputDialog(final long id) {

		final View v = View.inflate(mActivity, R.layout.view_edittext_dialog,
				null);
		final EditText edittext = v.findViewById(R.id.edit_text);
		edittext.setBackgroundResource(R.drawable.register_edittext_background);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("回复评论");
		builder.setView(v);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						commentImageComment(id , edittext.getText().toString());
						mActivity.hideKeyBoard(v);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.hideKeyBoard(v);
					}
				});

		final AlertDialog dialog = builder.create();
		// Same focus and keyboard setup as in showInputDialog.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				edittext.requestFocus();

				edittext.setSelection(edittext.getText().length());

				InputMethodManager imm = (InputMethodManager) edittext
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		dialog.show();
	}

}
