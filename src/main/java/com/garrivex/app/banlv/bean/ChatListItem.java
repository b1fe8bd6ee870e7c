package com.garrivex.app.banlv.bean;

/**
 * Row data for a chat list. Newmessagecount starts at 0, and userid is a string rather than a
 * number.
 */
public class ChatListItem  {
	
	public String username;
	public String talktype;
	public String lastcontent;
	public String userlogo;
	public String sendtime;
	public String 	userid;
	public int		newmessagecount=0;
	public String   senddate;
	public String   messagetype;
}
