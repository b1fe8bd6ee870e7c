/*
 * Serializable base for socket messages: five String header fields that subclasses inherit, and
 * two sets of String constants for biz and type. The subclasses here each add their own data
 * payload.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

/**
 * socket消息模版
 */

public class MessageModel implements Serializable {

    public String biz;//  业务类型
    public String type;//    消息类型
    public String access_token;// token会话
    public String device_session;// 设备会话
    public String tokenid;//    用户账户
    /**
     * Values for biz; each is a lower-case string, and BIZ_FORCELOGOUT's value has an underscore
     * its name lacks, so match on the value.
     */
    public static final String BIZ_RESULT = "result";
    public static final String BIZ_WELCOME = "welcome";
    public static final String BIZ_LOGIN = "login";
    public static final String BIZ_LOGOUT = "logout";
    public static final String BIZ_MESSAGE = "message";
    public static final String BIZ_FRIEND = "friend";
    public static final String BIZ_FRIEND_SETUP = "friend_setup";
    public static final String BIZ_FRIEND_INVITE = "friend_invite";
    public static final String BIZ_ROBOT = "robot";
    public static final String BIZ_GROUP = "group";
    public static final String BIZ_FORCELOGOUT = "force_logout";
    public static final String BIZ_GROUP_MEMBER_JOIN = "group_member_join";
    public static final String BIZ_GROUP_DISSOLVED= "group_dissolved";

    /**
     * Values for type, kept apart from the biz set above.
     */
    public static final String TYPE_SECURITY = "security";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_TALK = "talk";
    public static final String TYPE_TALK_RECEIVE = "talk_receive";
    public static final String TYPE_RELATION = "relation";
    public static final String TYPE_QUERY = "query";
}
