/*
 * Builds and drives the detail screen for one travel record inside the host activity. The
 * constructor inflates the layout, finds every view, and then wires listeners, so the views must
 * exist before any listener is set. Taps are turned into calls on the activity: like, collect,
 * comment, share, delete, reply and navigation. Data arrives through setTravelInfo, which fills
 * the cover, tags, counts, timeline adapter, liker avatars and comment list. The liker list is
 * shared with that travel bean, and setLiked and setnoLiked edit it in place. The class also acts
 * as the ShareListener, sending each share target to the QQ, WeChat or Sina helper.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.CommentListActivity;
import com.garrivex.app.banlv.activity.LikeMemberActivity;
import com.garrivex.app.banlv.activity.TravelInfoActvitiy;
import com.garrivex.app.banlv.activity.TravelTimeLineAdpter;
import com.garrivex.app.banlv.bean.EventgalleryItem;
import com.garrivex.app.banlv.bean.TravelsTimeInfo;
import com.garrivex.app.banlv.ui.CircleImageView;
import com.garrivex.app.banlv.ui.RLScrollView;
import com.garrivex.app.banlv.ui.ScollListView;
import com.garrivex.app.banlv.ui.dialog.ShareDialog;
import com.garrivex.app.banlv.ui.dialog.ShareListener;
import com.garrivex.app.banlv.ui.input.CheckSoftInputLayout;
import com.garrivex.app.banlv.ui.tagview.TagViewGroup;
import com.garrivex.app.banlv.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvirix.qqutil.share.QQShareUtil;
import com.telvirix.sinautil.share.SinaShareUtil;
import com.telvirix.toolset.container.HashArray;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.MeasureUtil;
import com.telvirix.toolset.util.PhoneInfoUtil;
import com.telvirix.wechatutil.wechatshare.WeChatShareUtil;

import java.util.ArrayList;

/**
 * 足迹详情
 */
public class TravelInfoContentView extends BaseContentView implements ShareListener {
    private final String NO_LOC_KEY = "未知拍摄地点";
    /**
     * Host activity. The content view is set on it, all views are found in it, and every
     * server-side action (like, collect, comment, delete, share) is delegated to it.
     */
    private TravelInfoActvitiy mActivity;
    private RLScrollView mScrollView;
    /**
     * Created with the view, so it posts to the thread that built it. The scroll listener uses it
     * to apply the title-background alpha after a delay.
     */
    private final Handler mHandler = new Handler();
    private ImageView mMasterImageView;
    private ViewGroup mCommentGroupView, mLikeMemberGroupView;
    private LinearLayout mLikeMemberListView;
    private View mBackBtn, mBackBlueBtn, mMoreView, mBlueMoreView, mEmtryView, mFailView,
            mTitleTabView, mTitleTabBlueView, mTitleViewBg, mCommentLayoutView, mLikeView, mShareView, mCollectView,
            mCommentView;
    /**
     * Dropdown for share, edit and delete. It is built lazily by initFunctionMenu on the first tap
     * of either more button and reused afterwards.
     */
    private PopupWindow function_menu;
    /**
     * Comment input bar. It is shown when the comment button is tapped, and hidden by its resize
     * listener when the layout grows back after the keyboard closes.
     */
    private CheckSoftInputLayout mCommentFlView;
    private Button sendBut;
    private ScollListView mTimelineListView;
    private TextView mModelTextView, mAllTimeTextView, mCreatTimeTextView, mCommentNumGroupView,
            mLikeNumGroupView, mTitleTextView, mTravelImageNumTextView, mAllCommentTv;
    private TextView mNickNameTextView, mLikeNumTextView;
    private CircleImageView mHeadPhotoImageView;
    private TagViewGroup mTagViewGroup;
    private EditText mCommentEdit;
    /**
     * Created in initViewArray; the time-line list is handed out live through getTimeLineView.
     */
    private ArrayList<View> mTimeLineViewArray, mLocLineViewArray;
    private HashArray<String, ArrayList<EventgalleryItem>> mLocLineArray;
    private ImageView mCoverImageView, mLikeImageView, mCollectIv;
    private RelativeLayout mLoadFailView;
    private TextView mCollectNumTv;
    private String mMemberType;
    /**
     * Holds the same list object as the travel bean's eventlike after setTravelInfo, so adding or
     * removing likers here also changes that bean. It is null until setTravelInfo runs.
     */
    private ArrayList<TravelsTimeInfo.EventlikeBean> eventlike;
    /**
     * Always holds exactly one entry, the cover URL, and is passed to the gallery when the cover
     * is tapped.
     */
    private ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean> galleryImageList;

    /**
     * The order of calls matters: the lists are created first, then initBaseContentView sets the
     * content view and finds the views, and only then can setListener attach listeners without
     * hitting null views.
     */
    public TravelInfoContentView(TravelInfoActvitiy activity, boolean issself) {
        mActivity = activity;
        // Field initializers run before the constructor body, so this value replaces the false
        // declared further down the class.
        isSelf = issself;
        initViewArray();
        initBaseContentView();
        setListener();
    }

    private void initViewArray() {
        mTimeLineViewArray = new ArrayList<View>();
        mLocLineViewArray = new ArrayList<View>();
    }

    /**
     * Returns the live list rather than a copy, so callers see and can change the same list this
     * view holds.
     */
    public ArrayList<View> getTimeLineView() {
        return mTimeLineViewArray;
    }

    /**
     * Its position in the source does not matter. The initializer runs before the constructor
     * assigns the real value, so the constructor's argument is what stays.
     */
    private boolean isSelf = false;

