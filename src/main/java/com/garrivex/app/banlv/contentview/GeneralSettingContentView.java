/*
 * Drives a settings screen in the given activity. It finds each settings row and routes its click
 * either to an activity method or to a dialog built here. The exit row shows a confirmation dialog
 * that is created once and kept in mDialog. The rating row opens the app's store page, and the
 * share row opens a ShareDialog that receives this object as its ShareListener. The four share
 * callbacks pass their arguments on to the matching platform share helper, with mActivity as the
 * context.
 */
package com.garrivex.app.banlv.contentview;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivex.app.banlv.R;
import com.garrivex.app.banlv.activity.GeneralSettingActivity;
import com.garrivex.app.banlv.ui.dialog.ShareDialog;
import com.garrivex.app.banlv.ui.dialog.ShareListener;
import com.telvirix.qqutil.share.QQShareUtil;
import com.telvirix.sinautil.share.SinaShareUtil;
import com.telvirix.toolset.util.PhoneInfoUtil;
import com.telvirix.wechatutil.wechatshare.WeChatShareUtil;

import java.lang.ref.WeakReference;

public class GeneralSettingContentView extends BaseContentView implements ShareListener {
    private WeakReference<GeneralSettingActivity> mWeakReference;
    private GeneralSettingActivity mActivity;
    private View mBackBtn;
    private TextView mTitleTextView;
    private View mNoticeSettingView;
    private View mModifyPassWordView;
    private View mExitAppView;
    private View mUserAgreementView;
    private View mSuggestFeedBackView;
    private View mShareFriendView;
    private View mScoreView;
    /**
     * Null until the exit row is first clicked; showExitDialog creates it, and later clicks reuse
     * it.
     */
    private AlertDialog mDialog;

    public GeneralSettingContentView(GeneralSettingActivity activity) {
        mWeakReference = new WeakReference<>(activity);
        mActivity = mWeakReference.get();
        initView();
        setListener();
    }

    private void setListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mModifyPassWordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.toModifyPassWord();
            }
        });
        mExitAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click builds the dialog through showExitDialog, which also shows it;
                // later clicks only show the stored instance again.
                if (mDialog == null) {
                    showExitDialog();
                    mDialog.show();
                } else {
                    mDialog.show();
                }
            }
        });
        mUserAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startAboutBanlvActivity();
            }
        });
        mSuggestFeedBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showFeedBackView();
            }
        });
        mShareFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        mScoreView .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's package page through a store details URI; the system resolves
                // the ACTION_VIEW intent to an app that handles it.
                Uri uri = Uri.parse("market://details?id=com.garrivex.app.banlv");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mActivity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mNoticeSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startNoticeActivity();
            }
        });
    }

    private void initView() {
        // The layout is set before initBaseContentView and the row lookups, because they search
        // inside it.
        mActivity.setContentView(R.layout.activity_general_setting);
        initBaseContentView();
        mTitleTextView = mActivity.findViewById(R.id.title_textview);
        mTitleTextView.setText("设置");
        mBackBtn = mActivity.findViewById(R.id.back_btn);
        mNoticeSettingView = mActivity.findViewById(R.id.notice_setting_view);
        mModifyPassWordView = mActivity.findViewById(R.id.modify_password_view);
        mExitAppView = mActivity.findViewById(R.id.exit_app__view);
        mUserAgreementView = mActivity.findViewById(R.id.user_agreements_view);
        mSuggestFeedBackView = mActivity.findViewById(R.id.suggested_feedback);
        mShareFriendView = mActivity.findViewById(R.id.share_friend_view);
        mScoreView = mActivity.findViewById(R.id.score_view);

    }

    @Override
    public void initBaseContentView() {
        mBaseViewGroup = mActivity.findViewById(R.id.basecontent_view);
    }

    /**
     * Builds the exit dialog from a custom layout whose cancel and exit views carry their own
     * listeners instead of the builder's stock buttons. Those listeners read mDialog, which is
     * assigned a few lines below, before any click can run.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.appexit_dialog, null);
        builder.setView(view);
        View cancel = view.findViewById(R.id.cancel);
        View exit_app = view.findViewById(R.id.exit_app);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        exit_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is left to the activity; the dialog is not dismissed here.
                mActivity.logout();
            }
        });
        mDialog = builder.create();
        mDialog.show();

    }

    /**
     * 显示分享展示框
     */
    public void showShareDialog() {
        // The sharing text, target page and icon are fixed; only the app name is read from the
        // device's package info. Passing this as the listener gives the dialog the share methods
        // below.
        ShareDialog shareDialog = new ShareDialog(mActivity, this, PhoneInfoUtil.getAppName(mActivity), "邀请您加入斑驴", "https://www.travelapp.example/", "斑驴出行开放平台，节省你的出行成本，随心而行。", "https://h5.travelapp.example/noteshare/images/icon.png");
        shareDialog.show();
    }

    /**
     * The QQ and Sina helpers receive the app name and the two WeChat helpers do not; Sina
     * receives no image path.
     */
    @Override
    public void shareQQ(String appName, String title, String targetUrl, String content, String path) {
        QQShareUtil.shareToQQ(mActivity, appName, title, targetUrl, content, path);
    }

    @Override
    public void shareWeChat(String title, String targetUrl, String content, String path) {
        WeChatShareUtil.shareToWeChatWithImage(mActivity, title, targetUrl, content, path);
    }

    @Override
    public void shareSina(String appName, String title, String targetUrl, String content) {
        SinaShareUtil.shareToSina(mActivity, appName, title, targetUrl, content);
    }

    @Override
    public void shareFriendCircle(String title, String targetUrl, String content, String path) {
        WeChatShareUtil.shareToFriendCircleWithImage(mActivity, title, targetUrl, content, path);

    }
}
