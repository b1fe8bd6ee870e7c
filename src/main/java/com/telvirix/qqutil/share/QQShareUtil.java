/*
 * Shares a link card to QQ through the QQ SDK. It fills a Bundle with the title, summary, target
 * link, image and app name, passes it to Tencent.shareToQQ, and reports the outcome with a toast.
 */
package com.telvirix.qqutil.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.telvirix.qqutil.QQConstants;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ分享
 *
 */
public class QQShareUtil {

	/**
	 * 分享到QQ
	 * appName APP名
	 * title 分享标题
	 * url 分享链接
	 * content 内容描述
	 * imageUrl 图片地址
	 */
	public static void shareToQQ(Activity activity, String appName, String title, String url, String content,
			String imageUrl) {
		// The toasts use the application context, which stays valid after the activity finishes.
		final Context context = activity.getApplicationContext();
		Tencent mTencent = Tencent.createInstance(QQConstants.QQ_APP_ID, context);

		Bundle params = new Bundle();
		// The default type is the image-and-text link share, which needs the target link.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);

		// Each of the three outcomes shows its own toast, and nothing is returned to the caller.
		mTencent.shareToQQ(activity, params, new IUiListener() {

			@Override
			public void onComplete(Object response) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError e) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
