/*
 * Gives the library's circular image view a package-local name. Both constructors only delegate.
 */
package com.garrivex.app.banlv.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像ImageView (de.hdodenhof CircleImageView)
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
