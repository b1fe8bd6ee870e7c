/*
 * Full order record stored as public fields with no behavior. It covers order identity, the
 * member, dates, pay and refund state, policyholder data, product and merchant details, location,
 * per-date prices and a traveler list, plus two nested holder types. Most money values, such as
 * amount, payamount and refundamount, are strings that callers must parse, while settlementamount
 * is an int. The ORDER_STATUE constants name the codes 0 to 4, 6 and 7; no constant uses 5.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

public class PayOrderInfo {
    /**
     * Stays null until something assigns it, because the class creates none of its members.
     */
    public OrderAddress orderAddress;

    /**
     * Static nested holder, so it can be created without a PayOrderInfo instance. It carries a
     * recipient's name, phone and address.
     */
    public static class OrderAddress {
        public String name;
        public String phonenum;
        public String address;
    }

    public int id;
    public String ordersource;
    public String orderno;
    public int memberid;
    public String membername;
    public String memberopenid;
    public String bedtypename;
    public String startdatetime;
    public String enddatetime;
    public String remoteip;
    public String createdate;
    public String createtime;
    public String notes;
    public int payflowid;
    public String paydate;
    public String paytime;
    public int paytype;
    public int outerstatus;
    public int issettlement;
    public String ordertype;

    public String producturl;
    public String hoteladdress;
    public String title;
    /**
     * Strings here, unlike the double totals in OrderInfo, so arithmetic needs parsing first.
     */
    public String amount;
    public String payamount;

    public String getticketmode;// 1 凭短信 2 邮寄 3 现场取票
    public int membercouponid;
    public String insuranceid;
    public String insurancename;
    public String insuranceprice;
    public String policyholdername;
    public String policyholderfirstname;
    public String policyholderlastname;
    public String policyholderpersonalid;
    public String policyholdercardtype;
    public String policyholderemail;
    public int policyholdersex;
    public String policyholderbirthday;
    public int orgid;
    public String promotionamount;

    public String banlanceamount;
    public int credits;
    public String outerorderno;
    public String blsceneryid;
    public int productid;
    public String productprice;
    public String productoriginalprice;
    public String productperiod;
    public int quantity;
    public String discount;
    /**
     * An int, so it cannot hold a fractional value the way the string-typed amounts can.
     */
    public int settlementamount;
    public String indemnifyamount;
    public int inviterid;
    /**
     * Traveler entries of type OrderTraveler, null until set.
     */
    public List<OrderTraveler> ordertravelerlist;
    public int confirmstatus;
    public String confirmdate;
    public String confirmtime;
    public int confirmmemberid;
    public String confirmmembername;
    public int orderstatus;
    public int paystatus;
    public int refundstatus;
    public String refundamount;
    public String refunddate;
    public String refundtime;
    public String refundreason;
    public String productbanner;
    public String producttype;
    public String orgname;
    public int orgmemberid;
    public String orgmembername;
    public String productlogo;
    public String productaddress;
    public String breakfastname;
    public String resphone;
    public String roomname;
    public int refundtype;//：1允许退款  0不允许退款

    public String businesshours;
    public String resname;

    public double latitude;//纬度
    public double longtitude;//经度

    /**
     * One price per use date. CheckPrice is a string, so each entry's price must be parsed before
     * any summing.
     */
    public static class OrderUseDateDetailsBean {
        public String UseDate;
        public String CheckPrice;
    }

    public List<OrderUseDateDetailsBean> orderUseDateDetails;

    /**
     * Codes skip 5, so a status of 5 or above 7 matches none of these constants.
     */
    public static final int ORDER_STATUE_NOPAY = 0;//待付款
    public static final int ORDER_STATUE_PAYED = 1;//待出行
    public static final int ORDER_STATUE_REFUNDED = 2;//已退款
    public static final int ORDER_STATUE_FINISHED = 3;//已完成
    public static final int ORDER_STATUE_CANCELED = 4;//已取消
    public static final int ORDER_STATUE_REFUNDING = 6;//退款中
    public static final int ORDER_STATUE_COMFORM = 7;//确认中

    /**
     * The class links isrefund, refundtype and refundstatus in no way; each is set on its own.
     */
    public boolean isrefund;//true 可以退款
    public String setoutaddress;//出发地
    //是否评论 0未评论，1已评论
    public int commentstatus;

    //自动退款时间
    public String finishdate;
}
