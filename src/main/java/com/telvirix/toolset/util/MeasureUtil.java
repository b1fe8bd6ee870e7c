/*
 * Reports the display size from DisplayMetrics and a view's size by measuring it, measuring views
 * that have not been laid out first.
 */
package com.telvirix.toolset.util;

import android.content.Context;
import android.view.View;

/**
 * 屏幕与控件尺寸
 */
public class MeasureUtil {

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 还未布局的控件先按内容测量
	 */
	public static int getViewWidth(View view) {
		measure(view);
		return view.getMeasuredWidth();
	}

	public static int getViewHeigth(View view) {
		measure(view);
		return view.getMeasuredHeight();
	}

	private static void measure(View view) {
		// A zero in either dimension triggers measuring with UNSPECIFIED specs, so the view takes
		// its content size with no parent limit; a view already measured keeps its values.
		if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
		}
	}
}
