package com.garrivex.app.banlv.bean;

/**
 * 从确认订单界面 跳到 用户输入界面的必要的数据
 */

public class OrderConfirmData {

    /**
     * Doubles: 0.1 + 0.2 gives 0.30000000000000004, so round before comparing.
     */
    public double payamount;// 需要支付的金额
    public String rulecontent;// 规则说明
    public double refundfamount;//退款金额
    public double indemnifyamount;//理赔金额

}
