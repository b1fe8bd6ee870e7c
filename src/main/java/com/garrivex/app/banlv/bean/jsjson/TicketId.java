/*
 * Wraps a single public int, id, which is 0 until assigned.
 */
package com.garrivex.app.banlv.bean.jsjson;

public class TicketId {
	public int id;
}
