/*
 * Serializable chat message holding sender and receiver identity, date and time, text, type, and a
 * send state stored as a string. Every string field except sendStatue and id starts empty rather
 * than null, so those two are the ones callers must null-check.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class TalkContent implements Serializable {

    /**
     * These are strings, so compare sendStatue to them with equals rather than ==.
     */
    public static final String SENDING = "sending";//黑色
    public static final String SENDSUCCESS = "sendsuccess";//绿色
    public static final String SENDFAIL = "sendfail";//红色

    public String sendStatue;
    public String id;

    public String senderid = "";
    public String sendername = "";
    public String receiverid = "";
    public String receivername = "";
    public String receiverlogo = "";
    public String senddate = "";
    public String sendtime = "";
    public String content = "";
    public String logo = "";
    public String senderlogo = "";

    //内部使用判断是否显示时间
    public String isShowTime = "";
    public String isShowDate = "";

    public String msgtype = "";
    public String msgdesc = "";

}
