// Stand-in for the Weibo SDK's SsoHandler: web authorization completes at once (on the main thread) with the
// account AuthInfo.authorize gives.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private final AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mAuthInfo = authInfo;
	}

	public void authorizeWeb(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(mAuthInfo.authorize(null));
			}
		});
	}
}
