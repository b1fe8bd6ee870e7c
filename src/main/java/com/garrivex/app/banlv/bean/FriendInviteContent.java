package com.garrivex.app.banlv.bean;

/**
 * Invite record with an int status and string ids for the invite, member and friend, plus the
 * friend's contact fields and a uuid.
 */
public class FriendInviteContent {

	public int status;
	public String createtime;
	public String id;
	public String memberid;
	public String friendid;
	public String friendphonenum;
	public String friendname;
	public String friendlogo;
	public String createdate;
	public String uuid;
}
