package com.garrivex.app.banlv.bean;

import java.io.Serializable;

/**
 * Serializable like entry with long ids and the member's name and logo.
 */
public class EventlikeItem implements Serializable {
	public String   membername;
	public long        id;
	public long        memberid;
	public String   memberlogo;
}
