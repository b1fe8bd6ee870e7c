package com.garrivex.app.banlv.ui.imageseclector.load.assist;

import android.widget.ImageView;

/**
 * Describes how image should fit in its view.
 */
public enum CCwantViewScaleType {
	/**
	 * Scale the image down to fit inside the view (including image's width of
	 * height less than view's)
	 */
	FIT_INSIDE,

	/**
	 * Scale the image down or up so one image's side will match the view's
	 * (width or height) and image will be cropped and centered
	 */
	CROP;

	/** @return {@link CCwantViewScaleType} for {@link ImageView} */
	public static CCwantViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
		// These types keep the whole image inside the view, so they map to FIT_INSIDE.
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;

		// MATRIX, CENTER_CROP and any type not listed, such as CENTER, map to CROP.
		case MATRIX:
		case CENTER_CROP:
		default:
			return CROP;
		}
	}
}
