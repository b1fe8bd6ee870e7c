/*
 * Serializable pair of a group id string and a group name string.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class GroupDissolvedData implements Serializable{
	public String groupid;
	public String groupname;
}
