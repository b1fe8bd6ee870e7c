package com.garrivex.app.banlv.bean;

/**
 * Follow entry with member identity, sign, city and type, an isfriend flag, and int status and
 * sex.
 */
public class FollowsBean {
	public int    memberid;
	public String membername;
	public String memberlogo;
	public String membersign;
	public String city;
	public String membertype;
	public boolean isfriend;
	public int    status;
	public int    sex;
}
