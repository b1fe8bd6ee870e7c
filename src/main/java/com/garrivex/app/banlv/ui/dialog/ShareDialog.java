/*
 * Bottom-anchored, full-width share sheet that keeps the share fields given at construction and
 * forwards them to a ShareListener when a share target is tapped. The constructor sets the layout,
 * finds the target views in initView and only then wires clicks in setListener, which needs those
 * views to be set. Each target passes a different subset of the fields, and the cancel view only
 * dismisses.
 */
package com.garrivex.app.banlv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garrivex.app.banlv.R;
import com.telvirix.toolset.util.ViewTool;

/**
 * 分享的自定义对话框
 */
public class ShareDialog {
	private Dialog dialog;
	private View mWechatShareView;
	private View mFriendCircleView;
	private View mCancelShareView;
	private View mQQShareView;
	private View mSinaView;
	private String appName;
	private String title;
	private String targerUrl;
	private String content;
	private String imageUrl;
	private ShareListener shareListener;

	public ShareDialog(Context context, ShareListener shareListener,
			String appName, String title,
			String targerUrl, String content, String imageUrl) {
		this.appName = appName;
		this.title = title;
		this.targerUrl = targerUrl;
		this.content = content;
		this.imageUrl = imageUrl;
		this.shareListener = shareListener;
		dialog = new Dialog(context, R.style.share_Dialog);
		dialog.setContentView(R.layout.view_share_dialog);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// FILL_PARENT is the older name of MATCH_PARENT, so the window spans the full screen
		// width.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		// The edited attributes take effect only once they are written back to the window.
		dialogWindow.setAttributes(lp);
		initView();
		setListener();
	}

	private void setListener() {
		mQQShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap for which ViewTool.isFastDoubleClick returns true is dropped, and the
				// listener is not called.
				if (!ViewTool.isFastDoubleClick()) {
					shareListener.shareQQ(appName, title,
							targerUrl, content, imageUrl);
				}
			}
		});
		mWechatShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewTool.isFastDoubleClick()) {
					// The WeChat and friend-circle calls omit appName, and the Sina call omits
					// imageUrl.
					shareListener.shareWeChat(title,
							targerUrl, content, imageUrl);
				}
			}
		});
		mSinaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewTool.isFastDoubleClick()) {
					shareListener.shareSina(appName, title,
							targerUrl, content);
				}
			}
		});
		mFriendCircleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewTool.isFastDoubleClick()) {
					shareListener.shareFriendCircle(title,
							targerUrl, content, imageUrl);
				}
			}
		});
		mCancelShareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancel closes the sheet without calling any ShareListener method.
				dismiss();
			}
		});

	}

	private void initView() {
		mQQShareView = dialog.findViewById(R.id.qq_share_view);
		mWechatShareView = dialog.findViewById(R.id.wechat_share_view);
		mSinaView = dialog.findViewById(R.id.sina_share_view);
		mFriendCircleView = dialog.findViewById(R.id.friend_circle_share_view);
		mCancelShareView = dialog.findViewById(R.id.cancel_share_view);
	}

	public void show() {
		dialog.show();
	}
	

	public void dismiss() {
		dialog.dismiss();
	}

}
