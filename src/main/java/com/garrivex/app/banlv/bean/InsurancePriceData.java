/*
 * Holds a price response: code and message, ids, a double unit price, a quota, dates and an
 * untyped data payload.
 */
package com.garrivex.app.banlv.bean;

public class InsurancePriceData {

    public int respCode;
    public String respMsg;
    public String partnerId;
    public String transNo;
    public String caseCode;
    public double singlePrice;
    public int buyQuota;
    public String startDate;
    public String endDate;
    public Object data;
}
