/*
 * Holds five public String fields, each null until assigned, with no methods.
 */
package com.garrivex.app.banlv.bean.jsjson;

public class TicketBookContent {

	public String reminder;

	public String businesshours;

	public String credentials;

	public String favourepolicy;

	public String getticketaddress;
}
