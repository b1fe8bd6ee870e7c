package com.telvirix.qqutil.login;

/**
 * QQ login response. Field names mirror the response keys verbatim, like QQUserInfoData.
 */
public class QQLoginData {
	public int ret;
	public String openid;
	public String access_token;
	public String expires_in;
}
