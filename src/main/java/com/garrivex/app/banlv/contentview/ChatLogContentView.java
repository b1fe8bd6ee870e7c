/*
 * Builds and drives the message list and bottom input area of a chat screen for ChatLogActivity,
 * on top of BaseContentView. initView looks up every widget and builds the emoji pages and the
 * function panel, and setListener must run afterwards because it attaches handlers to those
 * fields. The handlers switch among the keyboard, the emoji pager and the function panel, so that
 * opening one panel through these methods closes the other. They also pass text sends, voice
 * recording and attachments back to the activity. The activity pushes messages in through
 * updataChatLogArray, addNewChatLog and updateFailChatLog, which edit mChatLogArray and refresh
 * the list through mChatLogoAdapter.
 */
package com.garrivex.app.banlv.contentview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.ChatLogActivity;
import com.garrivex.app.banlv.adapter.ChatLogAdapter;
import com.garrivex.app.banlv.adapter.EmojiPagerAdapter;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.garrivex.app.banlv.ui.dialog.ModeDialog;
import com.garrivex.app.banlv.ui.xlistview.XListView;
import com.telvirix.toolset.util.BitMapUtil;
import com.telvirix.toolset.util.DPUtil;
import com.telvirix.toolset.util.EmojiUtil;
import com.telvirix.toolset.util.MeasureUtil;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ChatLogContentView extends BaseContentView {

    protected XListView mChatLogListView;
    /**
     * Both refresh methods do nothing while this is null, so the list stays empty until it is
     * assigned.
     */
    protected ChatLogAdapter mChatLogoAdapter;
    protected View mBackBtn;
    protected EditText mContentEdt;
    protected ImageView mEmojiView;
    protected Button mSendBtn;
    protected Button mSendVoiceBtn;
    protected CheckBox mSendModeCheckBox;
    protected View mRecordTips;
    protected ImageView mVolumeTipsImageView;
    /**
     * Row holding the text input; it is hidden while the send-mode checkbox is checked (voice
     * mode).
     */
    private View mSendTxtView;

    protected ViewPager mEmojiViewPager;
    protected EmojiPagerAdapter mEmojiPagerAdapter;
    protected EmojiUtil mEmojiManger;
    /**
     * One GridLayout page per 21 emoji, in the order of the emoji name array; this list backs
     * mEmojiPagerAdapter.
     */
    protected ArrayList<View> mEmojiViewArray;

    private View mFunctionBtn;
    private View mFunctionView;
    private View mSendVideoBtn;
    private View mSendImageBtn;
    private View mSendFileBtn;
    private View mSendLocation;
    /**
     * Choice dialog for the image source; item 0 goes to the camera and item 1 to the gallery.
     */
    private ModeDialog mUpLoadModeDialog;

    /**
     * Messages shown by the adapter; older pages are inserted at the front and new messages are
     * appended at the end.
     */
    protected ArrayList<TalkMessage> mChatLogArray;

    /**
     * Looks up each widget from the activity's current layout, so the activity's content view must
     * already be set. The emoji pages and the function panel are built last so that their fields
     * exist before setListener runs.
     */
    protected void initView(final ChatLogActivity activity) {
        mChatLogListView = activity.findViewById(R.id.chat_log_listview);
        // Only pull-to-refresh at the top is used, to load older history; the load-more footer at
        // the bottom is turned off.
        mChatLogListView.setPullLoadEnable(false);
        mBackBtn = activity.findViewById(R.id.back_btn);
        mContentEdt = activity.findViewById(R.id.content_edittext);
        mEmojiView = activity.findViewById(R.id.emoji_view);
        mSendBtn = activity.findViewById(R.id.send_btn);
        mSendVoiceBtn = activity.findViewById(R.id.send_voice_btn);
        mSendModeCheckBox = activity.findViewById(R.id.send_mode_checkbox);
        mFunctionBtn = activity.findViewById(R.id.function_btn);
        mRecordTips = activity.findViewById(R.id.record_tips);
        // The volume image sits inside the record tips overlay, so it is looked up from that view
        // rather than from the activity.
        mVolumeTipsImageView = mRecordTips.findViewById(R.id.volume_tips_imageview);
        mSendTxtView = activity.findViewById(R.id.send_txt_view);
        mUpLoadModeDialog = new ModeDialog(activity, "发送图片");
        initEmojiView(activity);
        initFunctionView(activity);
    }

    /**
     * Call only after initView, which sets every field used here.
     */
    protected void setListener(final ChatLogActivity activity) {
        // Touching the message list closes both bottom panels and the keyboard; returning false
        // still lets the list scroll.
        mChatLogListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                hideAllBottomView(activity);
                hideKeyBoard(activity);
                return false;
            }
        });
        mChatLogListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                activity.loadMoreData();
                mChatLogListView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                activity.finish();
            }
        });
        // Handles the keyboard's send key with the same empty-text check as the send button;
        // returning true consumes every editor action, not only send.
        mContentEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEND:
                    if (!mContentEdt.getText().toString().equals("")) {
                        activity.toTalk(mContentEdt.getText().toString(), "text");
                        mContentEdt.setText("");
                    } else {
                        Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                return true;
            }
        });
        // Tapping the text box closes the emoji and function panels; returning false keeps the
        // normal focus and cursor handling.
        mContentEdt.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                hideAllBottomView(activity);
                return false;
            }
        });
        // Keeps only one of the send button and the function button visible: empty text shows the
        // function button and any text shows the send button. For example, typing "a" hides the
        // function button and shows send, and deleting it swaps them back.
        mContentEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (mContentEdt.getText().toString().equals("")) {
                    showFunctionBtn();
                    hideSendBtn();
                } else {
                    showSendBtn();
                    hideFunctionBtn();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
                
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                
            }
        });
        // Sends the text as a "text" message and clears the box; the clearing also fires the
        // watcher above, which brings back the function button.
        mSendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!mContentEdt.getText().toString().equals("")) {
                    activity.toTalk(mContentEdt.getText().toString(), "text");
                    mContentEdt.setText("");
                } else {
                    Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mEmojiView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mEmojiViewPager.getVisibility() == View.VISIBLE) {
                    hideEmojiViewPager(activity);
                } else {
                    showEmojiViewPager(activity);
                }
            }
        });
        // Checked means voice mode: the text row, both panels and the keyboard are hidden, the
        // hold-to-talk button is shown, and the function button replaces send. Unchecked restores
        // the text row and shows the send button again only when text is still in the box.
        mSendModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    mSendTxtView.setVisibility(View.GONE);
                    hideAllBottomView(activity);
                    hideSendBtn();
                    showFunctionBtn();
                    hideKeyBoard(activity);
                    mSendVoiceBtn.setVisibility(View.VISIBLE);
                } else {
                    mSendTxtView.setVisibility(View.VISIBLE);
                    mSendVoiceBtn.setVisibility(View.GONE);
                    if (!mContentEdt.getText().toString().equals("")) {
                        showSendBtn();
                        hideFunctionBtn();
                    }
                }
            }
        });
        // Hold-to-talk gesture: DOWN starts recording and shows the tips, and MOVE shows the
        // cancel hint while the finger is outside the button. UP stops and keeps the recording
        // inside the button or cancels it outside, and a system CANCEL always cancels. Returning
        // true claims the whole gesture, which is what lets the MOVE and UP events arrive after
        // DOWN.
        mSendVoiceBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showRecordTips(activity);
                    mSendVoiceBtn
                            .setBackgroundDrawable(activity.getResources()
                                    .getDrawable(R.drawable.send_voice_button_background_press));
                    activity.starRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSendVoiceBtn.setBackgroundDrawable(activity.getResources().getDrawable(
                            R.drawable.send_voice_button_background_nopress));
                    // Releasing outside the button cancels the recording
                    if ((event.getX() < 0) || event.getX() > mSendVoiceBtn.getWidth()
                            || (event.getY() < 0) || (event.getY() > mSendVoiceBtn.getHeight())) {
                        hideRecordTips();
                        activity.cancelRecord();
                    } else {
                        hideRecordTips();
                        activity.stopRecord();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mSendVoiceBtn.setBackgroundDrawable(activity.getResources().getDrawable(
                            R.drawable.send_voice_button_background_nopress));
                    hideRecordTips();
                    activity.cancelRecord();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mSendVoiceBtn.setBackgroundDrawable(activity.getResources()
                            .getDrawable(R.drawable.send_voice_button_background_press));
                    // Coordinates are relative to the button, so x below 0 or above getWidth()
                    // means the finger has left it; with a 300-pixel-wide button, x = -20 or x =
                    // 320 shows the cancel hint.
                    if ((event.getX() < 0) || event.getX() > mSendVoiceBtn.getWidth()
                            || (event.getY() < 0) || (event.getY() > mSendVoiceBtn.getHeight())) {
                        setRecordTipCancel(activity);
                    } else {
                        showRecordTips(activity);
                    }
                }
                return true;
            }
        });
        mFunctionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mFunctionView.getVisibility() == View.VISIBLE) {
                    hideFuntionView();
                } else {
                    showFuntionView(activity);
                }
            }
        });
        mSendVideoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               activity.sendVideo();
            }
        });
        // Image sending first asks for the source through the dialog instead of calling the
        // activity directly.
        mSendImageBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                seclectSendImageMode();
            }
        });
        mSendFileBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                activity.sendFile();
            }
        });
        mSendLocation.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                activity.sendLocation();
            }
        });
        // Item order comes from the upload_headphoto_mode array: index 0 is the camera, 1 is the
        // gallery, and any other index does nothing.
        mUpLoadModeDialog.setListener(R.array.upload_headphoto_mode,new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface arg0, int which) {
                if (which == 0) {
                    activity.sendImageFromCamera();
                } else if (which == 1) {
                    activity.sendImageFromGally();
                } 
            }
        });
    }

    /**
     * EmojiUtil supplies the emoji names, initEmojiViewArray turns them into pages, and the
     * adapter receives the finished page list. An IOException is only printed, and the steps after
     * the one that failed are skipped.
     */
    protected void initEmojiView(final ChatLogActivity activity) {
        try {
            mEmojiManger  = new EmojiUtil(activity);
            mEmojiViewArray = new ArrayList<View>();
            mEmojiViewPager = activity.findViewById(R.id.emoji_viewpager);
            initEmojiViewArray(activity);
            mEmojiPagerAdapter = new EmojiPagerAdapter(mEmojiViewArray);
            mEmojiViewPager.setAdapter(mEmojiPagerAdapter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private void seclectSendImageMode() {
        mUpLoadModeDialog.show();
    }

    private void initFunctionView(ChatLogActivity activity) {
        mFunctionView = activity.findViewById(R.id.funtion_view);
        mSendVideoBtn = mFunctionView.findViewById(R.id.send_video);
        mSendImageBtn = mFunctionView.findViewById(R.id.send_image);
        mSendFileBtn = mFunctionView.findViewById(R.id.send_file);
        mSendLocation = mFunctionView.findViewById(R.id.send_location);
    }

    /**
     * Lays out the emoji as text items, 21 per page, each one seventh of the window width wide so
     * that seven fit across a row. For 45 names, pages start at i = 0, 21 and 42, which gives
     * three pages holding 21, 21 and 3 items. Tapping an item passes its text back through
     * EmojiUtil with the input box as the target.
     */
    private void initEmojiViewArray(final ChatLogActivity activity) {
        final String[] strArray = mEmojiManger.getEmojiNameArray();
        GridLayout gridLayout = null;
        for (int i = 0; i < strArray.length; i++) {
            // Each panel page holds 21 emoji
            if ((i % 21) == 0) {
                gridLayout = (GridLayout) View.inflate(activity, R.layout.view_emoji_panel, null);
                mEmojiViewArray.add(gridLayout);
            }
            final TextView emojiItem = new TextView(activity);
            emojiItem.setTextSize(DPUtil.dip2px(activity, 5));
            emojiItem.setPadding(0, DPUtil.dip2px(activity, 10), 0,
                    DPUtil.dip2px(activity, 10));
            emojiItem.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    MeasureUtil.getWindowWidth(activity) / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
            emojiItem.setLayoutParams(params);
            mEmojiManger.setEmojiText(emojiItem, strArray[i], activity);
            // A page is always created at i = 0, so each item has a page to join.
            if ((gridLayout != null)) {
                gridLayout.addView(emojiItem);
            }
            emojiItem.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mEmojiManger.setEmojiText(mContentEdt,emojiItem.getText().toString(), activity);
                }
            });
        }
    }

    private void showSendBtn() {
        mSendBtn.setVisibility(View.VISIBLE);
    }

    private void hideSendBtn() {
        mSendBtn.setVisibility(View.GONE);
    }

    private void showFunctionBtn() {
        mFunctionBtn.setVisibility(View.VISIBLE);
    }

    private void hideFunctionBtn() {
        mFunctionBtn.setVisibility(View.GONE);
    }

    /**
     * Opening the function panel also closes the emoji pager and the keyboard.
     */
    public void showFuntionView(Activity activity) {
        mFunctionView.setVisibility(View.VISIBLE);
        hideEmojiViewPager(activity);
        hideKeyBoard(activity);
    }

    public void hideFuntionView() {
        mFunctionView.setVisibility(View.GONE);
    }

    /**
     * Also resets the emoji button to its unchecked icon.
     */
    public void hideEmojiViewPager(Activity activity) {
        mEmojiViewPager.setVisibility(View.GONE);
        mEmojiView.setImageBitmap(BitMapUtil.getBitmapFromResources(activity,
                R.drawable.emoji_btn_nochecked));
    }

    public void showEmojiViewPager(Activity activity) {
        mEmojiViewPager.setVisibility(View.VISIBLE);
        hideFuntionView();
        hideKeyBoard(activity);
    }

    /**
     * Used when the user turns to the list, the text box or voice mode.
     */
    public void hideAllBottomView(Activity activity) {
        hideFuntionView();
        hideEmojiViewPager(activity);
        
    }

    /**
     * peekDecorView returns null before the window's decor exists; in that case there is no window
     * token and nothing is hidden.
     */
    public void hideKeyBoard(Activity activity) {
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * One overlay serves both recording states; only its text changes between the recording hint
     * and the cancel hint.
     */
    private void showRecordTips(Activity activity) {
        mRecordTips.setVisibility(View.VISIBLE);
        TextView tx = mRecordTips.findViewById(R.id.tips);
        tx.setText(activity.getResources().getString(R.string.voice_recording_tips));
    }

    private void setRecordTipCancel(Activity activity) {
        mRecordTips.setVisibility(View.VISIBLE);
        TextView tx = mRecordTips.findViewById(R.id.tips);
        tx.setText(activity.getResources().getString(R.string.voice_cancel_record_tips));
    }

    private void hideRecordTips() {
        mRecordTips.setVisibility(View.GONE);
    }

    public boolean isEmjiViewShow() {
        return (mEmojiViewPager.getVisibility() == View.VISIBLE);
    }

    /**
     * Prepends a page of older messages, then sets the adapter again and selects index
     * data.size(). This keeps the message that was first before the insert at the top: with 10
     * older messages loaded, selection 10 is the previous first message.
     */
    public void updataChatLogArray(ArrayList<TalkMessage> data) {
        mChatLogArray.addAll(0, data);
        updataChatLogListView(data.size());
    }

    protected void updataChatLogListView(int position) {
        if (mChatLogoAdapter != null) {
            mChatLogListView.setAdapter(mChatLogoAdapter);
            mChatLogListView.setSelection(position);
        }
    }

    /**
     * Appends at the end and notifies the adapter without moving the selection.
     */
    public void addNewChatLog(final TalkMessage msg) {
        mChatLogArray.add(msg);
        updataChatLogListView();
    }

    /**
     * Marks the newest message, the last entry, as "sendfail"; the list must not be empty, because
     * the index used is size minus one.
     */
    public void updateFailChatLog() {
        int index = (mChatLogArray.size() - 1);
        mChatLogArray.get(index).data.sendStatue = "sendfail";
        updataChatLogListView();
    }

    public void updataChatLogListView() {
        if (mChatLogoAdapter != null) {
            mChatLogoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the level to one of six images in steps of five: 1 to 5 shows level1, 6 to 10 shows
     * level2, and so on up to 21 to 25 for level5, with anything above 25 showing level6. For
     * example, a level of 12 selects level3. A level of 0 or below matches no branch and leaves
     * the current image unchanged.
     */
    public void updataVolumeView(int volumelevel, Context context) {
        if ((volumelevel > 0) && (volumelevel <= 5)) {
            mVolumeTipsImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(context,
                    R.drawable.voice_level1));
        } else if ((5 < volumelevel) && (volumelevel <= 10)) {
            mVolumeTipsImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(context,
                    R.drawable.voice_level2));
        } else if ((10 < volumelevel) && (volumelevel <= 15)) {
            mVolumeTipsImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(context,
                    R.drawable.voice_level3));
        } else if ((15 < volumelevel) && (volumelevel <= 20)) {
            mVolumeTipsImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(context,
                    R.drawable.voice_level4));
        } else if ((20 < volumelevel) && (volumelevel <= 25)) {
            mVolumeTipsImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(context,
                    R.drawable.voice_level5));
        } else if (volumelevel > 25) {
            mVolumeTipsImageView.setImageBitmap(BitMapUtil.getBitmapFromResources(context,
                    R.drawable.voice_level6));
        }
    }

}
