/*
 * Defines the action strings that the app's intents and broadcasts are matched on. Each one is
 * HEAD plus a lowercase suffix, so a sender and a receiver agree only when both use the same
 * constant, and editing HEAD changes every action at once. All suffixes here are distinct, which
 * keeps every action unique. The groups cover exit, server connection and login state, chat and
 * friend updates, travel and tab changes, group and robot messages, payment, download tasks, photo
 * sync and collection.
 */
package com.garrivex.app.banlv.manger;

public class ActionManger {

	/**
	 * HEAD ends in an underscore, so EXIT is "com.garrivex.app.banlv_exit".
	 */
	private static final String HEAD = "com.garrivex.app.banlv_";

	// intent action
	public static final String EXIT = HEAD + "exit";

	// server action
	public static final String CONNECT_SUCCESS = HEAD + "connect_success";
	/**
	 * Connection, login, network and logout states share the same HEAD, so CONNECT_FAIL is HEAD
	 * followed by "connect_fail".
	 */
	public static final String CONNECT_FAIL = HEAD + "connect_fail";
	public static final String LOGIN_SUCCESS = HEAD + "login_success";
	public static final String LOGIN_FAIL = HEAD + "login_fail";
	public static final String HAS_NETWORK = HEAD + "has_network";
	public static final String NO_NETWORK = HEAD + "no_network";
	public static final String CONNECTING = HEAD + "connecting";
	public static final String LOGOUT = HEAD + "logout";

	// 接收消息时更新处理
	public static final String UPDATACHATLIST = HEAD + "updata_chatlist";
	/**
	 * The suffix is "updata_group" and not "updata_grouplist", so receivers must match this
	 * constant rather than a string built from its name.
	 */
	public static final String UPDATAFRIENDLIST = HEAD + "updata_friendlist";
	public static final String UPDATAGROUPLIST = HEAD + "updata_group";
	public static final String KICKOFFLINE = HEAD + "kick_off_line";
	/**
	 * GETTALKMESSAGE_SUCCESS and GETTALKMESSAGE_FAIL differ only in their last word, and the same
	 * holds for the next two send results.
	 */
	public static final String GETTALKMESSAGE_SUCCESS = HEAD + "gettalkmessage_success";
	public static final String GETTALKMESSAGE_FAIL = HEAD + "gettalkmessage_fail";
	public static final String MESSAGESENDSUCCESS = HEAD + "message_send_success";
	/**
	 * MESSAGESENDFIAL keeps its spelling, but its value ends in "message_send_fail".
	 */
	public static final String MESSAGESENDFIAL = HEAD + "message_send_fail";
	/** 	刷新旅程	 */
	public static final String REFURBISHTRAVEL = HEAD + "refurbish_travel";

	/**
	 * These suffixes start with "to_" although the constant names do not. NEWTRAVEL is
	 * "com.garrivex.app.banlv_to_new_travel".
	 */
	public static final String NEWTRAVEL = HEAD + "to_new_travel";
	public static final String RELEASETRAVEL = HEAD + "to_releasetravel";
	public static final String NEWDELETETRAVEL = HEAD + "to_delete_new_travel";
	/**
	 * Here "to_" sits in the middle of the suffix, giving HEAD followed by
	 * "fail_to_releasetravel".
	 */
	public static final String FAILRELEASETRAVEL = HEAD + "fail_to_releasetravel";
	public static final String DELETEPICTURE = HEAD + "to_delete_pic";
	/**
	 * The value names the campaign tab, although the constant is called TABSECLET; TABSECLETTRAVEL
	 * below is the travel tab.
	 */
	public static final String TABSECLET = HEAD + "to_tab_campaign";
	public static final String TABSECLETTRAVEL = HEAD + "to_tab_travel";

	/** 登录 */
	public static final String TOLOGIN = HEAD + "to_login";
	/** 折扣使用 */
	public static final String USEDISCOUT = HEAD + "to_use_discout";
	/** 修改群名 */
	public static final String UPDATAGROUPNAME = HEAD + "updata_groupname";

	/** 聊天消息 */
	/** 获取群组列表 */
	public static final String GETGROUPLIST_SUCCESS = HEAD + "getgrouplist_success";
	/** 获取群组消息历史记录 */
	public static final String GETGROUPMESSAGE_SUCCESS = HEAD + "getgroupmessage_success";
	/** 发送群消息成功 */
	public static final String SENDGROUPMESSAGE_SUCCESS = HEAD + "send_groupmessage_success";
	/** 发送单聊聊消息成功 */
	public static final String SENDSINGLEMESSAGE_SUCCESS = HEAD + "send_singlemessage_success";
	/** 发送单聊聊消息失败 */
	public static final String SENDSINGLEMESSAGE_FAIL = HEAD + "send_singlemessage_fail";
	/** 好友信息更新 */
	public static final String FRIENDINFOUPDATA = HEAD + "friend_info_updata";
	/** 清除新消息提示 */
	public static final String CLEANNEWMESSAGETIPS = HEAD + "clean_newmessage_tips";
	/** 新的好友邀请提示 */
	public static final String FRIENDINVITE = HEAD + "friend_invite";
	/** 同意添加为好友 */
	public static final String ADDFRIEND_SUCCESS = HEAD + "addfriend_success";
	/** 删除群聊 */
	public static final String DELETEGROUP = HEAD + "delete_group";
	/**	删除好友 	 */
	public static final String DELETEFRIEND = HEAD + "delete_friend";
	/** 消息页刷新 */
	public static final String REFURBISHCHATLIST = HEAD + "refurbish_chatlist";
	/** 机器人动作 */
	public static final String SENDROBOTMESSAGE = HEAD + "send_robot";
	/** 接收到机器人消息 */
	public static final String GETROTBOMESSAGE_SUCCESS = HEAD + "getrobot_message_success";
	/** 删除相簿册成员 */
	public static final String DELETECAMPAIGNMEMBER = HEAD + "delete_campaign_member";
	/** 修改相簿册成员于自己的备注 */
	public static final String MODIFYCAMPAIGNMEMBERINFO = HEAD + "modify_campaign_memberinfo";
	
	/** 确认支付状态*/
	public static final String FINISHPAY = HEAD + "finish_pay";
	
	/** 取消支付状态*/
	public static final String CANCELPAY = HEAD + "cancel_pay";
	
	/** 后台活动启动 */
	public static final String ONACTIVITYSTART = HEAD + "on_activity_start";
	
	/** h5支付成功*/
	public static final String FINISHWEBPAY = HEAD + "finish_web_pay";
	
	/** h5取消支付*/
	public static final String CANCELWEBPAY = HEAD + "cancel_web_pay";
	
	/** 添加新的下载任务	 */
	public static final String ADDNEWDOWNLOADTASK = HEAD + "addnewdownloadtask";
	
	/** 刷新下载任务列表	 */
	public static final String UPDATADOWNLOADTASK = HEAD + "updatadownloadtask";
	
	/**
	 * Both photo-sync actions use suffixes with no separators, for example HEAD followed by
	 * "syncphotoexists".
	 */
	public static final String SYNCPHOTOEXISTS = HEAD + "syncphotoexists";
	
	public static final String SYNCPHOTOFINISH = HEAD + "syncphotofinish";
	
	/** 取消收藏景点	 */
	public static final String CANCELCOLLECT = HEAD + "cancel_collect";
}
