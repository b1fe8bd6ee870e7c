/*
 * Displayer that hands the bitmap to the image-aware view unchanged, ignores where it was loaded
 * from and applies no effect.
 */
package com.garrivex.app.banlv.ui.imageseclector.load.display;

import android.graphics.Bitmap;

import com.garrivex.app.banlv.ui.imageseclector.load.assist.CCwantLoadedFrom;
import com.garrivex.app.banlv.ui.imageseclector.load.imageware.CCwantImageAware;

/**
 * Just displays {@link Bitmap} in {@link CCwantImageAware}.
 */
public final class CCwantSimpleBitmapDisplayer implements CCwantBitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, CCwantImageAware imageAware,
			CCwantLoadedFrom loadedFrom) {
		// The boolean result of setImageBitmap is discarded.
		imageAware.setImageBitmap(bitmap);
	}

}
