// Stand-in for the Weibo SDK's AuthInfo: what an authorization is asked with. The stand-in answers
// authorizations here: the account is the one this app (app key and package) is signed in with.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class AuthInfo {
	private final String mAppKey;
	private final String mPackageName;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
		mPackageName = context.getPackageName();
	}

	/**
	 * The values an authorization hands back (uid, access_token, refresh_token, expires_in): the uid is
	 * made from the app key and package; a token already given is kept, otherwise the uid's own token
	 * is made (the one the stand-in backend's Weibo API takes for that uid).
	 */
	public Bundle authorize(String token) {
		String seed = mAppKey + "/" + mPackageName;
		long uid = 1000000000L + (UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() >>> 1) % 9000000000L;
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(uid));
		values.putString("access_token", token != null && token.length() > 0 ? token
				: UUID.nameUUIDFromBytes(("token/" + uid).getBytes()).toString().replace("-", ""));
		values.putString("refresh_token", UUID.nameUUIDFromBytes(("refresh/" + seed).getBytes()).toString().replace("-", ""));
		values.putString("expires_in", "157679999");
		return values;
	}
}
