// Stand-in for baoyz SwipeMenuListView's SwipeMenuItem: one button of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	private Drawable mBackground;
	private int mWidth;
	private String mTitle;
	private int mTitleSize = 14;
	private int mTitleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	/** In pixels. */
	public void setWidth(int width) {
		mWidth = width;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	public int getTitleSize() {
		return mTitleSize;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	public int getTitleColor() {
		return mTitleColor;
	}
}
