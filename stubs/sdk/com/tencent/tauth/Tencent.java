// Stand-in for the QQ open SDK's Tencent. One instance per app id (as the SDK keeps it). login completes at
// once with the account this app (app id and package) is signed in with; shareToQQ reports the share done
// with the values it was given. Answers come on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
	private static final Map<String, Tencent> sInstances = new HashMap<String, Tencent>();

	private final QQToken mToken;
	private final String mPackageName;

	private Tencent(String appId, Context context) {
		mToken = new QQToken(appId);
		mPackageName = context.getPackageName();
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = sInstances.get(appId);
		if (tencent == null) {
			tencent = new Tencent(appId, context);
			sInstances.put(appId, tencent);
		}
		return tencent;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		String seed = mToken.getAppId() + "/" + mPackageName;
		final String openId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
		final String accessToken = UUID.nameUUIDFromBytes(("token/" + seed).getBytes()).toString().replace("-", "").toUpperCase();
		post(new Runnable() {
			@Override
			public void run() {
				mToken.setOpenId(openId);
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("openid", openId);
					response.put("access_token", accessToken);
					response.put("expires_in", 7776000);
					listener.onComplete(response);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
		return 0;
	}

	public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					for (String key : params.keySet()) {
						response.put(key, params.get(key));
					}
					listener.onComplete(response);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
