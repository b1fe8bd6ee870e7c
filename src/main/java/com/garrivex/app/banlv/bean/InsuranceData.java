package com.garrivex.app.banlv.bean;

public class InsuranceData {
    public String insurename;
    public String enddate;//   保险结束日期
    public String insuredname;//  被保人
    public String policynum;//   保单号
    public String policyholdername;//    申请人
    public String startdate;//   保险启始日期
    /**
     * A String here, but a double in InsuranceListData; parse before arithmetic.
     */
    public String price;// 保险价格
    public int id;// 保单id
    public String url;//    电子保单地址
    public String title;
}
