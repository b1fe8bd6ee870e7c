/*
 * Flow layout of tags whose helpers add a child with a fixed size, at the end or at an index, and
 * remove a child by index.
 */
package com.garrivex.app.banlv.ui.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * 标签流式布局：子View从左到右排列，一行放不下时换行
 */
public class TagViewGroup extends FlowLayout {

	public TagViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 以指定宽高添加到末尾
	 */
	public void addViewBySize(View view, int width, int height) {
		// Width and height are in pixels, or the MATCH_PARENT and WRAP_CONTENT constants.
		addView(view, new MarginLayoutParams(width, height));
	}

	/**
	 * 以指定宽高添加到index位置
	 */
	public void addViewBySize(View view, int width, int height, int index) {
		addView(view, index, new MarginLayoutParams(width, height));
	}

	/**
	 * Later children move down one index, so removing several by saved indexes must go from
	 * highest to lowest.
	 */
	public void deleteViewBySize(int index) {
		removeViewAt(index);
	}
}
