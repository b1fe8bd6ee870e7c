/*
 * MessageModel subclass whose data field carries a FriendInviteContent.
 */
package com.garrivex.app.banlv.bean;

public class FriendInviteMessage extends MessageModel {
	public com.garrivex.app.banlv.bean.FriendInviteContent data;
}
