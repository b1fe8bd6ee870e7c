package com.garrivex.app.banlv.ui.photoview;

import android.graphics.RectF;

/**
 * Callback when the matrix changes.
 */
public interface OnMatrixChangedListener {
	
	void onMatrixChanged(RectF rect);
}
