/*
 * Socket message carrying status, result and msg texts plus a UserInfo payload.
 */
package com.garrivex.app.banlv.bean;

/**
 * 登录结果消息
 */

public class LoginResult extends MessageModel{

    public String status;//    状态
    public String result;//    结果
    public String msg;//    消息
    public UserInfo data;
}
