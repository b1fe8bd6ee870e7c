/*
 * Tracks chat messages in two process-wide maps keyed by message.data.id: one for messages being
 * sent and one for messages that failed. changeMessageSendStatue moves a message out of the
 * sending map by marking it sendsuccess.
 */
package com.garrivex.app.banlv.manger;

import android.support.v4.util.ArrayMap;

import com.garrivex.app.banlv.bean.TalkMessage;

/**
 * 消息管理类 
 */
public class MessageManger {
	//正在发送的消息map
	private static ArrayMap<String, TalkMessage> mSendingMessageMap = new ArrayMap<String, TalkMessage>();
	//发送失败的消息map
	private static ArrayMap<String, TalkMessage> mSendFailMessageMap = new ArrayMap<String, TalkMessage>();

	public static void addSendingMessage(TalkMessage message){
		mSendingMessageMap.put(message.data.id, message);
	}
	
	public static void addSendFaileMessage(TalkMessage message){
		mSendFailMessageMap.put(message.data.id, message);
	}
	/**
	 *  将正在发送的消息标记为发送成功，并从正在发送的map中移除
	 * @param operateTime 消息id
	 */
	public static TalkMessage changeMessageSendStatue(String operateTime){
		// The id must have been registered with addSendingMessage first. Otherwise get returns
		// null and the next line throws.
		TalkMessage alterMessage = mSendingMessageMap.get(operateTime);
		alterMessage.data.sendStatue = "sendsuccess";
		mSendingMessageMap.remove(operateTime);
		return alterMessage;
	}
}
