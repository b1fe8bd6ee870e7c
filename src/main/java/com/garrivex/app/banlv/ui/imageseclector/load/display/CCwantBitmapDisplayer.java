package com.garrivex.app.banlv.ui.imageseclector.load.display;

import android.graphics.Bitmap;

import com.garrivex.app.banlv.ui.imageseclector.load.assist.CCwantLoadedFrom;
import com.garrivex.app.banlv.ui.imageseclector.load.imageware.CCwantImageAware;

/**
 * Displays bitmap in ImageView. Implementations can apply some effect on
 * displayed bitmap.
 */
public interface CCwantBitmapDisplayer {
	/**
	 * Displays bitmap in the wrapped view.
	 * 
	 * @param bitmap
	 *            Bitmap to display
	 * @param imageAware
	 *            {@link CCwantImageAware Image aware view}
	 * @param loadedFrom
	 *            {@link CCwantLoadedFrom Source image loaded from}
	 */
	void display(Bitmap bitmap, CCwantImageAware imageAware,
			CCwantLoadedFrom loadedFrom);
}
