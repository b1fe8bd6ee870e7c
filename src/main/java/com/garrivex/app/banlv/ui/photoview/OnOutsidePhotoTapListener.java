package com.garrivex.app.banlv.ui.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the ImageView is tapped with a single
 * tap outside the center photo rectangle.
 */
public interface OnOutsidePhotoTapListener {
	/**
	 * A callback to receive where the user taps outside the photo rectangle.
	 *
	 * @param imageView the ImageView that the tap occurred on
	 */
	void onOutsidePhotoTap(ImageView imageView);
}
