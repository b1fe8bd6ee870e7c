/*
 * Builds the JSON text or the bean objects that the client sends for login, logout and chat. Each
 * is a message object with type and biz tags plus a nested data object. Every method is static and
 * keeps no state, and each creates its own Gson instance, so calls need no order and share
 * nothing. The String-returning methods serialize with default Gson settings, which leave out null
 * fields. The Bean methods return the TalkMessage unserialized, for the caller to hold or
 * serialize later. Friend and group variants carry the token and device session; robot variants do
 * not set them.
 */
package com.garrivex.app.banlv.factory;

import com.garrivex.app.banlv.bean.LoginInfo;
import com.garrivex.app.banlv.bean.LoginMessage;
import com.garrivex.app.banlv.bean.LogoutInfo;
import com.garrivex.app.banlv.bean.LogoutMessage;
import com.garrivex.app.banlv.bean.TalkContent;
import com.garrivex.app.banlv.bean.TalkMessage;
import com.google.gson.Gson;

public class MessageFactory {
	/**
	 * Token login puts the token in loginid with logintype "token". passwd is set to an empty
	 * string rather than left unset, so default Gson still writes the passwd key.
	 */
	public static  String creatLoginByTokenMessage(String tokenid,String devicesession){
		Gson gson = new Gson();
		LoginInfo data = new LoginInfo();
		data.logintype= "token";
		data.loginid= tokenid;
		data.devicesession= devicesession;
		data.passwd= "";
		
		LoginMessage loginbody = new LoginMessage();
		loginbody.type= "security";
		loginbody.biz= "login";
		loginbody.data= data;
		
		return gson.toJson(loginbody);
	}
	
	/**
	 * The same token is written to both access_token and tokenid on the outer message, and biz
	 * "friend" marks a one-to-one chat. Unlike creatSingleTalkMessageBean, this method sets no
	 * receiverlogo.
	 */
	public static  String creatTalkMessage(String tokenid,String devicesession
			,String id,String senderid,String sendername,String receiverid,
			String receivername,String content,String senddate,String sendtime,String msgtype,String msgdesc){
		TalkMessage talkmessage = new TalkMessage();
		talkmessage.biz= "friend";
		talkmessage.type = "talk";
		talkmessage.access_token= tokenid;
		talkmessage.device_session= devicesession;
		talkmessage.tokenid= tokenid;
		
		TalkContent data = new TalkContent();
		data.id= id;
		data.senderid= senderid;
		data.sendername= sendername;
		data.receiverid= receiverid;
		data.receivername= receivername;
		data.senddate= senddate;
		data.sendtime= sendtime;
		data.content= content;
		data.msgtype= msgtype;
		data.msgdesc = msgdesc;
		
		talkmessage.data = data;
		Gson gson = new Gson();
		return gson.toJson(talkmessage);
	}
	
	/**
	 * A robot chat carries only id, content, date, time, msgtype and msgdesc. The sender,
	 * receiver, token and session fields are never assigned here, so they keep whatever default
	 * TalkMessage and TalkContent give them.
	 */
	public static  String creatRobotTalkMessage(String id
		 			,String content,String senddate,String sendtime,String msgtype,String msgdesc){
			TalkMessage talkmessage = new TalkMessage();
			talkmessage.biz= "robot";
			talkmessage.type = "talk";
			
			TalkContent data = new TalkContent();
			data.id= id;
			data.senddate= senddate;
			data.sendtime= sendtime;
			data.content= content;
			data.msgtype= msgtype;
			data.msgdesc = msgdesc;
			
			talkmessage.data = data;
			Gson gson = new Gson();
			return gson.toJson(talkmessage);
	}
	
	/**
	 * Sets the same fields as creatRobotTalkMessage, but returns the bean itself instead of its
	 * JSON text.
	 */
	public static  TalkMessage creatRobotTalkMessageBean(String id
			,String content,String senddate,String sendtime,String msgtype,String msgdesc){
		TalkMessage talkmessage = new TalkMessage();
		talkmessage.biz= "robot";
		talkmessage.type = "talk";
		
		TalkContent data = new TalkContent();
		data.id= id;
		data.senddate= senddate;
		data.sendtime= sendtime;
		data.content= content;
		data.msgtype= msgtype;
		data.msgdesc = msgdesc;
		
		talkmessage.data = data;
		return talkmessage;
	}
	
