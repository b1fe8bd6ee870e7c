package com.garrivex.app.banlv.handler;

/**
 * Only handlerResult must be implemented. hannlerProgress does nothing unless overridden.
 */
public abstract class HttpRequestResultHandler {
	/** 处理过程 */
	public void hannlerProgress() {
	};

	/**
	 * 处理结果
	 * 
	 * @param resultCode
	 *            处理的结果代码
	 * @param message
	 *            消息
	 * @param data
	 *            数据，在有的时候是List<> 结构，Map结构
	 */
	public abstract void handlerResult(String resultCode, String message, String data, Object objectData);
}
