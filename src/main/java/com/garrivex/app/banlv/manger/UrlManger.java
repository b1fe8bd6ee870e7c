/*
 * Holds the server endpoint addresses the app calls, each a public static final String made by
 * appending a relative path to the private base address HEAD. HEAD and every path are string
 * literals, so each sum is a compile-time constant that javac copies into any class that reads it.
 * A change to HEAD or to a path therefore reaches a caller only after that caller is recompiled.
 * The class has no methods and no mutable state. Constants are grouped under headers by server
 * module, though some point into a different module than the block around them.
 */
package com.garrivex.app.banlv.manger;

/**
 * Only static constants are declared and no constructor is written, so Java supplies a public
 * no-argument one; no instance is needed to read any URL.
 */
public class UrlManger {
	 /**
	     * 服务器地址
	     */
		private static final String HEAD = "https://sa.travel-service.example/";

	/**************************************************************************************************************************************************************************************
	 * ********************************************平台管理********************************************
	 * *************************************************************************************************************************************************************************************
	 * 
	 */
	/** 设备/app模块 **/
	public static final String GETDEVICESESSION = HEAD + "app/device/regdevice.do"; // 校验设备接口
	/**
	 * GETDEVICESESSION, GETNESTVERSION and UPLOADCRASH all live under app/device, so moving that
	 * server module means editing all three.
	 */
	public static final String GETNESTVERSION = HEAD + "app/device/getApp.do";// 获取apk版本

	/**
	 * FEEDBACK, GETSHARE and REPORTLOCATION each use their own sub-path under app/ rather than
	 * app/device, so the block header names a group of app calls, not one server path.
	 */
	public static final String FEEDBACK = HEAD + "app/feedback/addFeedback.do"; // 意见反馈
	public static final String UPLOADCRASH = HEAD + "app/device/saveapplog.do"; // 上传日志
	public static final String GETSHARE = HEAD + "app/shareinfo/findShareInfo.do"; // 获取分享相关信息
	public static final String REPORTLOCATION = HEAD + "app/memberlocation/reportlocation.do"; // 上传轨迹

	/** 系统/toolkit模块 **/
	public static final String UPLOADIMAGE = HEAD + "toolkit/image/upload.do"; // 图片上传
	/**
	 * The four upload endpoints differ only in the media folder between toolkit/ and /upload.do; a
	 * caller chooses among them by the kind of payload it sends.
	 */
	public static final String UPLOADVIDEO = HEAD + "toolkit/video/upload.do"; // 视屏上传
	public static final String UPLOADVOICE = HEAD + "toolkit/voice/upload.do"; // 语音上传
	public static final String UPLOADFILE = HEAD + "toolkit/file/upload.do"; // 文件上传

