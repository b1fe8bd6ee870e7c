/*
 * Carries one int index, set in the constructor and publicly writable.
 */
package com.garrivex.app.banlv.bean.eventbus;

public class GalleryIndexEvent {
	public int index;

	public GalleryIndexEvent(int index) {
		this.index = index;
	}

}
