package com.garrivex.app.banlv.bean;

import java.io.Serializable;

/**
 * Serializable member entry with long ids, name, logo and an admin flag.
 */
public class EventmemberItem implements Serializable {
	public String membername;
	public long    id;
	public long    memberid;
	public String memberlogo;
	public boolean admin;
}