	/** 地图/baidu模块 **/
	public static final String SEARCHLOCATION = HEAD + "toolkit/baidu/convertSearch.do"; // 检索位置信息
	/**
	 * These map helpers go through the server's toolkit/baidu module instead of calling the map
	 * service directly.
	 */
	public static final String SEARCHNEARBYLOCATION = HEAD + "toolkit/baidu/convertlbs.do"; // 返回位置信息
	public static final String GETLOACTIONTHUM = HEAD + "toolkit/baidu/locationthumb.do"; // 返回位置缩略图
	/**
	 * convert.do is a prefix of convertSearch.do, convertlbs.do and convertAddressToLbs.do, yet
	 * each is a separate endpoint, so any code that matches these URLs must compare whole strings,
	 * not prefixes.
	 */
	public static final String GETLATLNG = HEAD + "toolkit/baidu/convert.do";// 坐标转换
	public static final String SEARCHPOSITIONBYNAME = HEAD + "toolkit/baidu/convertAddressToLbs.do";// 通过名称获取经纬度
	/*******************************************************************
	 * *********** 会员/crm模块***********
	 *******************************************************************/
	/** 登陆注册相关 **/
	public static final String GETVERIFYCODE = HEAD + "crm/register/sendvcode.do"; // 获取验证码
	/**
	 * Sign-up and login are split across two paths: GETVERIFYCODE and REGISTER use crm/register,
	 * while LOGIN, BINDPHONENUM and LOGINBYTHIRDPART use crm/security.
	 */
	public static final String REGISTER = HEAD + "crm/register/register.do"; // 注册账号
	public static final String LOGIN = HEAD + "crm/security/login.do"; // 登陆账号
	/**
	 * Changing a known password (resetpasswd) and recovering a lost one (FINDPASSWORD, findpasswd)
	 * are separate crm/member calls.
	 */
	public static final String MODIFYPASSWORD = HEAD + "crm/member/resetpasswd.do"; // 修改密码
	public static final String GETUSERINFO = HEAD + "crm/member/memberinfo.do"; // 获取会员资料
	public static final String UPDATAPERSONALDATA = HEAD + "crm/member/updateinfo.do"; // 修改会员信息
	public static final String UPDATABACKGROUND = HEAD + "crm/member/updatebackground.do"; // 更新用户背景图片
	/**
	 * Its path is the searchAllMember lookup, not an add call; the add operations are ADDFRIENDS
	 * for a batch and ADDFRIENDBYID for one member.
	 */
	public static final String ADDFRIEND = HEAD + "crm/relation/searchAllMember.do"; // 添加好友检索
	public static final String GETFRIENDLIST = HEAD + "crm/relation/listfriends.do"; // 获取好友列表
	public static final String SEARCHFRIEND = HEAD + "crm/relation/searchfriends.do"; // 根据昵称检索好友列表
	public static final String GETGROUPLIST = HEAD + "crm/relation/listmembergroups.do"; // 获取分组列表
	public static final String SEARCHGROUP = HEAD + "crm/relation/searchmembergroups.do"; // 检索分组
	public static final String ADDFRIENDS = HEAD + "crm/relation/addBatchfriend.do"; // 添加一组好友
	/**
	 * Two delete calls exist: this one is deleteFriendByFriendid, while DELETEFRIEND uses
	 * deleteFriend.do, so the caller picks the one matching the id it holds.
	 */
	public static final String DELETEFRIENDBYFRIENDID = HEAD + "crm/relation/deleteFriendByFriendid.do"; // 根据好友id删除好友
	/**
	 * CANCELFOLLOWED and FOLLOWED form a pair on crm/relation; undoing a follow uses the cancel
	 * path, not a second call to the add path.
	 */
	public static final String CANCELFOLLOWED = HEAD + "crm/relation/cancelfollowMember.do"; // 取关粉丝
	public static final String FOLLOWED = HEAD + "crm/relation/addFollowMember.do"; // 关注粉丝
	public static final String GETFOLLOWSLIST = HEAD + "crm/relation/listMemberFollowByid.do"; // 获取关注列表
	public static final String GETFANSLIST = HEAD + "crm/relation/listMemberFansByid.do"; // 获取粉丝列表
	public static final String BINDPHONENUM = HEAD + "crm/security/bindPhonenum.do"; // 绑定手机号
	public static final String FINDPASSWORD = HEAD + "crm/member/findpasswd.do"; // 找回密码
	public static final String LOGINBYTHIRDPART = HEAD + "crm/security/loginbythirdpart.do"; // 第三方登陆接口
	public static final String REPORT = HEAD + "crm/member/createReport.do"; // 用户举报
	/**
	 * The server matches the path text exactly as sent, so its spelling must stay as written even
	 * where it looks unusual.
	 */
	public static final String ADDFRIENDBYID = HEAD + "crm/relation/addfriendbByMemberid.do"; // 通过用户id添加用户为好友
	public static final String DELETEFRIEND = HEAD + "crm/relation/deleteFriend.do"; // 通过用户id删除好友
	/**
	 * Three member-info reads differ: GETUSERINFO (memberinfo.do, no id in the path), this public
	 * view by id, and GETMEMBERINFO (memberinfobyid.do).
	 */
	public static final String GETPUBLICMEMBERINFO = HEAD + "crm/member/publicmemberinfobyid.do"; // 根据用户id查找用户个人信息
	/**
	 * REMOVEGROUPMEMBER and ADDGROUPMEMBER change membership of an existing group, while
	 * CREATGROUP makes a group and adds members in one call.
	 */
	public static final String REMOVEGROUPMEMBER = HEAD + "crm/relation/deletemembergroups.do"; // 将此用户从此分组中移除
	public static final String ADDGROUPMEMBER = HEAD + "crm/relation/addmembergroups.do"; // 将此用户添加到分组中
	public static final String GETGROUPINFO = HEAD + "crm/relation/findgroupinfo.do"; // 获取该分组信息，包括该分组下好友
	public static final String MODIFYGROUPNAME = HEAD + "crm/relation/updategroupname.do"; // 修改分组名称
	public static final String EXITGROUP = HEAD + "crm/relation/outgroup.do"; // 用户退出用户分组
	public static final String CREATGROUP = HEAD + "crm/relation/addgroupandmember.do"; // 用户创建用户分组
	public static final String GETNEWFRIENDINVITELIST = HEAD + "crm/relation/listinvited.do"; // 获取好友邀请列表
	/**
	 * One endpoint serves both accepting and rejecting an invite, so the choice travels in the
	 * request, not in the URL.
	 */
	public static final String AGRESSFRIENDINVITE = HEAD + "crm/relation/acceptfriend.do"; // 接受或拒绝好友邀请
	public static final String GETRECOMMEDLIST = HEAD + "crm/relation/recommendMemberList.do"; // 获取推荐的用户列表
	/**
	 * Although it sits in the crm block, this constant targets the blv/event module.
	 */
	public static final String GETMEMBERINFOEVENT = HEAD + "blv/event/memberinfoPublicEventByid.do"; // 获取好友游记信息
	public static final String GETMEMBERINFO = HEAD + "crm/member/memberinfobyid.do"; // 根据id获取用户信息

