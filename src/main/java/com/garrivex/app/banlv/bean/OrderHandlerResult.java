/*
 * Holds an int order id and status plus a message text.
 */
package com.garrivex.app.banlv.bean;

/**
 * 订单创建返回的结果
 */

public class OrderHandlerResult {

    public int orderid;
    public String message;
    public int orderstatus;
}
