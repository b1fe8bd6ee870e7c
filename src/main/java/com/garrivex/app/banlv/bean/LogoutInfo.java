/*
 * Holds only the tokenid of the account being logged out.
 */
package com.garrivex.app.banlv.bean;

/**
 * socket登出消息
 */

public class LogoutInfo {
    public String tokenid; //    用户账户
}