	/** 组团相关 **/
	public static final String SUBMITCUSTOMIZEINFO = HEAD + "blv/activity/saveCustomApply.do"; // 保存定制申请
	/**
	 * The group-tour calls here all use blv/event, except SUBMITCUSTOMIZEINFO above, which uses
	 * blv/activity.
	 */
	public static final String GETMYTEAMGROUPMEMBER = HEAD + "blv/event/listEventMember.do"; // 组团中人员列表
	public static final String GETMYTEAMINFO = HEAD + "blv/event/findEventRecode.do"; // 获取组团记录
	public static final String EXITEAMGROUP = HEAD + "blv/event/quitEvent.do"; // 退出组团
	public static final String JOINMYTEAMINFO = HEAD + "blv/event/addEventMember.do"; // 加入组团
	public static final String RELEASETEAMACTIVITY = HEAD + "blv/event/addEventGalleryRecord.do"; // 发布图集记录

	/** 分享相关 **/
	public static final String GETSHAREINFO = HEAD + "blv/event/createImages.do"; // 生成分享图片
	/**
	 * GETSHAREINFO builds share images under blv/event, this one fetches a share link from
	 * blv/shareevent, and GETSHARE reads share settings from app/shareinfo; the three are separate
	 * endpoints.
	 */
	public static final String GETSHARECODE = HEAD + "blv/shareevent/getShareUrl.do"; // 获取分享链接

	/** 组织相关 **/
	public static final String GETORGINFO = HEAD + "org/orginfo/findOrg.do"; // 获取组织

	/*******************************************************************
	 * ************* 营销/market模块********************
	 *******************************************************************/
	public static final String GETBANNER = HEAD + "market/campaign/listcampaign.do"; // 获取首页轮播和小广告

