// Stand-in for the QQ open SDK's UserInfo: the profile of the token's account, named after its openid (the
// host has no other profile); an error when the token has no account yet.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final String openId = mToken.getOpenId();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openId == null) {
					listener.onError(new UiError(-1, "not logged in", null));
					return;
				}
				try {
					JSONObject info = new JSONObject();
					info.put("ret", 0);
					info.put("msg", "");
					info.put("nickname", "QQ" + openId.substring(0, 8));
					listener.onComplete(info);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
	}
}
