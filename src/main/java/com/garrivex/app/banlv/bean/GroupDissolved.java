/*
 * MessageModel subclass whose data field carries a GroupDissolvedData.
 */
package com.garrivex.app.banlv.bean;

public class GroupDissolved extends MessageModel{
	public GroupDissolvedData data;
}