    /**
     * Must run after initBaseContentView, because every view used here is found there.
     */
    private void setListener() {
        // There are two title bars, a plain one and a blue one, and the scroll listener swaps
        // between them. Each has its own back and more button with the same action.
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mBackBlueBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused afterwards. showMoreMenuWindow
                // assumes it already exists.
                if (function_menu == null) {
                    initFunctionMenu();
                }
                showMoreMenuWindow(v);
            }
        });
        mBlueMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (function_menu == null) {
                    initFunctionMenu();
                }
                showMoreMenuWindow(v);
            }
        });
        mCommentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every action that needs an account follows this pattern: when no user is logged
                // in, the tap only starts the login flow.
                if (!mActivity.mApplication.isLogined()) {
                    mActivity.startLogin();
                } else {
                    // Shows the bar and clears any earlier draft. The text is cleared here, not
                    // after sending, so a sent comment stays in the field until the bar is opened
                    // again.
                    mCommentFlView.setVisibility(View.VISIBLE);
                    mCommentEdit.requestFocus();
                    mCommentEdit.setText("");
                    InputMethodManager imm = (InputMethodManager) mCommentEdit.getContext().getSystemService(
                            Service.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state, so when the keyboard is hidden
                    // this call opens it for the focused field.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        mShareView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mActivity.mApplication.isLogined()) {
                    mActivity.startLogin();
                } else {
                    mActivity.shareTravel();
                }
            }
        });
        mCollectView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mActivity.mApplication.isLogined()) {
                    mActivity.startLogin();
                } else {
                    // An isFavorite of 0 is treated as not collected, so the tap collects; any
                    // other value cancels. Both calls pass the same type key.
                    if (mActivity.getIsFavorite() == 0) {
                        mActivity.toCollect("EVENT");
                    } else {
                        mActivity.cancelCollect("EVENT");
                    }
                }
            }
        });
        // Sends on ACTION_DOWN instead of on click. Returning false lets the button keep handling
        // the rest of the touch as usual.
        sendBut.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The text is trimmed before the check and before sending, so input made
                        // only of spaces is rejected with the empty-content toast.
                        if (mCommentEdit.getText().toString().trim().equals("")) {
                            Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            mActivity.commentTravel(mCommentEdit.getText().toString().trim());
                        }
                        break;
                }
                return false;
            }
        });

        // Handles the keyboard's send action the same way as the send button.
        mCommentEdit.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        if (mCommentEdit.getText().toString().trim().equals("")) {
                            Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            mActivity.commentTravel(mCommentEdit.getText().toString().trim());
                        }
                        break;
                    default:
                        break;
                }
                // Returns true for every action id, so the field consumes all editor actions, not
                // only send.
                return true;
            }
        });
        // Uses layout size changes as a sign of the keyboard opening or closing.
        mCommentFlView.setOnResizeListener(new CheckSoftInputLayout.OnResizeListener() {

            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // oldh of 0 is the first layout pass and is skipped. Requiring an unchanged width
                // means only height changes count, such as the keyboard moving the layout.
                if (oldh != 0 && w == oldw) {
                    // For example, a height of 1200 falling to 700 means the keyboard opened, so
                    // focus moves to the send button; a later rise back to 1200 means it closed,
                    // so the bar is hidden.
                    if (h < oldh) {
                        sendBut.requestFocus();
                    } else if (h > oldh) {
                        mCommentFlView.setVisibility(View.GONE);
                    }
                }
            }
        });
        mLikeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mActivity.mApplication.isLogined()) {
                    mActivity.startLogin();
                } else if (mActivity.isLikeed()) {
                    mActivity.cancelLikeTravel();
                    setnoLiked();
                } else {
                    mActivity.likeTravel();
                    setLiked();
                }
            }
        });
        mHeadPhotoImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author's avatar and nickname open that member's travels only when the travel
                // belongs to someone else.
                if (!mActivity.isSelf()) {
                    mActivity.showMemberTravel();
                }
            }
        });
        mNickNameTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mActivity.isSelf()) {
                    mActivity.showMemberTravel();
                }
            }
        });
        // The listener is empty, but setting one makes the title background clickable, so taps on
        // it are consumed and do not reach the scroll content underneath.
        mTitleViewBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mCoverImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery at index 0 of the list built in setTravelInfo. Until
                // setTravelInfo has run, this list is null.
                mActivity.showGalleryImage(galleryImageList, 0);
            }
        });
        mScrollView.setOnScrollListener(new RLScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(final int x, final int y, int oldX, int oldY) {
                // The title bar has three states. At the very top the plain bar is shown. Up to
                // 150dp the blue bar is shown and the background fades in. Past 150dp the
                // background is fully opaque.
                if (y <= DPUtil.dip2px(mActivity, 150)) {
                    if (y == 0) {
                        mTitleTabBlueView.setVisibility(View.GONE);
                        mTitleViewBg.setVisibility(View.GONE);
                        mTitleTabView.setVisibility(View.VISIBLE);
                    } else if (y > 0) {
                        mTitleTabBlueView.setVisibility(View.VISIBLE);
                        mTitleTabView.setVisibility(View.GONE);
                        mTitleViewBg.setVisibility(View.VISIBLE);
                        // Every scroll event in the fade range posts its own runnable, each run
                        // 300ms later.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Alpha is the scroll offset as a fraction of 150dp. For example,
                                // at a density of 2, 150dp is 300px, so a scroll of 150px gives an
                                // alpha of 0.5. The scroll is read again when the runnable runs,
                                // so the alpha follows the latest position.
                                float percentage = (float) mScrollView.getScrollY() / DPUtil.dip2px(mActivity, 150);
                                mTitleViewBg.setAlpha(percentage);
                            }
                        }, 300);
                    }
                } else {
                    // Example: at a density of 3 the threshold is 450px, so a scroll of 500px
                    // lands here and the background is drawn at full alpha.
                    mTitleViewBg.setVisibility(View.VISIBLE);
                    mTitleViewBg.setAlpha(1.0f);
                }
            }
        });
    }

    @Override
    public void initBaseContentView() {
        // Must come first, because every findViewById below searches this layout.
        mActivity.setContentView(R.layout.activity_travelinfo);
        mScrollView = mActivity.findViewById(R.id.travel_scrollview);
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mBackBlueBtn = mActivity.findViewById(R.id.back_blue_btn);
        mMoreView = mActivity.findViewById(R.id.more_view);
        mBlueMoreView = mActivity.findViewById(R.id.more_blue_view);
        // The more buttons, which open share, edit and delete, are shown only when the activity
        // reports that the travel is the viewer's own.
        if (mActivity.isSelf()) {
            mBlueMoreView.setVisibility(View.VISIBLE);
            mMoreView.setVisibility(View.VISIBLE);
        } else {
            mBlueMoreView.setVisibility(View.GONE);
            mMoreView.setVisibility(View.GONE);
        }
        mMasterImageView = mActivity.findViewById(R.id.master_iv);
        mTimelineListView = mActivity.findViewById(R.id.gallery_listview);
        mModelTextView = mActivity.findViewById(R.id.model_textview);
        mHeadPhotoImageView = mActivity.findViewById(R.id.head_photo_imageview);
        mLikeMemberListView = mActivity.findViewById(R.id.like_memberlist_view);
        mLikeMemberGroupView = mActivity.findViewById(R.id.like_memberlist_groupview);
        mCommentLayoutView = mActivity.findViewById(R.id.conment_layout_view);
        mCommentGroupView = mActivity.findViewById(R.id.conment_groupview);
        mCommentNumGroupView = mActivity.findViewById(R.id.comment_tv);
        mLikeNumGroupView = mActivity.findViewById(R.id.like_num_tv);
        mNickNameTextView = mActivity.findViewById(R.id.nick_name_textview);
        mTitleTextView = mActivity.findViewById(R.id.title_tv);
        mLikeImageView = mActivity.findViewById(R.id.like_imageview);
        mLikeNumTextView = mActivity.findViewById(R.id.likenum_textview);
        mCreatTimeTextView = mActivity.findViewById(R.id.creat_time_tv);
        mAllTimeTextView = mActivity.findViewById(R.id.all_time_tv);
        mTravelImageNumTextView = mActivity.findViewById(R.id.photo_number_tv);
        mAllCommentTv = mActivity.findViewById(R.id.all_comment_tv);
        mCoverImageView = mActivity.findViewById(R.id.cover_iv);
        mTitleViewBg = mActivity.findViewById(R.id.title_bar_bg);
        mTitleTabView = mActivity.findViewById(R.id.title_bar_view);
        mTitleTabBlueView = mActivity.findViewById(R.id.title_bar_blue_view);
        mLoadFailView = mActivity.findViewById(R.id.load_state_view);
        mTagViewGroup = mActivity.findViewById(R.id.tag_viewgroup);
        mLikeView = mActivity.findViewById(R.id.like_view);
        mCommentView = mActivity.findViewById(R.id.comment_view);
        mCollectView = mActivity.findViewById(R.id.collect_view);
        mCollectIv = mActivity.findViewById(R.id.collect_iv);
        mCollectNumTv = mActivity.findViewById(R.id.collect_num_tv);
        mShareView = mActivity.findViewById(R.id.share_view);
        mCommentFlView = mActivity.findViewById(R.id.comment_fl);
        mCommentEdit = mActivity.findViewById(R.id.content_edittext);
        sendBut = mActivity.findViewById(R.id.send_btn);
        initLoadingDialog(false, mActivity);
    }

    /**
     * Hides the container shared by the fail view and the empty view.
     */
    public void removeFailView() {
        mLoadFailView.setVisibility(View.GONE);
    }

    /**
     * The fail view is created only once. Later calls just show the container again, so the
     * listeners are not attached twice.
     */
    public void setFailView() {
        mLoadFailView.setVisibility(View.VISIBLE);
        if (mFailView == null) {
            mFailView = this.initFailView(mActivity, mLoadFailView);
            // Shows the fail view's own title bar, whose back button finishes the activity,
            // because the screen's normal title bar may be covered.
            mFailView.findViewById(R.id.title_view).setVisibility(View.VISIBLE);
            mFailView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the fail view asks the activity to load the travel info again.
                    if (mActivity.isMaster == 0) {
                        mActivity.getTravelInfo();
                    } else {
                        mActivity.getTravelInfo();
                    }
                }
            });
            mFailView.findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * Like setFailView, but builds the empty view once and gives it only a back button, with no
     * retry.
     */
    public void setEmtryView() {
        mLoadFailView.setVisibility(View.VISIBLE);
        if (mEmtryView == null) {
            mEmtryView = this.initEmtryView(mActivity, mLoadFailView);
            mEmtryView.findViewById(R.id.title_view).setVisibility(View.VISIBLE);
            mEmtryView.findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * The popup is focusable and dismisses on outside touches. The background drawable is set
     * because older Android versions need one before outside touches dismiss a PopupWindow. A
     * BitmapDrawable with a null bitmap draws nothing.
     */
    private void initFunctionMenu() {
        View view_more_menu_view = View.inflate(mActivity, R.layout.view_more_travelinfo_menu, null);
        View share_menu_view = view_more_menu_view.findViewById(R.id.share_menu_view);
        View edit_menu_view = view_more_menu_view.findViewById(R.id.edit_menu_view);
        View delete_menu_view = view_more_menu_view.findViewById(R.id.delete_menu_view);
        function_menu = new PopupWindow(view_more_menu_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        function_menu.setTouchable(true);
        function_menu.setOutsideTouchable(true);
        function_menu.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), (Bitmap) null));
        // Each item closes the menu before it acts, so the menu is not left open behind a dialog
        // or another screen.
        share_menu_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                mActivity.shareTravel();
            }
        });
        edit_menu_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                mActivity.editorTravel();
            }
        });
        delete_menu_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                // Delete is not done at once: it waits for the confirm dialog.
                showDeleteConfirm("是否删除该足迹");
            }
        });
    }

    /**
     * Assumes function_menu exists. It is called only from the menu's own items, and those exist
     * only after initFunctionMenu.
     */
    private void hideMenu() {
        function_menu.dismiss();
    }

    /**
     * Callers must build the menu with initFunctionMenu first. The two more-button listeners do
     * this before calling.
     */
    public void showMoreMenuWindow(View v) {
        function_menu.showAsDropDown(v);
    }

    /**
     * Only the positive button deletes the travel. The negative button and closing the dialog do
     * nothing further.
     */
    private void showDeleteConfirm(String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(tips);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.deleteTravel();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setCommentNum(int commentnum) {
        // Used to refresh the comment count alone, for example after a comment is added or
        // deleted.
        mCommentNumGroupView.setText(commentnum + "人评论");
    }

    /**
     * Updates the screen and the activity's travel bean locally after a like is sent. It needs
     * setTravelInfo to have run, since it appends to eventlike.
     */
    private void setLiked() {
        mLikeImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.like_icon));
        mActivity.getTavelInfo().likenum = mActivity.getTavelInfo().likenum + 1;
        mActivity.getTavelInfo().iseventlike = true;
        TravelsTimeInfo.EventlikeBean eventlikeItem = new TravelsTimeInfo.EventlikeBean();
        eventlikeItem.memberlogo = mActivity.mApplication.getUserInfoManger().getMemberLogo();
        // The current user's member id comes back as a string and is parsed to int. A string that
        // is not numeric would throw NumberFormatException here.
        eventlikeItem.memberid = Integer.valueOf(mActivity.mApplication.getUserInfoManger().getMemberid());
        eventlikeItem.membername = mActivity.mApplication.getUserInfoManger().getMemberNickName();
        eventlike.add(eventlikeItem);
        // Rebuilds the whole avatar row, so the new liker appears at the end, or is counted behind
        // the more cell once there are over 7 likers.
        setLikeMember(eventlike);
        // The small counter shows 0 whenever the count is zero or below. The longer label below
        // always shows the raw count.
        if (mActivity.getTavelInfo().likenum > 0) {
            mLikeNumTextView.setText("" + mActivity.getTavelInfo().likenum);
        } else {
            mLikeNumTextView.setText("0");
        }
        mLikeNumGroupView.setText(mActivity.getTavelInfo().likenum + "人点赞");
    }

    /**
     * Reverses setLiked: it swaps the icon, lowers the count, clears the liked flag and removes
     * the current user's entry from the shared liker list.
     */
    public void setnoLiked() {
        mLikeImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.no_like_icon));
        mActivity.getTavelInfo().likenum = mActivity.getTavelInfo().likenum - 1;
        mActivity.getTavelInfo().iseventlike = false;
        for (int i = 0; i < eventlike.size(); i++) {
            // Member ids are compared as strings: the int memberid is turned into a string with ""
            // + and matched against the logged-in user's id string.
            if (("" + eventlike.get(i).memberid).equals(mActivity.mApplication.getUserInfoManger().getMemberid())) {
                eventlike.remove(i);
                setLikeMember(eventlike);
            }
        }
        if (mActivity.getTavelInfo().likenum > 0) {
            mLikeNumTextView.setText("" + mActivity.getTavelInfo().likenum);
        } else {
            mLikeNumTextView.setText("0");
        }
        mLikeNumGroupView.setText(mActivity.getTavelInfo().likenum + "人点赞");
    }

    public void setTravelInfo(TravelsTimeInfo info) {
        // The gallery list is rebuilt on each call and holds only the cover, so a cover tap always
        // opens this single image.
        galleryImageList = new ArrayList<TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean>();
        TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean gallerylistBean = new TravelsTimeInfo.EventTimeListBean.EventAddressListBean.ImagegallerylistBean();
        gallerylistBean.url = info.cover;
        galleryImageList.add(gallerylistBean);
        mMemberType = info.membertype;
        // Image URLs go through changeImageSize with a size suffix: _M for the large cover and _S
        // for the small avatar.
        ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(info.cover, "_M"), mCoverImageView);
        ImageLoader.getInstance().displayImage(StringUtil.changeImageSize(info.memberlogo, "_S"),
                mHeadPhotoImageView);
        // Old tags are removed first, so calling setTravelInfo again replaces the tags instead of
        // adding to them.
        mTagViewGroup.removeAllViews();
        // tags must not be null. An empty string hides the tag group, and otherwise each
        // comma-separated part becomes one tag view.
        if (info.tags.equals("")) {
            mTagViewGroup.setVisibility(View.GONE);
        } else {
            mTagViewGroup.setVisibility(View.VISIBLE);
            String[] tag = StringUtil.splitString(info.tags, ",");
            for (int i = 0; i < tag.length; i++) {
                View tagview = View.inflate(mActivity, R.layout.view_travel_tag_btn, null);
                TextView tagbtn = tagview.findViewById(R.id.tag_content_btn);
                tagbtn.setText(tag[i]);
                mTagViewGroup.addViewBySize(tagview, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        }
        mModelTextView.setText("来自" + info.fromdevice);
        mNickNameTextView.setText(info.membername);
        // An empty title falls back to a default title text; a null title would throw here.
        if (info.title.equals("")) {
            mTitleTextView.setText("足迹详情");

        } else {
            mTitleTextView.setText(info.title);
        }

        // The badge is shown only for this exact membertype string. INVISIBLE keeps its space in
        // the layout, so the header does not shift.
        if (mMemberType.equals("达人用户")) {
            mMasterImageView.setVisibility(View.VISIBLE);
        } else {
            mMasterImageView.setVisibility(View.INVISIBLE);
        }
        // timelines is a comma-separated list whose first entry is used as the creation time. For
        // "a,b,c" this shows "a", and getAllTimeData gives 3 days.
        mCreatTimeTextView.setText(info.timelines.split(",")[0]);
        mAllTimeTextView.setText(getAllTimeData(info.timelines));
        mTravelImageNumTextView.setText(info.imagenum + "张");
        if (info.iseventlike) {
            mLikeImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.like_icon));
        } else {
            mLikeImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.like_small_icon));
        }
        // An isfavorite of 0 selects collected_icon; any other value selects no_collect_icon.
        // setCollectImageViewStatue uses the same mapping.
        if (info.isfavorite == 0) {
            mCollectIv.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.collected_icon));
        } else {
            mCollectIv.setImageBitmap(BitMapUtil.getBitmapFromResources(mActivity, R.drawable.no_collect_icon));
        }
        mLikeNumTextView.setText(info.likenum + "");
        mCollectNumTv.setText(info.favoritenum + "");
        mLikeNumGroupView.setText(info.likenum + "人点赞");
        mCommentNumGroupView.setText(info.commentnum + "条评论");
        TravelTimeLineAdpter travelTimeLineAdpter = new TravelTimeLineAdpter(mActivity, info.eventTimeList, 1);
        mTimelineListView.setAdapter(travelTimeLineAdpter);
        // Keeps the nested timeline list from taking focus when its adapter is set, which in a
        // ScrollView can pull the scroll position down to the list.
        mTimelineListView.setFocusable(false);
        // Keeps a reference to the bean's own list, not a copy, so later like and unlike updates
        // change the bean too.
        eventlike = info.eventlike;
        setLikeMember(info.eventlike);
        // The travel id, author id and server comment count are passed along so the all-comments
        // screen can be opened from the list.
        setCommentList(info.eventcomment, info.commentnum, info.id, info.memberid);
        // Returns to the top after rebinding, which also puts the title bar back in its top state.
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Counts the comma-separated entries. Java's split drops trailing empty parts, so "a,b," gives
     * 2; an empty string gives one empty part, so the result is 1.
     */
    private String getAllTimeData(String timelines) {
        String[] split = timelines.split(",");
        int length = split.length;
        return length + "天";
    }


    /**
     * Rebuilds the comment section from scratch and shows at most 5 comments. Each row stores its
     * bean in its tag, and every listener reads the bean back from that tag.
     */
    public void setCommentList(final ArrayList<TravelsTimeInfo.EventcommentBean> eventcomment, final int num, final int id, final int memberid) {
        mCommentGroupView.removeAllViews();
        // A list with no comments hides the whole section. A null list would throw here.
        if (eventcomment.size() == 0) {
            mCommentLayoutView.setVisibility(View.GONE);
        } else {
            int eventCommentNum = eventcomment.size();
            mCommentLayoutView.setVisibility(View.VISIBLE);
            // Example: with 8 comments, 5 rows are built and the all-comments link appears. Its
            // count comes from num, the server count, not the list size.
            if (eventCommentNum > 5) {
                eventCommentNum = 5;
                mAllCommentTv.setVisibility(View.VISIBLE);
                mAllCommentTv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mActivity, CommentListActivity.class);
                        intent.putExtra("num", num);
                        intent.putExtra("id", id);
                        intent.putExtra("memberid", memberid);
                        // Started with request code 200 so the activity can refresh the comments
                        // when that screen returns.
                        mActivity.startActivityForResult(intent, 200);
                    }
                });
            } else {
                mAllCommentTv.setVisibility(View.GONE);
            }
            for (int i = 0; i < eventCommentNum; i++) {
                final View view = View.inflate(mActivity, R.layout.view_travel_comment_item, null);
                view.setTag(eventcomment.get(i));
                final TextView commentMemberNameTextView = (TextView) view
                        .findViewById(R.id.comment_membername_textview);
                final EditText commentContentTextView = view.findViewById(R.id.comment_content_textview);
                final TextView commentDateTextView = view.findViewById(R.id.comment_date_textview);
                final CircleImageView headIv = view.findViewById(R.id.comment_head_iv);
                final View replyFlagIv = view.findViewById(R.id.reply_flag_view);
                final ViewGroup commentReplyView = view.findViewById(R.id.comment_reply_group_view);
                final View moreReplyView = view.findViewById(R.id.more_reply_view);
                // The comment's position in the list is captured for the reply dialog and passed
                // on to replyComment.
                final int finalI = i;
                // When a logged-in user taps a comment, a delete prompt opens only for the
                // comment's author or the travel's author. Other logged-in users get no response.
                commentContentTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mActivity.mApplication.isLogined()) {
                            if (mActivity.isCommentAuthor("" + ((TravelsTimeInfo.EventcommentBean) view.getTag()).memberid)) {
                                showCommentFunctionDilogOnlyDelte(((TravelsTimeInfo.EventcommentBean) view.getTag()).id, "是否删除该评论");
                            } else if (mActivity.isTravelAuthor()) {
                                showCommentFunctionDilogOnlyDelte(((TravelsTimeInfo.EventcommentBean) view.getTag()).id, "是否删除该评论");
                            }
                        } else {
                            mActivity.startLogin();
                        }
                    }
                });
                // The reply button is hidden on the user's own comments, so users cannot reply to
                // themselves from here.
                if (mActivity.isCommentAuthor("" + ((TravelsTimeInfo.EventcommentBean) view.getTag()).memberid)) {
                    replyFlagIv.setVisibility(View.GONE);
                } else {
                    replyFlagIv.setVisibility(View.VISIBLE);
                }
                replyFlagIv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mActivity.mApplication.isLogined()) {
                            showCommentFunctionDialogWithoutDelete(((TravelsTimeInfo.EventcommentBean) view.getTag()).id, finalI);
                        } else {
                            mActivity.startLogin();
                        }
                    }
                });
                // The row has the same handler as the content field. The content is an EditText
                // that takes its own clicks, so without its own listener, taps on the text would
                // never reach the row.
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mActivity.mApplication.isLogined()) {
                            if (mActivity
                                    .isCommentAuthor("" + ((TravelsTimeInfo.EventcommentBean) view.getTag()).memberid)) {
                                showCommentFunctionDilogOnlyDelte(((TravelsTimeInfo.EventcommentBean) view.getTag()).id,
                                        "是否删除该评论");
                            } else if (mActivity.isTravelAuthor()) {
                                showCommentFunctionDilogOnlyDelte(((TravelsTimeInfo.EventcommentBean) view.getTag()).id,
                                        "是否删除该评论");
                            }
                        } else {
                            mActivity.startLogin();
                        }
                    }
                });
                ImageLoader.getInstance().displayImage(
                        StringUtil.changeImageSize(eventcomment.get(i).memberlogo, "_S"), headIv);
                headIv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a commenter's avatar opens their member page, or the user's own
                        // travels when the commenter is the current user.
                        if (!isSelf("" + ((TravelsTimeInfo.EventcommentBean) view.getTag()).memberid)) {
                            mActivity.startMemberInfo("" + ((TravelsTimeInfo.EventcommentBean) view.getTag()).memberid,
                                    "" + ((TravelsTimeInfo.EventcommentBean) view.getTag()).membername);
                        } else {
                            mActivity.startMyTravelsActivity();
                        }

                    }
                });
                commentDateTextView.setText(eventcomment.get(i).createdate);
                // Long names are cut: a name of 20 or more characters shows its first 19 followed
                // by an ellipsis and a colon. A 25-character name becomes 19 characters plus
                // "...:".
                if (eventcomment.get(i).membername.length() >= 20) {
                    commentMemberNameTextView.setText(eventcomment.get(i).membername.substring(0, 19) + "...:");
                } else {
                    commentMemberNameTextView.setText(eventcomment.get(i).membername + ":");
                }
                // Replies may be null or empty, and either case hides the reply group.
                if (eventcomment.get(i).commentreply != null && eventcomment.get(i).commentreply.size() > 0) {
                    commentReplyView.setVisibility(View.VISIBLE);
                    // With more than 2 replies, only the first 2 are built now and the rest wait
                    // behind the more-reply button. With exactly 2, both are shown and the button
                    // is hidden.
                    if (eventcomment.get(i).commentreply.size() > 2) {
                        for (int j = 0; j < 2; j++) {
                            final View replyView = View.inflate(mActivity, R.layout.view_reply_item, null);
                            final EditText replyContentTv = replyView.findViewById(R.id.reply_content_tv);
                            // The name prefix is passed to changKeyWordColor as both the text and
                            // the keyword. The reply content is appended after it, and the joined
                            // string is rendered through FromHtml.
                            replyContentTv.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(
                                    eventcomment.get(i).commentreply.get(j).membername + ":",
                                    eventcomment.get(i).commentreply.get(j).membername + ":", "1e9bfa")
                                    + eventcomment.get(i).commentreply.get(j).content));
                            // Inserting at index j keeps the replies in list order.
                            commentReplyView.addView(replyView, j);
                            replyView.setTag(eventcomment.get(i).commentreply.get(j));
                            // Deleting a reply is offered to the travel's author and to the
                            // reply's own author. It uses the same delete dialog and deleteComment
                            // call as comments, but with the reply id.
                            replyView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mActivity.mApplication.isLogined()) {
                                        if (mActivity.isTravelAuthor()
                                                || mActivity.isCommentAuthor(""
                                                + ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView
                                                .getTag()).memberid)) {
                                            showCommentFunctionDilogOnlyDelte(
                                                    ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView
                                                            .getTag()).id, "是否删除该回复");
                                        }
                                    } else {
                                        mActivity.startLogin();
                                    }
                                }
                            });
                            // The reply text is an EditText that handles its own clicks, so it
                            // repeats the reply row's handler.
                            replyContentTv.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mActivity.mApplication.isLogined()) {
                                        if (mActivity.isTravelAuthor()
                                                || mActivity.isCommentAuthor(""
                                                + ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView
                                                .getTag()).memberid)) {
                                            showCommentFunctionDilogOnlyDelte(
                                                    ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView
                                                            .getTag()).id, "是否删除该回复");
                                        }
                                    } else {
                                        mActivity.startLogin();
                                    }
                                }
                            });

                        }
                        moreReplyView.setVisibility(View.VISIBLE);
                        // Copies the loop index into a final variable so the click listener can
                        // read it later.
                        final int finalI1 = i;
                        // Expands the remaining replies beyond the first two
                        moreReplyView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button hides itself on the first tap, so the remaining
                                // replies are added only once.
                                moreReplyView.setVisibility(View.GONE);
                                for (int j = 2; j < eventcomment.get(finalI1).commentreply.size(); j++) {
                                    final View replyView = View.inflate(mActivity, R.layout.view_reply_item, null);
                                    final EditText replyContentTv = replyView.findViewById(R.id.reply_content_tv);
                                    replyContentTv.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(
                                            eventcomment.get(finalI1).commentreply.get(j).membername + ":", eventcomment.get(finalI1).commentreply.get(j).membername + ":", "1e9bfa")
                                            + eventcomment.get(finalI1).commentreply.get(j).content));
                                    // At this point the group already holds j children (2 built
                                    // inline plus those added so far), so inserting at j appends.
                                    // With 5 replies, indices 2, 3 and 4 land at the end in order.
                                    commentReplyView.addView(replyView, j);
                                    replyView.setTag(eventcomment.get(finalI1).commentreply.get(j));
                                    replyView.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (mActivity.mApplication.isLogined()) {
                                                if (mActivity.isTravelAuthor() || mActivity.isCommentAuthor(""
                                                        + ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView.getTag()).memberid)) {
                                                    showCommentFunctionDilogOnlyDelte(
                                                            ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView.getTag()).id,
                                                            "是否删除该回复");
                                                }
                                            } else {
                                                mActivity.startLogin();
                                            }
                                        }
                                    });
                                    replyContentTv.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (mActivity.mApplication.isLogined()) {
                                                if (mActivity.isTravelAuthor() || mActivity.isCommentAuthor(""
                                                        + ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView.getTag()).memberid)) {
                                                    showCommentFunctionDilogOnlyDelte(
                                                            ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView.getTag()).id,
                                                            "是否删除该回复");
                                                }
                                            } else {
                                                mActivity.startLogin();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // One or two replies are all shown inline, so no expand button is needed.
                        moreReplyView.setVisibility(View.GONE);
                        for (int j = 0; j < eventcomment.get(i).commentreply.size(); j++) {
                            final View replyView = View.inflate(mActivity, R.layout.view_reply_item, null);
                            final EditText replyContentTv = replyView.findViewById(R.id.reply_content_tv);
                            replyContentTv.setText(StringUtil.FromHtml(StringUtil.changKeyWordColor(
                                    eventcomment.get(i).commentreply.get(j).membername + ":",
                                    eventcomment.get(i).commentreply.get(j).membername + ":", "1e9bfa")
                                    + eventcomment.get(i).commentreply.get(j).content));
                            commentReplyView.addView(replyView, j);
                            replyView.setTag(eventcomment.get(i).commentreply.get(j));
                            replyView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mActivity.mApplication.isLogined()) {
                                        if (mActivity.isTravelAuthor()
                                                || mActivity.isCommentAuthor(""
                                                + ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView
                                                .getTag()).memberid)) {
                                            showCommentFunctionDilogOnlyDelte(
                                                    ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView
                                                            .getTag()).id, "是否删除该回复");
                                        }
                                    } else {
                                        mActivity.startLogin();
                                    }
                                }
                            });
                            replyContentTv.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mActivity.mApplication.isLogined()) {
                                        if (mActivity.isTravelAuthor()
                                                || mActivity.isCommentAuthor(""
                                                + ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView
                                                .getTag()).memberid)) {
                                            showCommentFunctionDilogOnlyDelte(
                                                    ((TravelsTimeInfo.EventcommentBean.CommentreplyBean) replyView
                                                            .getTag()).id, "是否删除该回复");
                                        }
                                    } else {
                                        mActivity.startLogin();
                                    }
                                }
                            });

                        }
                    }
                } else {
                    commentReplyView.setVisibility(View.GONE);
                }
                commentContentTextView.setText(eventcomment.get(i).content);
                mCommentGroupView.addView(view);
            }
        }
    }

    /**
     * Shared confirm step for deleting both comments and replies. Only the positive button calls
     * deleteComment with the given id.
     */
    private void showDeleteCommentDialog(final long id, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(content);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.deleteComment(id);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Draws up to 7 liker avatars in a one-row grid of 8 columns. The eighth cell links to the
     * full liker list when there are more than 7 likers.
     */
    private void setLikeMember(final ArrayList<TravelsTimeInfo.EventlikeBean> eventlike) {
        mLikeMemberListView.removeAllViews();
        if (eventlike.size() == 0) {
            mLikeMemberGroupView.setVisibility(View.GONE);
        } else {
            mLikeMemberGroupView.setVisibility(View.VISIBLE);
            // The row width is the window width minus 14dp of padding on each side and 9 gaps of
            // 7dp. At a 1080px window and density 3: 1080 - 84 - 189 = 807, so itemSize = 807 / 8
            // = 100px.
            int width = MeasureUtil.getWindowWidth(mActivity) - DPUtil.dip2px(mActivity, 14) * 2 -
                    DPUtil.dip2px(mActivity, 7) * 9;
            int numSize = eventlike.size();
            // With exactly 7 likers, all 7 are shown and no more cell is added. With 10, 7 are
            // shown plus the more cell.
            if (numSize > 7) {
                numSize = 7;
            }
            int itemSize = width / 8;
            GridLayout.LayoutParams itemParams = new GridLayout.LayoutParams();
            GridLayout gridLayout = new GridLayout(mActivity);
            gridLayout.setColumnCount(8);
            gridLayout.setUseDefaultMargins(true);
            gridLayout.setRowCount(1);
            for (int i = 0; i < numSize; i++) {
                final CircleImageView imageView = new CircleImageView(mActivity);
                imageView.setTag(eventlike.get(i));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(itemParams);
                gridLayout.addView(imageView, itemSize, itemSize);
                ImageLoader.getInstance().displayImage(
                        StringUtil.changeImageSize(eventlike.get(i).memberlogo, "_S"), imageView);
                final int index = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the list at click time by the captured index. Tapping one's own
                        // avatar opens one's own travels instead of a member page.
                        if (!isSelf("" + eventlike.get(index).memberid)) {
                            mActivity.startMemberInfo("" + eventlike.get(index).memberid, "" + eventlike.get(index).membername);
                        } else {
                            mActivity.startMyTravelsActivity();
                        }
                    }
                });
            }
            if (eventlike.size() > 7) {
                final View view = View.inflate(mActivity, R.layout.view_more_likenum, null);
                gridLayout.addView(view, itemSize, itemSize);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, LikeMemberActivity.class);
                        // The liker screen gets the travel id and the like count from the
                        // activity, not from the list size.
                        intent.putExtra("id", mActivity.getId());
                        intent.putExtra("num", mActivity.getLikeNum());
                        mActivity.startActivity(intent);
                    }
                });
            }
            mLikeMemberListView.addView(gridLayout);
        }
    }

    /**
     * Compares the logged-in user's member id string with the given id. This is a different member
     * from the isSelf field set in the constructor.
     */
    private boolean isSelf(String memberid) {
        if (mActivity.mApplication.getUserInfoManger().getMemberid().equals(memberid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes this object as the dialog's ShareListener, so a chosen target calls back into the
     * share methods below. The dialog's constructor takes targetUrl before content, unlike this
     * method's parameter order.
     */
    public void showShareDialog(String title, String content, String targetUrl, String imageUrl) {
        ShareDialog shareDialog = new ShareDialog(mActivity,
                TravelInfoContentView.this, PhoneInfoUtil.getAppName(mActivity), title, targetUrl, content, imageUrl);
        shareDialog.show();
    }

    @Override
    public void shareQQ(String appName, String title, String targetUrl, String content, String path) {
        // The image path is switched to the _S size before it is handed to QQ.
        QQShareUtil.shareToQQ(mActivity, appName, title, targetUrl, content,
                StringUtil.changeImageSize(path, "_S"));
    }

    @Override
    public void shareWeChat(String title, String targetUrl, String content, String path) {
        // WeChat chats and Moments both receive the _S-sized image path.
        WeChatShareUtil.shareToWeChatWithImage(mActivity, title, targetUrl, content, StringUtil.changeImageSize(path, "_S"));
    }

    @Override
    public void shareSina(String appName, String title, String targetUrl, String content) {
        // Sina receives no image, only the text fields and the link.
        SinaShareUtil.shareToSina(mActivity, appName, title, targetUrl, content);
    }

    @Override
    public void shareFriendCircle(String title, String targetUrl, String content, String path) {
        WeChatShareUtil.shareToFriendCircleWithImage(mActivity, title, targetUrl, content, StringUtil.changeImageSize(path, "_S"));
    }

    /**
     * A list dialog with two items. Only index 0 acts, by opening the reply input; the cancel item
     * and closing the dialog do nothing.
     */
    private void showCommentFunctionDialogWithoutDelete(final long id, final int position) {
        String[] items;
        items = new String[]{"回复评论", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showCommentsCommentInputDialog(id, position);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Only forwards to showDeleteCommentDialog; it adds no checks of its own.
     */
    private void showCommentFunctionDilogOnlyDelte(final long id, String content) {
        showDeleteCommentDialog(id, content);
    }

    /**
     * The reply input dialog. Its OK button trims the text and rejects empty input with a toast,
     * and the AlertDialog closes after the button either way.
     */
    private void showCommentsCommentInputDialog(final long id, final int position) {
        View v = View.inflate(mActivity, R.layout.view_edittext_dialog, null);
        final EditText edittext = v.findViewById(R.id.edit_text);
        edittext.setBackgroundResource(R.drawable.register_edittext_background);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("回复评论");
        builder.setView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (edittext.getText().toString().trim().equals("")) {
                    Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    commentImageComment(id, edittext.getText().toString().trim(), position);
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        // Focus and the keyboard are handled in onShow, after the dialog's window exists. The
        // field gets focus, the cursor moves to the end, and toggleSoftInput opens the keyboard.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                edittext.requestFocus();
                edittext.setSelection(edittext.getText().length());
                InputMethodManager inputManager = (InputMethodManager) edittext.getContext().getSystemService(
                        Service.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        dialog.show();
    }

    /**
     * Forwards the comment id, the trimmed reply text and the comment's list position to the
     * activity.
     */
    private void commentImageComment(final long id, String comment, int position) {
        mActivity.replyComment(id, comment, position);
    }

    /**
     * Updates the collect counter and icon after a collect or cancel request. A statue of 0
     * selects collected_icon, matching the mapping in setTravelInfo.
     */
    public void setCollectImageViewStatue(int statue, int num) {
        mCollectNumTv.setText(num + "");
        if (statue == 0) {
            mCollectIv.setImageResource(R.drawable.collected_icon);
        } else {
            mCollectIv.setImageResource(R.drawable.no_collect_icon);
        }
    }
}
