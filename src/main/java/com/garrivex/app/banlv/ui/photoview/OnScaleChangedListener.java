package com.garrivex.app.banlv.ui.photoview;

/**
 * Callback when the user scales (zooms) the photo.
 */
public interface OnScaleChangedListener {
	
	void onScaleChange(float scaleFactor, float focusX, float focusY);
}
