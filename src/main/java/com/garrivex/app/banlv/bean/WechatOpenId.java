/*
 * Wraps one public String, wechatid, with no methods or checks.
 */
package com.garrivex.app.banlv.bean;

public class WechatOpenId {
	public String wechatid;
}
