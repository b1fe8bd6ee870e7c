/*
 * Reuses the plain view-list pager adapter unchanged for emoji pages.
 */
package com.garrivex.app.banlv.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 聊天表情面板的分页适配器，每页一个表情格子View
 */
public class EmojiPagerAdapter extends IntroducePagerAdapter {

	public EmojiPagerAdapter(ArrayList<View> views) {
		super(views);
	}
}
