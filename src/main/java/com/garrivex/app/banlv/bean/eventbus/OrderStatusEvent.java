/*
 * Carries a position and a status; the orderstatus argument fills status.
 */
package com.garrivex.app.banlv.bean.eventbus;

public class OrderStatusEvent {
	public int position;
	public int status;

	public OrderStatusEvent(int position, int orderstatus) {
		this.position = position;
		this.status = orderstatus;
	}
}
