/*
 * Wraps one public String, trafficguide, which is null until assigned.
 */
package com.garrivex.app.banlv.bean.jsjson;

public class TicketTraicguide {
	public String trafficguide;
}
