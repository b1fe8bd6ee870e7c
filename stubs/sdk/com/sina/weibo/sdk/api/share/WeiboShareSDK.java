// Stand-in for the Weibo SDK's WeiboShareSDK: a share API that posts at once. Each request is done: its text
// goes to the log and listener.onComplete hears the authorization it was posted with (the token it was
// given, or a new one).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, final SendMultiMessageToWeiboRequest request,
					final AuthInfo authInfo, final String token, final WeiboAuthListener listener) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Log.i("WeiboShareSDK", "posted " + request.transaction + ": " + request.multiMessage.textObject.text);
						listener.onComplete(authInfo.authorize(token));
					}
				});
				return true;
			}
		};
	}
}
