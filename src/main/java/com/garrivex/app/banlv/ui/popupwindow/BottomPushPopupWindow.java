/*
 * Base for a full-width popup that a subclass fills from a constructor argument and that slides up
 * from the bottom of an activity's window; it is focusable and closes on touches outside it.
 */
package com.garrivex.app.banlv.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从屏幕底部推出的弹窗基类: 构造时由 generateCustomView 生成内容, show 时从底部滑出
 */
public abstract class BottomPushPopupWindow<T> extends PopupWindow {
	protected Context context;

	public BottomPushPopupWindow(Context context, T t) {
		super(context);
		this.context = context;
		// generateCustomView runs before the subclass's own field initialisers and constructor
		// body, so inside it those fields still hold their default values.
		setContentView(generateCustomView(t));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	protected abstract View generateCustomView(T t);

	public void show(Activity activity) {
		// The decor view serves only as the window anchor; Gravity.BOTTOM with zero offsets puts
		// the popup flush at the bottom.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
