/*
 * Defines the string tags that label HTTP result types, one public static final String per server
 * operation, grouped by area such as accounts, friends and groups, hotels and tickets, orders and
 * payment, member posts, campaigns, teams and organizations. It holds no state or behavior, and as
 * compile-time constants the values can serve as switch case labels. Several names share one value
 * and cannot be told apart: GETFOLLOWSLIST and GETFANSLIST, GETHOTELINFOLIST and GETHOTELROOMLIST,
 * GETMYCOUPONLIST with GETNOTMYCOUPONLIST and GETMYINSURANCE, the three pay_findMemberCash_flow
 * constants, and GETTEAMGROUPMEMBER with GETTEAMTRAVEL. Two such names used as case labels in one
 * switch will not compile.
 */
package com.garrivex.app.banlv.manger;

/**
 * http返回数据type管理

 */
public class HttpResultTypeManger {
    /***************
     * 和服务器的功能处理标识接口<信息来源是服务器接收到的信息>
     **********************/
    /** 注册 */
    public static final String REGISTER = "register";
    /** 修改个人信息 */
    public static final String MODIFYPERSONALDATA = "modify_personaldata";
    /** 获取个人信息 */
    public static final String GETUSERINFO = "get_userinfo";
    /** 登录 */
    public static final String LOGIN = "login";
    /** 第三方登录 */
    public static final String LOGINBYTHIRDPART = "login_by_thirdpart";
    /** 获取手机验证码 */
    public static final String GETVERIFYCODE = "get_verify_code";
    /** 绑定手机号 */
    public static final String BINDPHONENUM = "bind_phone_num";
    /** 加好友 */
    public static final String ADDFRIEND = "add_friend";
    /** 获取好友列表 */
    public static final String GETFRIENDLIST = "get_friendlist";
    /** 删除好友列表 */
    public static final String DELETEFRIENDLIST = "delete_friend_list";
    /** 删除好友 */
    public static final String DELETEFRIEND = "delete_friend";
    /** 获取群列表 */
    public static final String GETGROUPLIST = "get_grouplist";
    /** 搜索朋友 */
    public static final String SEARCH_FRIEND = "search_friend";
    /** 添加群成员 */
    public static final String ADDGROUPMEMBER = "add_groupmember";
    /** 退出群组 */
    public static final String EXITGROUP = "exit_group";
    /** 创建群组 */
    public static final String CREATEGROUP = "create_group";
    /** 更改群名 */
    public static final String MODIFYGROUPNAME = "modify_groupname";
    /** 删除群成员 */
    public static final String REMOVEGROUPMEMBER = "remove_groupmember";
    /** 获取群信息 */
    public static final String GETGROUPINFO = "get_groupinfo";
    /** 搜索群组 */
    public static final String SEARCH_GROUP = "search_group";
    /** get设备session */
    public static final String GETDEVICESESSION = "get_device_session";
    /** get聊天session */
    public static final String GETSESSIONINFO = "get_session_info";
    /** 添加关注 */
    public static final String FOLLOWED = "followed";
    /** 获取关注列表 */
    public static final String GETFOLLOWSLIST = "get_follows_list";
    /** 获取粉丝列表 */
    public static final String GETFANSLIST = "get_follows_list";
    /** 获取vr_video列表 */
    public static final String GETVRVIDEOLIST = "get_vrvideolist";
    /** 获取推荐列表 */
    public static final String GETRECOMMEDLIST = "get_recommed_list";

    /** 获取current地址缩略图 */
    public static final String GETLOCATIONTHUMB = "getlocation_thumb";

    /** 微信登录 */
    public static final String WECHATLOGIN = "wechat_login";

    /** 是否绑定微信 */
    public static final String ISBINDWECHAT = "is_bind_chat";

    // 获取城市的所有接口
    public static final String GETCITYS = "getcitys";

    // 获取热门城市的所有接口
    public static final String GETHOTCITY = "gethotcity";

    // 获取当前城市经纬度的所有接口
    public static final String GETLATLNG = "getlatlng";

    /** 上传单张图片 */
    public static final String UPLOADIMAGE = "upload_image";

    /** 上传多张图片 */
    public static final String UPLOADIMAGES = "uploadimages";

    /** 上传带信息的图片 */
    public static final String UPLOADIMAGEWITHINFO = "upload_image_info";

    /** 获取游记信息 */
    public static final String GETTRAVELINFO = "get_travel_info";

