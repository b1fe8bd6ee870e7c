package com.garrivex.app.banlv.ui.imageseclector.load.imageware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.garrivex.app.banlv.ui.imageseclector.load.assist.CCwantViewScaleType;

/**
 * Represents image aware view. It wraps some view which can display images (
 * {@link android.widget.ImageView ImageView},
 * {@link android.widget.TextView TextView}, {@link android.view.View View} e.t.
 * c.). Used for abstraction Android image display API.
 */
public interface CCwantImageAware {

	/**
	 * Returns width for image aware view. This parameter is used for image size
	 * calculation.
	 */
	int getWidth();

	/**
	 * Returns height for image aware view. This parameter is used for image
	 * size calculation.
	 */
	int getHeight();

	/**
	 * Returns scale type for image aware view. This parameter is used for image
	 * size calculation.
	 * 
	 * @return Scale type for wrapped view
	 */
	CCwantViewScaleType getScaleType();

	/**
	 * Returns wrapped view
	 */
	View getWrappedView();

	/**
	 * Indicates whether the view collected by GC
	 */
	boolean isCollected();

	/**
	 * Returns id for image aware view.
	 * 
	 * @return Identifier for wrapped view
	 */
	int getId();

	/**
	 * Sets image drawable into wrapped view
	 */
	boolean setImageDrawable(Drawable drawable);

	/**
	 * Sets image bitmap into wrapped view
	 */
	boolean setImageBitmap(Bitmap bitmap);
}
