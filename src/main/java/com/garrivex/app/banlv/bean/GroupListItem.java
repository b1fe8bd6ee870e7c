/*
 * Serializable group row with a string id, name, note, logo, membernum and member fields.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class GroupListItem implements Serializable{
	
	public String logo;
	public String membername;
	public String membernum;
	public String name;
	public String createdate;
	public String note;
	public String memberid;
	public String createtime;
	public String id;
}
