/*
 * Serializable ticket product record stored as public fields. It holds names, play dates, prices,
 * supplier details, stock, display counters, audit data, a per-date price calendar and coupons.
 * Several counters and labels are marked in their comments as used only for display.
 * Comma-separated strings carry multi-value data such as searchtags, gallery and searchkeywords,
 * and callers must split them.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketData implements Serializable {

    public int id;
    public String title;//门票名称
    public String name;//景点名称
    public String startdate;// 游玩开始日期
    public String enddate;//游玩结束日期

    public double price;//门票价格
    /**
     * An int while price is a double, so an original price with a fractional part cannot be stored
     * here.
     */
    public int originalprice;

    public String content;//门票介绍
    public String banner;//门票banner图
    public String ticketyurl;//购票地址

    public int orgid;
    public int quantity;//库存数量(只做前端显示"库存数"标签)

    public String orgname;
    public String orglogo;//供应商logo(只做前端显示"供应商"标签)
    public String orgshortname;

    /**
     * Stored as a string, so compare against "1" or "2" rather than the numbers.
     */
    public String buytype;//1-体验票 2-团购票     (只做前端显示"购票提示"标签)
    public int limitquantity;//限购数量(只做前端显示"最大购票数")

    public int status;//状态：0无效 10有效
    public String searchtags;//标签(以逗号分隔)
    public List<MarketCalendarListBean> marketCalendarList;
    public int starlevel;//星级(只做前端显示五角星图标)
    public String province;
    public String city;
    public String address;//详细地址

    public int sharenum;//分享数  (只做前端显示"分享X次")
    public int likenum;//点赞数  (只做前端显示"点赞数(X)"标签)
    public int viewnum;//浏览数
    public int commentnum;//评论数   (只做前端显示"评论数(X)")
    public String qrcode;


    public String announcement;//特别提醒(类型为编辑器，就是跟富文本编辑的date一样)
    public int servicelevel;//服务级别(只做前端显示"服务标签")
    public String logo;
    public ArrayList<CampaignData.CouponlistBean> couponlist;//优惠券
    public String gallery;//门票图片  用逗号隔开
    public int isfavorite;//是否已收藏 :0未收藏 1已收藏

    public String bizname;//供应商名称
    public String bizuuid;//供应商编号

    public String createtime;
    public String createdate;
    public String auditopinion;
    public int auditorid;
    public String auditorname;
    public String auditdate;
    public String audittime;
    public String linkphone;

    public String searchkeywords;//查询关键字集合(以逗号分隔)
    public String producttypename;
    public int memberid;
    public String membername;
    public int producttypeid;
    /**
     * Coordinates are ints here, unlike the double latitude and longtitude in PayOrderInfo and
     * TravelsTimeInfo, so fractional degrees are not kept.
     */
    public int latitude;
    public int longtitude;
    public int totalsales;
    public int favoritenum;
    public String buystartdatetime;
    public String buyenddatetime;
    public int indexnum;

    /**
     * Implements Serializable because its instances sit inside a Serializable TicketData through
     * marketCalendarList. Each entry pairs a saledate with a double money value and an int stock.
     */
    public static class MarketCalendarListBean implements Serializable {
        public double money;//门市价
        public String saledate;//游玩日期
        public int stock;//库存
    }

}
