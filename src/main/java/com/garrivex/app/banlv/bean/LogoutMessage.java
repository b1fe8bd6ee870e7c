/*
 * Socket message whose data field is a LogoutInfo.
 */
package com.garrivex.app.banlv.bean;

/**
 * socket登出消息
 */

public class LogoutMessage extends MessageModel{

    public LogoutInfo data;
}
