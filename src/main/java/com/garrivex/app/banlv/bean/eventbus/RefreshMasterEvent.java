/*
 * Carries a position, a type code and a flag; the constructor's flag argument sets isMasterTravel.
 */
package com.garrivex.app.banlv.bean.eventbus;

public class RefreshMasterEvent {

	public int position;
	public int type;
	public boolean isMasterTravel;

	public RefreshMasterEvent(int position, int type, boolean flag) {
		this.position = position;
		this.type = type;
		this.isMasterTravel = flag;
	}

}
