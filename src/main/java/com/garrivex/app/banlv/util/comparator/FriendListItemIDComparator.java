/*
 * Orders items by friendid as numbers without parsing them: a shorter id sorts first, and ids of
 * equal length compare character by character, so "9" comes before "10".
 */
package com.garrivex.app.banlv.util.comparator;

import com.garrivex.app.banlv.bean.FriendListItem;

import java.util.Comparator;

/**
 * 按friendid从小到大排序(先比位数再逐位比较), friendid为"0"的通讯录联系人排在最前, 同一分组的项相邻
 */
public class FriendListItemIDComparator implements Comparator<FriendListItem> {

	@Override
	public int compare(FriendListItem lhs, FriendListItem rhs) {
		if (lhs.friendid.length() != rhs.friendid.length()) {
			return lhs.friendid.length() - rhs.friendid.length();
		}
		return lhs.friendid.compareTo(rhs.friendid);
	}
}
