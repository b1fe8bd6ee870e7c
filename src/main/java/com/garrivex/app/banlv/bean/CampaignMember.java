/*
 * Serializable record of a person: first and last name plus realname, sex as an int, identity card
 * type and number, contact details, a groups string and a memberid.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class CampaignMember   implements Serializable{

	public String   firstname;
	public int      id;
	public int      sex;
	public String   logo;
	public String   relationship;
	public String   lastname;
	public String   phonenum;
	public String   realname;
	public String   cardtype;
	public String   personalid;
	public String   email;
	public String   birthday;
	public String   groups;
	public int      memberid;
}
