package com.garrivex.app.banlv.bean;

/**
 * Same fields as InsuranceDetailData minus content and destination, plus insurancetype.
 */
public class InsuranceListData {
    public String partner;// 供应商
    public String shortname;//    产品简称
    public int id;//    保单id
    public String banner;//    保险详情图
    public double price;//    保险价格
    public String createdate;//    保险创建日期
    public String corpname;//    公司名字
    public String name;//    保险全名
    public String insurancetype;
    public int creatorid;//    创建人id
    public String createtime;//    创建日期和时间
    public String policyholders;//    保单拥有者
    /**
     * Comma-separated like InsuranceDetailData.items; split before listing.
     */
    public String items;// 服务内容，多个之间逗号分割
    public String insured;//    被保人
    public String orgname;//    创建机构
    public int orgid;//    机构id
    public String hotline;//    公司热线
    public String creatorname;//    创建人
    public String casecode;//    流水号
    public String logo;//   logo图
    public String policydays;//    保险天数(备注)
}