    /** 更新图片信息 */
    public static final String UPDATAIMAGEINFO = "updata_image_info";

    /** 更新图片的title */
    public static final String UPDATAIMAGETITLE = "updata_image_title";

    /** 更新背景图 */
    public static final String UPDATABACKGROUND = "up_data_background";

    /** 获取首页banner */
    public static final String GETBANNER = "get_banner";

    /** 获取hotel列表 */
    public static final String GETHOTELLIST = "get_hotel_list";

    /** 获取hotel列表（按区域） */
    public static final String GETHOTELLISTDISTRICT = "get_hotel_district";

    /** 获取hotel信息 */
    public static final String GETHOTELINFO = "get_hotel_info";

    /** 获取hotel信息列表 */
    public static final String GETHOTELINFOLIST = "get_hotel_info_list";

    /** 获取hotel房间列表 */
    public static final String GETHOTELROOMLIST = "get_hotel_info_list";

    /** 获取hotel唯一房间信息 */
    public static final String GETHOTELINFOUNIQUE = "get_hotel_info_unique";

    /** 创建订单 */
    public static final String CREATCAMPAIGNORDER = "creat_campaign_order";

    /** 获取my订单list */
    public static final String GETMYORDER = "get_myorder";

    /** 评价我的订单 */
    public static final String EVALUATEMYORDER = "evaluate_myorder";

    /** 取消订单 */
    public static final String CANCELORDER = "cancel_order";

    /**
     * Campaign-content tag. Unlike several constants in this class, its value is unique here, so a
     * match on it picks out exactly one name.
     */
    public static final String GETCAMPAIGNCONTENT = "get_campaign_content";

    /** 获取服务器版本号 */
    public static final String GETNESTVERSION = "get_newst_list";

    /** 关于我们 */
    public static final String ABOUTUSTEXT = "about_us";

    /** 搜索 */
    public static final String SEARCHALL = "search_all";

    /** 发表评论 */
    public static final String COMMENTTRAVEL = "comment_travel";

    /** 获取评论列表 */
    public static final String GETCOMMENTLIST = "get_comment_list";

    /** 拉取微信用户信息 */
    public static final String GETWECHATUSERINFO = "get_wechat_userinfo";

    /** 获取alipay的orderstring */
    public static final String GETALIPAYORDER = "get_ali_pay_order";

    /** 获取微信支付orderstring */
    public static final String GETWECHATPAYORDER = "get_wechat_pay_order";

    /** 获取支付结果 */
    public static final String GETPAYRESULT = "get_pay_result";

    /** 拉取保险价格 */
    public static final String GETINSURANCEPRICE = "get_insurance_price";

    /** 拉取保险内容 */
    public static final String GETINSURANCEDETAIL = "get_insurance_detail";

    /** 提交定制所需信息 */
    public static final String SUBMITCUSTOMIZEINFO = "submit_customize_info";

    /** 拉取分享 */
    public static final String GETSHARE = "get_share";

    /** 拉取保险pdf */
    public static final String GETINSURANCEPDF = "get_insurance_pdf";

    /** 获取分享码 */
    public static final String GETSHARECODE = "get_share_code";

    /** 更改密码 */
    public static final String MODIFYPASSWORD = "modify_password";

    /** 退票 */
    public static final String REFUNDORDER = "refundorder";

    /** 退票(改签) */
    public static final String REFUNDORDERBYTIME = "refundorder_bytime";;

    /** 批量删除订单 */
    public static final String DELETEORDER = "delete_order";

    /** 发送语音 */
    public static final String SENDVOICE = "send_voice";

    /** 发送视频 */
    public static final String SENDVIDEO = "send_video";

    /** 下载视频 */
    public static final String DOWNLOADVIDEO = "download_video";

    /** 发送文件 */
    public static final String SENDFILE = "send_file";

    /** 下载文件 */
    public static final String DOWNLOADFILE = "download_file";

    /** 查询景点 */
    public static final String SEARCHLOCATION = "search_location";

    /** 查询附近景点 */
    public static final String SEARCHNEARBYLOCATION = "search_nearby_location";

    /** 上报位置 */
    public static final String REPORTLOCATION = "report_location";

    /** 获取足迹列表 */
    public static final String GETFOOTPRINTLIST = "get_foot_print_list";

    /** 举报 */
    public static final String REPORT = "report";

