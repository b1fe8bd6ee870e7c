/*
 * MessageModel subclass whose data field carries a FriendInfo.
 */
package com.garrivex.app.banlv.bean;

public class FriendSetupMessage extends MessageModel {
	public FriendInfo data;
}
