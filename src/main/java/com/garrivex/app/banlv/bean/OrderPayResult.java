/*
 * Payment result for one order, with constants naming the paystatus values 1 and 0.
 */
package com.garrivex.app.banlv.bean;

public class OrderPayResult {
    public static final int PAYSTATUS_SUCCESS = 1;
    public static final int PAYSTATUS_FAIL = 0;

    public String orderno;//订单号
    public String producturl;//票地址
    public String title;//票名称
    public int paystatus;//支付状态
}
