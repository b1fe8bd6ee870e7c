/*
 * Carries a single int, isMaster, set by the constructor; it is an int, not a boolean.
 */
package com.garrivex.app.banlv.bean.eventbus;

public class RefreshListEvent {

	public int isMaster;

	public RefreshListEvent(int isMaster) {
		this.isMaster = isMaster;
	}

}