	/*******************************************************************
	 * ************************** 地区/region模块********************************
	 *******************************************************************/
	public static final String GETCITYS = HEAD + "toolkit/region/listSortCity.do"; // 获取所有城市
	/**
	 * GETCITYS, GETHOTCITY and GETLOCATION all share toolkit/region; GETLOCATION walks one level
	 * down from a given region through listSubRegion.
	 */
	public static final String GETHOTCITY = HEAD + "toolkit/region/listHotCity.do"; // 获取热门城市
	public static final String GETLOCATION = HEAD + "toolkit/region/listSubRegion.do"; // 获取下级地区列表
	/*******************************************************************
	 * ****************************游记/event模块**********************************
	 *******************************************************************/
	/** 游记相关 **/
	public static final String GETTRAVELLIST = HEAD + "blv/event/listEvent.do"; // 获取游记列表
	public static final String GETTRAVELINFO = HEAD + "blv/event/findEvent.do"; // 获取游记详情
	public static final String GETHOMEMASTERLIST = HEAD + "blv/event/listVipEventAndActivity.do"; // 获取首页达人
	/**
	 * COMMENTTRAVEL and DELETECOMMENT, like LIKETRAVEL and CANCELLIKETRAVEL, are add/delete pairs
	 * on the same event resource.
	 */
	public static final String COMMENTTRAVEL = HEAD + "blv/event/addEventComment.do"; // 评论游记
	public static final String LIKETRAVEL = HEAD + "blv/event/addEventLike.do"; // 喜欢游记
	public static final String CANCELLIKETRAVEL = HEAD + "blv/event/deleteEventLike.do"; // 取消喜欢游记
	public static final String DELETECOMMENT = HEAD + "blv/event/deleteEventComment.do"; // 删除游记评论
	public static final String GETCOMMENTLIST = HEAD + "blv/event/eventCommentList.do"; // 获取游记评论列表
	public static final String GETLIKELIST = HEAD + "blv/event/eventLikeList.do"; // 获取游记喜欢列表
	public static final String EDITORTRAVEL = HEAD + "blv/event/updateEvent.do"; // 编辑游记
	/**
	 * DELETEEVENT removes an event via deleteEvent.do, while DELETECAMPAIGN targets
	 * deleteEventRecord.do, a different resource.
	 */
	public static final String DELETEEVENT = HEAD + "blv/event/deleteEvent.do"; // 删除游记
	public static final String DELETECAMPAIGN = HEAD + "blv/event/deleteEventRecord.do"; // 删除活动记录
	/**
	 * GETMYTRAVEL uses listMemberEvent, while GETMEMBERTRAVELANDACTIVITY uses listOneMemberEvent;
	 * the two list calls have distinct paths.
	 */
	public static final String GETMYTRAVEL = HEAD + "blv/event/listMemberEvent.do"; // 获取我的游记列表
	public static final String ADDEVENT = HEAD + "blv/event/addEvent.do"; // 新增游记
	/** 组团相关 **/
	public static final String GETMASTERINFO = HEAD + "blv/event/findNewVipEvent.do"; // 获取达人游记详情
	public static final String GETMYCAMPAIGNMEMBER = HEAD + "blv/event/listMemberActivityEvent.do"; // 获取我的某个活动参与者
	/**
	 * Placed in the event block, yet its path is in the order/blvorder module beside the other
	 * order lists.
	 */
	public static final String GETMYWAITTRAVELORDER = HEAD + "order/blvorder/listGarrivexOrderUnstart.do"; // 获取即将出行的列表
	public static final String ADDACTIVITYEVENT = HEAD + "blv/event/addEventActivity.do"; // 新增活动游记
	/**
	 * ADDMEMBERACTIVITY adds many members at once (batchAddEventMember), while JOINMYTEAMINFO adds
	 * one (addEventMember).
	 */
	public static final String ADDMEMBERACTIVITY = HEAD + "blv/event/batchAddEventMember.do"; // 添加多个成员

