/*
 * Stores per-member counts of new invite messages in the "systemMessage" preferences file. Each
 * count sits under the member id plus a fixed suffix, and a member with no stored count reads as
 * 0.
 */
package com.garrivex.app.banlv.manger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存系统消息相关的数据，如新的邀请消息数量
 */
public class SystemMessageManger {
	
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Context context;
	
	public SystemMessageManger(Context context){
		this.context = context;
		preferences = context.getSharedPreferences("systemMessage", Context.MODE_APPEND);
		editor = preferences.edit();
	}
    
	/**
	 * 保存某个会员的新邀请消息数量
	 * @param memberid
	 * @param newInvateMessageNum
	 */
	public void setNewInviteMessageNum(String memberid, int newInvateMessageNum){
    	// For memberid "42" the key is 42_invitemessagenum; a null id yields
    	// null_invitemessagenum. The commit writes synchronously.
    	editor.putInt(memberid+"_invitemessagenum", newInvateMessageNum);
		editor.commit();
    	
    }
	
	public int getNewInviteMessageNum(String memberid){
		// Returns 0 when nothing has been stored for this member.
		return preferences.getInt(memberid+"_invitemessagenum", 0);
	}

}
