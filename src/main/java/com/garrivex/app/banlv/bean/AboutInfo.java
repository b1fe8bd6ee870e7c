/*
 * Serializable holder for five account figures, all set through one constructor.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class AboutInfo implements Serializable{
	public double balance;
	public double income;
	public int membercouponnum;
	public double consume;
	public int creditbalance;

	/**
	 * Parameters come in the order balance, income, consume, membercouponnum, creditbalance.
	 * Balance, income and consume arrive as ints and widen to double, so 12 is stored as 12.0 and
	 * no fraction can be passed in.
	 */
	public AboutInfo(int balance,int income,int consume,int membercouponnum,int creditbalance){
		this.balance = balance;
		this.income = income;
		this.membercouponnum = membercouponnum;
		this.consume = consume;
		this.creditbalance = creditbalance;
	}
}