	/** 个人相关 **/
	public static final String CORRELATIONIMAGE = HEAD + "blv/event/addEventGallery.do"; // 游记中关联图集
	/**
	 * Though in the personal block, REVISEACTIVITY uses blv/event, and GETMYCAMPAIGN at the end of
	 * the block uses blv/activity.
	 */
	public static final String REVISEACTIVITY = HEAD + "blv/event/updateActivity.do"; // 修改活动
	public static final String GETMEMBERTRAVELANDACTIVITY = HEAD + "blv/event/listOneMemberEvent.do"; // 获取某个用户的游记和活动
	public static final String GETPHOTOWALL = HEAD + "blv/event/listEventGallery.do"; // 获取图集中列表
	/**
	 * UPDATAIMAGEINFO updates a single gallery entry and UPDATAALLIMAGEINFO sends a whole list
	 * through updateListEventGallery.
	 */
	public static final String UPDATAIMAGEINFO = HEAD + "blv/event/updateEventGallery.do"; // 更新图片信息
	public static final String DELETETRAVELIMAGE = HEAD + "blv/event/deleteEventGallery.do"; // 删除图片
	public static final String GETIMAGECOMMENT = HEAD + "blv/event/findGalleryLikeAndComment.do"; // 获取图集评论列表
	public static final String UPDATAALLIMAGEINFO = HEAD + "blv/event/updateListEventGallery.do"; // 更新所有图片信息
	/**
	 * LIKEIMAGE/CANCELLIKEIMAGE and COMMENTIMAGE/DELETEIMAGECOMMENT are add/delete pairs on
	 * gallery entries, mirroring the event-level like and comment calls.
	 */
	public static final String LIKEIMAGE = HEAD + "blv/event/addEventGalleryLike.do"; // 对图集喜欢
	public static final String COMMENTIMAGE = HEAD + "blv/event/addEventGalleryComment.do"; // 对图集评论
	public static final String CANCELLIKEIMAGE = HEAD + "blv/event/deleteEventGalleryLike.do"; // 取消图集喜欢
	public static final String DELETEIMAGECOMMENT = HEAD + "blv/event/deleteEventGalleryComment.do"; // 删除图集评论
	public static final String GETMYCAMPAIGN = HEAD + "blv/activity/listOrderActivity.do"; // 获取我的活动

	/*******************************************************************
	 * **************************** 订单/blvorder模块**********************************
	 *******************************************************************/
	/** 订单相关 **/
	public static final String GETMYORDER = HEAD + "order/blvorder/listGarrivexOrder.do"; // 获取我的订单
	/**
	 * GETMYORDER, GETMYWAITPAYORDER and GETMYREFUNDPAYORDER are filtered lists on one
	 * order/blvorder module; GETMYWAITTRAVELORDER in the event block is a sibling list on the same
	 * module.
	 */
	public static final String GETMYWAITPAYORDER = HEAD + "order/blvorder/listGarrivexOrderUnpaid.do"; // 获取待支付订单列表
	public static final String GETMYWAITCOMMENTORDER = HEAD + "order/blvorder/listCommentGarrivexOrder.do"; // 获取待评价订单列表
	public static final String GETORDERINFO = HEAD + "order/blvorder/findGarrivexOrder.do"; // 获取订单详情
	public static final String CANCELORDER = HEAD + "order/blvorder/cancelGarrivexOrder.do"; // 取消活动订单
	public static final String DELETEORDER = HEAD + "order/blvorder/deleteGarrivexOrder.do"; // 删除活动订单
	/**
	 * The order-rating calls EVALUATEMYORDER, GETEVALUATEMYORDER and GETEVALUATEMYORDERINFO go to
	 * blv/activity, not to the order module.
	 */
	public static final String EVALUATEMYORDER = HEAD + "blv/activity/addActivityComment.do"; // 评价订单
	public static final String GETEVALUATEMYORDER = HEAD + "blv/activity/listActivityComment.do"; // 获取活动评论列表
	/**
	 * Reads an order's payment status, separate from the calls that obtain payment parameters
	 * (GETALIPAYORDER, GETWECHATPAYORDER).
	 */
	public static final String GETPAYRESULT = HEAD + "order/blvorder/findOrderPayStatus.do"; // 查询支付结果
	public static final String GETEVALUATEMYORDERINFO = HEAD + "blv/activity/findActivityCommentByOrderid.do"; // 根据订单获取评价
	public static final String GETMYREFUNDPAYORDER = HEAD + "order/blvorder/listGarrivexOrderRefund.do"; // 获取退款订单列表

