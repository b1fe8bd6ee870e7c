package com.garrivex.app.banlv.bean;

/**
 * Holds balance, income and consume, plus membergouponnum, which is stored as a double.
 */
public class CashData {

	public double  balance;
	public double  income;
	public double  consume;
	public double  membergouponnum;
}
