/*
 * Serializable friend list row. setSortLetter derives sortletter from friendid so rows can be
 * grouped under two labels.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class FriendListItem implements Serializable {
	
	public String friendid;
	public String friendphonenum;
	public String friendname;
	public String remark;
	public String createtime;
	public String id;
	public String friendlogo;
	public String memberid;
	public String createdate;
	public String sortletter;
	public boolean isChecked = false;//是否选中
	/**
	 * A friendid of "0" gets the contact label and any other id gets the friend label. A null
	 * friendid throws NullPointerException, so call this only after friendid is set.
	 */
	public void setSortLetter() {
		if (friendid.equals("0")) {
			this.sortletter = "联系人";
		}else{
			this.sortletter = "斑驴好友";
		}
	}
	
}
