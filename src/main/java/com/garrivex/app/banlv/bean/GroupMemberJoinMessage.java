/*
 * MessageModel subclass whose data field carries a full GroupInfo.
 */
package com.garrivex.app.banlv.bean;

public class GroupMemberJoinMessage extends MessageModel{
	public GroupInfo data;
}