	/**
	 * Bean form of creatTalkMessage that also sets receiverlogo; the messageType argument is
	 * stored as data.msgtype.
	 */
	public static  TalkMessage creatSingleTalkMessageBean(String tokenid,String devicesession
			,String id,String senderid,String sendername,String receiverid,
			String receivername,String receiverlogo,String content,String senddate,String sendtime,String messageType,String msgdesc){
		TalkMessage talkmessage = new TalkMessage();
		talkmessage.biz= "friend";
		talkmessage.type = "talk";
		talkmessage.access_token= tokenid;
		talkmessage.device_session= devicesession;
		talkmessage.tokenid= tokenid;
		
		TalkContent data = new TalkContent();
		data.id= id;
		data.senderid= senderid;
		data.sendername= sendername;
		data.receiverid= receiverid;
		data.receivername= receivername;
		data.receiverlogo = receiverlogo;
		data.senddate= senddate;
		data.sendtime= sendtime;
		data.content= content;
		data.msgtype= messageType;
		data.msgdesc= msgdesc;
		
		talkmessage.data = data;
		
		return talkmessage;
	}
	
	/**
	 * Matches creatSingleTalkMessageBean field for field, except that biz is "group".
	 */
	public static  TalkMessage creatGroupTalkMessageBean(String tokenid,String devicesession
			,String id,String senderid,String sendername,String receiverid,
			String receivername,String receiverlogo,String content,String senddate,String sendtime,String msgtype,String msgdesc){
		TalkMessage talkmessage = new TalkMessage();
		talkmessage.biz= "group";
		talkmessage.type = "talk";
		talkmessage.access_token= tokenid;
		talkmessage.device_session= devicesession;
		talkmessage.tokenid= tokenid;
		
		TalkContent data = new TalkContent();
		data.id= id;
		data.senderid= senderid;
		data.sendername= sendername;
		data.receiverid= receiverid;
		data.receivername= receivername;
		data.receiverlogo = receiverlogo;
		data.senddate= senddate;
		data.sendtime= sendtime;
		data.content= content;
		data.msgtype= msgtype;
		data.msgdesc = msgdesc;
		
		talkmessage.data = data;
		
		return talkmessage;
	}
		/**
		 * A shorter group message: only id, receiverid, content, msgtype and msgdesc go into data.
		 * Sender names, logo, and send date and time are therefore absent from the JSON whenever
		 * TalkContent leaves them null.
		 */
		public static  String creatGroupTalkMessage(String tokenid,String devicesession
				,String id,String receiverid,String content,String msgtype,String msgdesc){
			TalkMessage talkmessage = new TalkMessage();
			talkmessage.biz= "group";
			talkmessage.type = "talk";
			talkmessage.access_token= tokenid;
			talkmessage.device_session= devicesession;
			talkmessage.tokenid= tokenid;
			
			TalkContent data = new TalkContent();
			data.id= id;
			data.receiverid= receiverid;
			data.content= content;
			data.msgtype= msgtype;
			data.msgdesc = msgdesc;
			
			talkmessage.data = data;
			Gson gson = new Gson();
			return gson.toJson(talkmessage);
	}


	
	/**
	 * Logout sends only the token, wrapped in a LogoutInfo, under type "security" and biz
	 * "logout". These are the same tags the login message uses, where biz is "login".
	 */
	public static  String creatLogoutMessage(String tokenid){
		 Gson gson = new Gson();
			LogoutInfo data = new LogoutInfo();
			data.tokenid= tokenid;
			
			LogoutMessage loginbody = new LogoutMessage();
			loginbody.type= "security";
			loginbody.biz= "logout";
			loginbody.data= data;
			
			return gson.toJson(loginbody);
	}

}
