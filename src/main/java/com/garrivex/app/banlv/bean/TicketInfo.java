package com.garrivex.app.banlv.bean;

import java.util.List;

public class TicketInfo {

    public int id;
    public boolean needrealname;//是否需要真实姓名
    public boolean needidcard;//是否需要身份证
    public boolean bespeakticket;//是否预约门票
    public boolean copysys;//是否复制一个系统
    public boolean intelligent;//是否智能出票
    public boolean refund;//是否退款
    public boolean preference;//优惠

    public int openplat;//开放平台：0 无
    public String supplier;//供应商，多个用逗号分开
    public String sceneryname;//景区名称
    public int sceneryid;//所属景区ID
    public String tickettypenames;//分类（名称）
    public String tickettypeids;//分类id
    public String containeditems;//包含项目 多个用逗号分隔
    public String ticketname;//门票名称
    public String updatedatetime;
    public int consumers;//消费者
    public String consumersname;
    public String effectivebegindate;//有效日期开始
    public String effectiveenddate;//有效日期结束
    /**
     * Entries are code strings such as idcard, passport and soldier, not display names.
     */
    public List<String> certificatetype;//证件类型取值（idcard：二代身份证,passport:护照/港澳通行证,soldier:军官证
    public String exceptiondate;//特殊日期
    public String startselldate;//售卖时间起始
    public String stopselldate;//售卖时间截止
    public String reservecheckway;//预约方式（ misnetwork：短信传真,mwomail：邮件,mweide：E代,mweextranet：互联网）
    /**
     * Measured in seconds, not minutes or hours.
     */
    public int reserveadvancetime;//预约时间（秒）
    public int reservedayslimit;//陌生人购票，预约天数
    public int reservetotaltickets;//陌生人购票，预约门票数
    /**
     * A JSON string; parse it before reading any rule.
     */
    public String refundrule;//Json类型：{规则类型：规则内容}
    /**
     * 0 means free, 10 a fixed amount taken from refundcharge, and 20 a percentage of face value.
     */
    public int refundchargetype;//取消规则金额类型Int（免费：0，固定金额：10，票面额百分比：20）
    public int refundcharge;//取消规则固定金额的取值
    public int refundhour;//取消规则（小时）
    public int refundday;//取消规则（天）
    public int refundtccharge;//供应商取消规则扣款固定金额的取值
    /**
     * Only 10 and 20 are listed here; there is no free option as there is for refundchargetype.
     */
    public int refundtcchargetype;//供应商取消规则扣款（固定金额：10，票面额百分比：20）
    /**
     * 1 blocks same-day booking; 2 blocks booking before the allowed time.
     */
    public int reservetype;//预约类型设置，1，当天不允许预定，2，未到预约时间或钱不允许预定，
    public int reservetimes;//接单次数
    public boolean screening;//按场次
    public String reservebeforetime;//预约截止时间
    public int reservebeforeday;//预约截止天数
    public String reservecheckwayname;//预约方式名称
    public String getticketmode;//取票方式
    public int maxsaleamount;//最大购买量

    public boolean partialrefund;
    public String productunitname;
    public boolean post;
    public boolean pass;//物流进度：邮寄快递时，订单扫描或扫描后寄出，是否需要按照配送"时效"，以短信或app推送的方式，告知购票人订单物流进度
    public boolean passport;//是否需要履行护照核对：邮寄快递时，是否需要按照配送日期，"提前"一个自然日，提醒购票人核对护照有效期
    public boolean remark;//物流备注：需要强调配送信息时，例如地址,可填写
    /**
     * When true, the recipient, address and contact details become required.
     */
    public boolean needmail;//获取出行信息：邮寄快递时，是否需要获取出行信息（收件人，收件地址，联系方式），当为需要时，如下选项为必填项
    public int minsaleamount;//最小出售量
    public String refundchargetypename;// 取消规则金额类型
    public String refundtcchargetypename;//供应商取消规则扣款版本类型
    public int refundminute;
    public double sellprice;
    public double marketprice;
    public String ticketpriceremark;
    /**
     * Codes 0, 10, 20, 30 and 50; only 30 is normal.
     */
    public int status;//状态 0删除 10不显示 20， 30正常,50不可用
    public int ticketpriceid;
    public int productunitid;
    public String createdate;
    public String createtime;
    public int blsceneryid;
    public int postpage;//宣传方式：邮寄快递时，核实信息页面展示的宣传方式文字区域
    public String searchkeywords;
}
