/*
 * Plain mutable holder of user profile fields with no methods; every field is public, so callers
 * read and write them directly and nothing checks what they hold.
 */
package com.garrivex.app.banlv.bean;

public class UserInfo {
	public String id;
	public String name;
	public String firstname;
	public String lastname;
	public String realname;
	public String address;
	/**
	 * age and sex are the only ints here, so each is 0 rather than null until assigned.
	 */
	public int age;
	public String area;
	public String background;
	public String birthday;
	public String cardtype;
	public String city;
	public String country;
	public String credits;
	public String email;
	public String logo;
	public String membersign;
	public String membertag;
	public String membertype;
	public String note;
	public String personalid;
	public String phonenum;
	public String province;
	public String qrcode;
	public int sex;
	public String tokenid;
	public String wechatid;
	public String wechatunionid;
	public String qq;
	public String openqqid;
	public String openwechatid;
	public String openweiboid;


}
