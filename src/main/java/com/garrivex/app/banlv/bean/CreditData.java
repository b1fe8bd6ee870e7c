package com.garrivex.app.banlv.bean;

/**
 * Entry with int beginning, increased and ending values, int type and status codes, and member and
 * title strings.
 */
public class CreditData {

	public int    increased;
	public String createdate;
	public String membername;
	public String title;
	public int    status;
	public int    beginning;
	public String createtime;
	public int    type;
	public int    memberid;
	public int    ending;
	public int    id;
}
