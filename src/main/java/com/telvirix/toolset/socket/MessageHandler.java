package com.telvirix.toolset.socket;

import org.apache.mina.core.service.IoHandlerAdapter;

/**
 * 消息处理器
 *
 */
public abstract class MessageHandler extends IoHandlerAdapter {

	/**
	 * socket连接成功
	 */
	public abstract void connectSuccess();
	/**
	 * socket连接失败
	 */
	public abstract void connectFail();
	/**
	 * 离线消息发送失败
	 * @param String message 发送失败的消息内容
	 */
	public abstract void messageSendFail(String message);
	/**
	 * 消息发送成功
	 * @param String message 发送成功的消息内容
	 */
	public abstract void messageSendSuccess(String message);
	/**
	 * socket连接中
	 */
	public abstract void onConnceting();
}