    /** 反馈 */
    public static final String FEEDBACK = "feedback";

    /** 拉取分享内容 */
    public static final String GETSHAREINFO = "get_share_info";

    /** 获取机票content */
    public static final String GETTICKETCONTENT = "get_ticket_content";

    /** 获取机票信息 */
    public static final String GETKICKETINFO = "get_ticket_info";

    /** 获取机票列表 */
    public static final String GETKICKETLIST = "get_ticket_list";

    /** 按名称搜索地点 */
    public static final String SEARCHPOSITIONBYNAME = "get_position_by_name";

    /** 获取积分列表 */
    public static final String GETCREDITLIST = "get_credit_list";

    /** 获取coupon */
    public static final String GETCOUPON = "get_coupon";

    /** 获取MyCoupon列表 */
    public static final String GETMYCOUPONLIST = "get_my_insurance";

    /** 查询可用MyCoupon列表 */
    public static final String GETNOTMYCOUPONLIST = "get_my_insurance";

    /** 搜索活动的banner */
    public static final String SEARCHCAMPAIGNBANNER = "search_campaign_banner";

    /********************************************** 会员部分接口 *****************************************/

    /** 获取会员信息 */
    public static final String GETMEMBERINFO = "get_memberinfo";

    /** 获取会员动态 */
    public static final String GETMEMBERINFOEVENT = "get_member_info_event";

    /** take part in 发帖 */
    public static final String RELEASETRAVEL = "release_travel";

    /** take part in 修改帖 */
    public static final String EDITORTRAVEL = "editor_travel";

    /** take part in like帖子 */
    public static final String LIKETRAVEL = "like_travel";

    /** 点赞图片 */
    public static final String LIKEIMAGE = "like_image";

    /**
     * Image-correlation tag, listed among the image like and comment tags. Its value occurs only
     * once in this class.
     */
    public static final String CORRELATIONIMAGE = "correlation_image";

    /** take part in comment image */
    public static final String COMMENTIMAGE = "comment_image";

    /** 删除图片评论 */
    public static final String DELETEIMAGECOMMENT = "delete_image_comment";

    /**
     * Tag for getting image comments, alongside COMMENTIMAGE and DELETEIMAGECOMMENT, which add and
     * remove them. Its value is unique in this class.
     */
    public static final String GETIMAGECOMMENT = "get_image_comment";

    /** 删除游记图片 */
    public static final String DELETETRAVELIMAGE = "delete_travel_image";

    /** take part in 取消like image */
    public static final String CANCELLIKEIMAGE = "cancel_like_image";

    /** take part in 取消like travel */
    public static final String CANCELLIKETRAVEL = "cancel_like_travel";

    /** take part in 取消关注 */
    public static final String CANCELFOLLOWED = "cancel_followed";

    /** 我的相册 */
    public static final String GETPHOTOWALL = "get_my_photo_wall";

    /** 筛选 */
    public static final String SCREEN = "screen";

    /** 首页热点帖子 */
    public static final String GETHOMECAMPAIGNLIST = "get_home_campaignlist";

    /** 我的活动 */
    public static final String GETMYCAMPAIGN = "get_my_campaign";

    /** 会员的游记和活动 */
    public static final String GETMEMBERTRAVELANDACTIVITY = "get_member_travel_and_activity";

    /** 我的旅行帖 */
    public static final String GETMYTRAVEL = "get_my_travel";

    /** 我的保险 */
    public static final String GETMYINSURANCE = "get_my_insurance";

    /** 首页master列表 */
    public static final String GETHOMEMASTERNLIST = "get_home_masterlist";

    /** master banner */
    public static final String GETMASTERBANNER = "get_master_banner";

    /** master详情 */
    public static final String GETMASTERINFO = "get_master_info";

    /** 获取上二级标签列表 */
    public static final String GETACTICLECLASSIFYLIST = "get_article_classify";

    /** 获取头条列表 */
    public static final String GETACTICLELIST = "get_article_list";

    /** 获取头条详情 */
    public static final String GETACTIVCLEDETAIL = "get_article_detail";

    /** 检查订单状态 */
    public static final String CHECKORDERSTUTES = "check_order_stutes";

    /** 检查预订状态 */
    public static final String CHECKBOOKSTUTES = "check_book_stutes";
    
    /** 检查销售状态 */
    public static final String CHECKSALESTUTES = "check_sale_stutes";

