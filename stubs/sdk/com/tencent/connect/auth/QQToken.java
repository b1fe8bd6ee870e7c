// Stand-in for the QQ open SDK's QQToken: the signed-in account of one app id.
package com.tencent.connect.auth;

public class QQToken {
	private final String mAppId;
	private String mOpenId;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	/** Null until a login has completed. */
	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}
}
