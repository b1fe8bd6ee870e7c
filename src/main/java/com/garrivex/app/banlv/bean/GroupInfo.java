/*
 * Serializable group description with string ids and counts, memberid and membername fields, and a
 * memberGroupArray of SimpleMemberInfo. Serializing it also requires SimpleMemberInfo to be
 * Serializable. Membernum is a string, so parse it before doing arithmetic.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupInfo implements Serializable {

	public String                       createdate;
	public String                       createtime;
	public String                       groupid;
	public String                      groupname;
	public String                       id;
	public String                       logo;
	public String membername;
	public String membernum;
	public String name;
	public String note;
	public String memberid;

	public ArrayList<SimpleMemberInfo> memberGroupArray;
}
