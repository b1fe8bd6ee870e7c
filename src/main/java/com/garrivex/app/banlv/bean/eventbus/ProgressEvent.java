/*
 * Carries one int progress value, set by the constructor and publicly writable.
 */
package com.garrivex.app.banlv.bean.eventbus;

public class ProgressEvent {

	public ProgressEvent(int value) {
		this.progress = value;
	}

	public int progress;
}
