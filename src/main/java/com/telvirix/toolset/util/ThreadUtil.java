package com.telvirix.toolset.util;

import android.os.Handler;

/**
 * 线程管理
 *
 */
public class ThreadUtil {
	/**
	 * 开启子线程
	 * @param Thread t 子线程
	 */
	public static void childThread(Thread t){
		// Throws if t was already started; a Thread starts only once.
		t.start();
	}
	/**
	 * 切换UI主线程处理，请求数据和耗时操作不适合
	 * @param Handler h 主线程的handler
	 * @param r 运行到ui线程的代码
	 */
	public static void uiThread(Handler h, Runnable r){
		// Runs r on the thread owning h's Looper, which is the UI thread only if h was created
		// there.
		h.post(r);
	}
	
	
}