    /** 获取销售内容 */
    public static final String GETSALECONTENT = "get_sale_content";
    
    /** 申请支付保证金 */
	public static final String APPLYPAYMERBERCASH = "apply_pay_findMemberCash";

	/** 支付保证金 */
	public static final String PAYMERBERCASH = "pay_findMemberCash";

	/** 获取保证金流水类表 */
	public static final String APPLYPAYMERBERCASHFLOW = "pay_findMemberCash_flow";

	/** 获取保证金流水类表 */
	public static final String PAYMERBERCASHFLOWLIST = "pay_findMemberCash_flow";

	/** 获取保证金流水类表 */
	public static final String APPLYPAYMERBERCASHFLOWLIST = "pay_findMemberCash_flow";

	/** 提交活动 */
	public static final String RELEASEACTIVITY = "release_activity";
	
	/** 删除活动 */
	public static final String DELETECAMPAIGN = "delete_campagin";

	/** 删除评论 */
	public static final String DELETECOMMENT = "delete_comment";

	/** 删除动态 */
	public static final String DELETEEVENT = "delete_event";

	/** 修改活动 */
	public static final String REVISEACTIVITY = "revise_activity";

	/** 获取我的活动列表 */
	public static final String GETMYACTIVITY = "get_my_activity";

	/** 获取活动信息 */
	public static final String GETACTIVITYINFO = "get_activityinfo";
	
	/**点赞活动*/
	public static final String LIKECAMPAIGN = "like_campagin";
	
	/**取消收藏活动*/
	public static final String CANCELCOLLECTCAMPAIGN = "cancel_collect_campaign";
	
	/**我的收藏活动*/
	public static final String GETMYCOLLECTCAMPAIGN = "get_my_collect_campaign";
	
	/**收藏活动*/
	public static final String COLLECTCAMPAIGN = "collecet_campaign";
	
	/**取消全部活动收藏*/
	public static final String CANCEALLCOLLECTCAMPAIGN = "cancel_all_collect_campaign";
	
	/**搜索活动*/
	public static final String SEARCHCAMPAIGN = "search_campaign";
	
	/** 获取订单信息 */
	public static final String GETORDERINFO = "get_order_info";
	
	/********************团队部分*****************************/
	/**获取当前登陆用户所有团队信息*/
	public static final String GETTEAMGROUPMEMBER = "get_my_teaminfo";
	
	/**退出团队*/
	public static final String EXITTEAMGROUP = "exit_teaminfo";
	
	/**创建团队*/
	public static final String RELEASETEAMACTIVITY = "release_team_campagin";
	/**加入团队*/
	public static final String JOINTEAMTRAVEL = "join_my_teaminfo";
	
	/**团队活动人员信息*/
	public static final String GETTEAMTRAVEL = "get_my_teaminfo";
	
	/**获取我的活动人员名单*/
	public static final String GETMYCAMPAIGNMEMBER = "get_my_campaign_member";
	
	/**首次创建活动——添加人员管理*/
	public static final String FRISTCREATCAMPAIGNMEMBER = "first_creat_campaign_member";
	
	/**创建活动——添加人员管理*/
	public static final String CREATCAMPAIGNMEMBER = "creat_campaign_member";
	
	/**修改活动活动人员信息*/
	public static final String MODIFYCAMPAIGNMEMBERINFO = "modify_campaign_member_info";
	
	/**删除活动活动人员信息*/
	public static final String DELETECAMPAIGNMEMBER = "delete_campaign_member";
	
	/**获取活动活动人员信息*/
	public static final String GETCAMPAIGNMEMBERLIST = "get_campaign_memberlist";
	
	/**获取活动类型*/
	public static final String GETCAMPAIGNTYPE = "get_campaign_type";
	
	/**添加活动人员*/
	public static final String ADDMEMBERACTIVITY = "add_member_activity";
	
	/**************************************组织部分****************************************************/
	/** 获取组织详情 */
	public static final String GETORGINFO = "get_org_info";
	
	/** 找回密码 */
	public static final String FINDPASSWORD = "find_password";
	
	/************************************好友邀请**************************************************/
	/** 同意好友添加邀请 */
	public static final String AGRESSFRIENDINVITE = "agress_friend_invite";
	
	/** 获取好友请求列表 */
	public static final String GETFRIENDINVITELIST = "get_friend_invite_list";
}
