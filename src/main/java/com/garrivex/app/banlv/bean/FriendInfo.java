package com.garrivex.app.banlv.bean;

/**
 * Friend logo, phone number, name and id, all held as strings.
 */
public class FriendInfo {
	
	public String friendlogo;
	public String friendphonenum;
	public String friendname;
	public String friendid;
}
