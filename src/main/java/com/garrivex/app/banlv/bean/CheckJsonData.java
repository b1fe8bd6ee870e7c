package com.garrivex.app.banlv.bean;

/**
 * Holds realname, phonenum and personalid as plain strings; no validation is done.
 */
public class CheckJsonData {

	public String realname;
	public String phonenum;
	public String personalid;
}
