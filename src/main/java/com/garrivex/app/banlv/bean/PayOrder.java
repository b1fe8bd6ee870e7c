/*
 * Plain holder of an order's id, number and status code, with no behavior.
 */
package com.garrivex.app.banlv.bean;

public class PayOrder {
    public int orderid;
    public String orderno;
    public int orderstatus;
}
