/*
 * A rounded-rectangle image view with a corner radius of 6dp, converted to pixels from the display
 * density.
 */
package com.garrivex.app.banlv.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 圆角矩形ImageView，圆角半径6dp
 */
public class XCRoundRectImageView extends RoundedImageView {

	public XCRoundRectImageView(Context context) {
		this(context, null);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
	}
}
