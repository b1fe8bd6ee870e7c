/*
 * Installs a process-wide uncaught exception handler that prints the stack trace, runs the
 * registered ExceptionHandler callback and then kills the process. getInstance returns one shared
 * CrashHandler, and init stores the callback and makes the handler the default.
 */
package com.garrivex.app.banlv.util;

import android.os.Process;

/**
 * 未捕获异常的处理: 记录后交给 ExceptionHandler(应用重启), 再结束本进程
 */
public class CrashUtil {

	public interface ExceptionHandler {
		void hanlderException();
	}

	public static class CrashHandler implements Thread.UncaughtExceptionHandler {
		private static CrashHandler instance;
		private ExceptionHandler mExceptionHandler;

		private CrashHandler() {
		}

		public static synchronized CrashHandler getInstance(ExceptionHandler handler) {
			if (instance == null) {
				instance = new CrashHandler();
			}
			return instance;
		}

		public void init(ExceptionHandler handler) {
			mExceptionHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			if (mExceptionHandler != null) {
				mExceptionHandler.hanlderException();
			}
			// The process ends here even when the callback returns normally.
			Process.killProcess(Process.myPid());
		}
	}
}