	/*******************************************************************
	 * **************************** 活动/activity模块**********************************
	 *******************************************************************/
	public static final String SEARCHCAMPAIGN = HEAD + "blv/activity/listAllActivity.do"; // 获取当前所有的活动
	public static final String SEARCHALL = HEAD + "blv/activity/searchAll.do"; // 全局搜索
	/**
	 * SEARCHCAMPAIGNBANNER reads one activity type (findActivityType), while SCREEN and
	 * GETCAMPAIGNTYPE list all types.
	 */
	public static final String SEARCHCAMPAIGNBANNER = HEAD + "blv/activity/findActivityType.do"; // 获取活动类别详情
	/**
	 * Holds the same string as GETCAMPAIGNTYPE; both are interned compile-time constants, so
	 * equals and even == treat them as equal, and code that dispatches on the URL cannot tell them
	 * apart.
	 */
	public static final String SCREEN = HEAD + "blv/activity/listActivityType.do"; // 活动筛选类别
	public static final String GETHOMECAMPAIGNLIST = HEAD + "blv/activity/listActivityByCity.do"; // 通过城市获取所有的活动
	public static final String GETCAMPAIGNTYPE = HEAD + "blv/activity/listActivityType.do"; // 获取活动类别
	/**
	 * Favourites are added one at a time but removed singly (CANCELCOLLECTCAMPAIGN) or in bulk
	 * (CANCEALLCOLLECTCAMPAIGN); whether one is already saved is read through GETACTIVCLEDETAIL.
	 */
	public static final String COLLECTCAMPAIGN = HEAD + "blv/activity/addActivityFavorite.do"; // 收藏活动
	public static final String GETMYCOLLECTCAMPAIGN = HEAD + "blv/activity/listActivityFavorite.do"; // 获取我收藏的活动
	public static final String CANCELCOLLECTCAMPAIGN = HEAD + "blv/activity/deleteActivityFavorite.do"; // 取消收藏活动
	public static final String CANCEALLCOLLECTCAMPAIGN = HEAD + "blv/activity/deleteListActivityFavorite.do"; // 批量取消收藏活动
	public static final String GETMYINSURANCE = HEAD + "blv/activity/memberInsurance.do"; // 获取我的保险
	/**
	 * GETSALECONTENT and CHECKSALESTUTES share blv/panicbuying; checkTicketNum.do also appears
	 * under blv/qlvticket in CHECKTIKECTSTUTES, and the two are different endpoints.
	 */
	public static final String GETSALECONTENT = HEAD + "blv/panicbuying/findPanicBuying.do"; // 获取抢购详情
	public static final String CHECKSALESTUTES = HEAD + "blv/panicbuying/checkTicketNum.do"; // 检查抢购票数
	public static final String GETTICKETCONTENT = HEAD + "blv/ticket/findTicket.do"; // 获取门票详情
	public static final String GETQLVKICKETINFO = HEAD + "blv/qlvticket/findProductDetail.do"; // 获取门票产品详情
	public static final String CHECKTIKECTSTUTES = HEAD + "blv/qlvticket/checkTicketNum.do"; // 检查门票数量
	/**
	 * Scenic tickets come from the pn/scenery module here and in GETKICKETINFO, CHECKORDERSTUTES
	 * and GETKICKETLIST, separate from blv/ticket and blv/qlvticket.
	 */
	public static final String GETSESSIONINFO = HEAD + "pn/scenery/findTicketScreening.do"; // 获取门票场次
	public static final String LIKECAMPAIGN = HEAD + "blv/event/addRecordLike.do"; // 喜欢活动
	/**
	 * Hotel data comes from three server modules: hotel/blhotel (most of these constants),
	 * blv/qlvhotel (GETQHOTELINFO, GETQHOTELINFOLIST) and pn/hotel (CHECKBOOKSTUTES).
	 */
	public static final String GETHOTELINFO = HEAD + "hotel/blhotel/findBlHotelDetail.do"; // 获取酒店详情
	/**
	 * CHECKBOOKSTUTES and CHECKQBOOKSTUTES both end in isCreateOrder.do, but under pn/hotel and
	 * hotel/blhotel, so they are different endpoints.
	 */
	public static final String CHECKBOOKSTUTES = HEAD + "pn/hotel/isCreateOrder.do"; // 检查是否可下单
	public static final String CHECKQBOOKSTUTES = HEAD + "hotel/blhotel/isCreateOrder.do"; // 检查酒店是否可下单
	public static final String GETHOTELINFOLIST = HEAD + "hotel/blhotel/listBlHotelRoom.do"; // 获取酒店房型列表
	public static final String GETQHOTELINFO = HEAD + "blv/qlvhotel/hotelDetail.do"; // 获取酒店详情
	public static final String GETQHOTELINFOLIST = HEAD + "blv/qlvhotel/prolist.do"; // 获取酒店产品列表
	public static final String GETKICKETINFO = HEAD + "pn/scenery/findSceneryTicket.do"; // 获取景点门票详情
	public static final String CHECKORDERSTUTES = HEAD + "pn/scenery/orderValidate.do"; // 校验门票订单
	public static final String GETKICKETLIST = HEAD + "pn/scenery/listScenery.do"; // 获取景点列表
	/**
	 * GETQHOTELINFOLIST and GETHOTELROOMLIST carry the same note but different paths, listing
	 * products from two hotel modules.
	 */
	public static final String GETHOTELROOMLIST = HEAD + "hotel/blhotel/listBlHotelProduct.do"; // 获取酒店产品列表
	public static final String GETHOTELLIST = HEAD + "hotel/blhotel/listHotel.do"; // 获取酒店列表
	public static final String GETHOTELINFOUNIQUE = HEAD + "hotel/blhotel/findProductPayAndCancel.do"; // 获取产品支付及取消规则
	public static final String GETHOTELLISTDISTRICT = HEAD + "hotel/blhotel/listBlHotelDistrict.do"; // 获取酒店区域列表
	/**
	 * The video list is served from cms/article, the same module as the article calls in the
	 * navigation block.
	 */
	public static final String GETVRVIDEOLIST = HEAD + "cms/article/listvideo.do"; // 获取视频列表

