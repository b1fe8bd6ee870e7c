/*
 * Wraps a single public String, html, which is null until assigned.
 */
package com.garrivex.app.banlv.bean.jsjson;

public class TicketHtml {
	public String html;
}
