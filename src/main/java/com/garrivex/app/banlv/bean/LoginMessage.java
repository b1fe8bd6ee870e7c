/*
 * Socket message whose data field carries the LoginInfo login type, id and password.
 */
package com.garrivex.app.banlv.bean;

/**
 * 客户端请求登录消息
 */

public class LoginMessage extends MessageModel{

    public LoginInfo data;

}