	/** 活动提交相关 **/
	public static final String CREATCAMPAIGNORDER = HEAD + "order/blvorder/createGarrivexOrder.do"; // 预定活动
	public static final String GETCAMPAIGNCONTENT = HEAD + "blv/activity/findActivity.do"; // 获取活动内容
	/**
	 * Both payment calls end in apppay.do and differ only in the provider folder under pay/.
	 */
	public static final String GETALIPAYORDER = HEAD + "pay/alipay/apppay.do"; // 获取支付宝支付参数
	public static final String GETWECHATPAYORDER = HEAD + "pay/wechat/apppay.do"; // 获取微信支付参数
	public static final String GETCREDITLIST = HEAD + "pay/membercash/memberCreditflowlist.do"; // 获取会员信用流水列表
	public static final String PAYMERBERCASH = HEAD + "pay/membercash/findMemberCash.do"; // 获取余额
	public static final String PAYMERBERCASHFLOWLIST = HEAD + "pay/membercash/memberCashflowlist.do"; // 获取余额详情列表
	/**
	 * Applying for a withdrawal uses pay/memberdrawcash, while its list and detail
	 * (APPLYPAYMERBERCASHFLOWLIST, APPLYPAYMERBERCASHFLOW) use pay/membercash; ISBINDWECHAT also
	 * lives under memberdrawcash.
	 */
	public static final String APPLYPAYMERBERCASH = HEAD + "pay/memberdrawcash/memberDrawCashApply.do"; // 申请提现
	public static final String APPLYPAYMERBERCASHFLOWLIST = HEAD + "pay/membercash/memberDrawCashlist.do"; // 申请提现详情
	public static final String APPLYPAYMERBERCASHFLOW = HEAD + "pay/membercash/findDrawCashDetail.do"; // 提现申请详情
	public static final String ISBINDWECHAT = HEAD + "pay/memberdrawcash/findMemberWechat.do"; // 检查是否绑定微信
	public static final String GETCOUPON = HEAD + "pay/coupon/createMemberCoupon.do"; // 领取优惠券
	/**
	 * listMemberCoupons.do here and listMemberCoupon.do in GETFORCOUPONLIST differ by one letter
	 * yet are separate endpoints, so neither path can be changed to match the other.
	 */
	public static final String GETMYCOUPONLIST = HEAD + "pay/coupon/listMemberCoupons.do"; // 获取我的优惠券列表
	public static final String GETFORCOUPONLIST = HEAD + "pay/coupon/listMemberCoupon.do"; // 未免费领取列表
	public static final String GETNOTMYCOUPONLIST = HEAD + "pay/coupon/listMemberCouponsExpire.do"; // 过期优惠卷列表
	/**
	 * A refund is applied for through pay/refund/apply.do and confirmed through REFUNDORDERBYTIME
	 * on refundconfirm.do under the same module.
	 */
	public static final String REFUNDORDER = HEAD + "pay/refund/apply.do"; // 申请退款
	public static final String REFUNDORDERBYTIME = HEAD + "pay/refund/refundconfirm.do"; // 退款确认
	public static final String GETINSURANCEDETAIL = HEAD + "blv/activity/findInsurance.do"; // 获取保险详情
	/**
	 * The price trial runs in pay/insurance, while the insurance detail and list calls around it
	 * use blv/activity.
	 */
	public static final String GETINSURANCEPRICE = HEAD + "pay/insurance/orderTrial.do"; // 保险价格试算
	public static final String GETINSURANCELIST = HEAD + "blv/activity/listInsurance.do"; // 获取保险列表

