package com.garrivex.app.banlv.bean;

/**
 * Data holder for a coupon assigned to a member. Amount is a double but minamount is a string, so
 * parse minamount before comparing the two. It also holds validity-window strings, usage date and
 * time, and an isexpire int. Id and couponid are separate ints.
 */
public class CouponData {

	public String coupontype;
	public String createdate;
	public String creatorname;
	public int memberid;
	public String minamount;
	public String orgname;
	public String startdatetime;
	public String userangids;
	public String forbidrangeids;
	public String membername;
	public int creatorid;
	public double amount;
	public String phonenum;
	public String expiredatetime;
	public int orgid;
	public int status;
	public String couponlogo;
	public String usetime;
	public String createtime;
	public String couponname;
	public String usedate;
	public int id;
	public int couponid;
	public String producttype;
	public String source;
	public int isexpire;
}
