/*
 * Plain data holder for one insurance product's detail, with public fields and a nested
 * destination list.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

public class InsuranceDetailData {

    public String partner;//    供应商
    public String shortname;//   产品简称
    public int id;//    保险单号
    public String banner;//    保险详情Banner图
    /**
     * Unit price as a double, so sums of several can pick up binary rounding error.
     */
    public double price;//    保险单价
    public String createdate;//    创建日期
    public String corpname;//    公司名字
    public String name;//保险全名
    public int creatorid;//    创建者id
    public String createtime;//    创建时间
    public String policyholders;//    保单拥有者
    public String items;//    服务内容，多个之间逗号分割
    public String content;
    public String insured;//    被保人
    public String orgname;//    归属机构,
    public int orgid;//    归属机构id
    public String hotline;//    咨询电话
    public String creatorname;// 创建人
    public String casecode;//    流水号
    public String logo;//    logo图
    public List<DestinationBean> destination;//  目的地列表
    public String policydays;

    /**
     * One destination, giving its initial, two names and the continent it belongs to by id and
     * name.
     */
    public static class DestinationBean {

        public String initial;
        public String cName;
        public String eName;
        public int continentId;
        public String continentName;
    }
}