	/*******************************************************************
	 * **************************** 导航/navigation模块********************************
	 *******************************************************************/
	public static final String GETACTICLECLASSIFYLIST = HEAD + "cms/article/listColumn.do"; // 获取文章分类列表
	public static final String GETACTICLELIST = HEAD + "cms/article/listArticle.do"; // 获取文章列表
	/**
	 * In the navigation block, but its path is the blv/activity isFavorite check that goes with
	 * the favourite calls.
	 */
	public static final String GETACTIVCLEDETAIL = HEAD + "blv/activity/isFavorite.do";// 查询活动是否已收藏

	/*******************************************************************
	 * ********************************************关于我们********************************************
	 *******************************************************************/
	public static final String ABOUTUSTEXT = HEAD + "cms/article/findAboutUs.do"; // 关于我们

	/*******************************************************************
	 * ********************************************投保人********************************************
	 *******************************************************************/
	public static final String GETCAMPAIGNMEMBERLIST = HEAD + "crm/traveler/listMemberTravelers.do"; // 获取会员旅行者
	public static final String CREATCAMPAIGNMEMBER = HEAD + "crm/traveler/createMemberTraveler.do"; // 添加会员旅客
	public static final String MODIFYCAMPAIGNMEMBERINFO = HEAD + "crm/traveler/updateMemberTraveler.do"; // 修改会员旅客
	public static final String DELETECAMPAIGNMEMBER = HEAD + "crm/traveler/deleteMemberTraveler.do"; // 删除会员旅客
	/**
	 * First-time traveller creation has its own endpoint, firstAddMemberTraveler, distinct from
	 * createMemberTraveler.
	 */
	public static final String FRISTCREATCAMPAIGNMEMBER = HEAD + "crm/traveler/firstAddMemberTraveler.do"; // 新添加用户旅客
	/**
	 * Holds the same string as CREATCAMPAIGNMEMBER, so both constants compare equal and reach the
	 * same endpoint.
	 */
	public static final String ADDCAMPAIGNMEMBER = HEAD + "crm/traveler/createMemberTraveler.do"; // 添加会员旅客

}
