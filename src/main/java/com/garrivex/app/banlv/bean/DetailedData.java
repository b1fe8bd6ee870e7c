package com.garrivex.app.banlv.bean;

import java.io.Serializable;

/**
 * Serializable entry with double beginning, increased and ending amounts, audit fields, a subject
 * with an int subjectcode, and a product referenced by productid and producttype.
 */
public class DetailedData implements Serializable {

	public double beginning;
	public String createdate;
	public String title;
	public int    auditorid;
	public String auditorname;
	public String audittime;
	public String auditdate;
	public String membername;
	public double increased;
	public int    status;
	public int    memberid;
	public int    subjectcode;
	public double ending;
	public int    id;
	public String createtime;
	public String producttype;
	public String subject;
	public int    productid;
}
