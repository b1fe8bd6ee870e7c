/*
 * Android Handler base that holds its activity only through a WeakReference, so pending messages
 * do not keep a finished activity from being garbage collected.
 */
package com.telvirix.toolset.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {
	private WeakReference<Activity> atyInstance;

	public BaseHandler(Activity aty) {
		atyInstance = new WeakReference<Activity>(aty);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Activity atyInstanceTemp = atyInstance == null ? null : atyInstance.get();
		if (atyInstanceTemp != null && atyInstanceTemp.isFinishing()) {
		}
	}

}
