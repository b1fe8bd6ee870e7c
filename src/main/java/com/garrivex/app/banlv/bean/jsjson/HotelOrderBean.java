/*
 * Plain holder of three public String fields, with no methods or validation.
 */
package com.garrivex.app.banlv.bean.jsjson;

public class HotelOrderBean {
	public String orderid;
	public String orderno;
	public String payway;
}
