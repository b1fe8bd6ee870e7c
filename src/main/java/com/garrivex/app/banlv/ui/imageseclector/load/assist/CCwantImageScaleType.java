package com.garrivex.app.banlv.ui.imageseclector.load.assist;

/**
 * Defines scale types. It defines image scaling rules for the image loader.
 */
public enum CCwantImageScaleType {
	/**
	 * Don't scale
	 */
	NONE,

	/**
	 * Its place between NONE and IN_SAMPLE_POWER_OF_2 sets the ordinal of every later constant.
	 * Code that relies on ordinal() or on values() order changes if it is moved.
	 */
	NONE_SAFE,
	/**
	 * Scale the image down as it must be inside the given view. But values
	 * '2^n'. Image are decoded fast but sometimes lose quality (for example if
	 * image's width is much more than needed). Default scale type
	 */
	IN_SAMPLE_POWER_OF_2,
	/**
	 * Scale the image down as it must be inside the given view. But values
	 * 'int' (2, 3, 4...). Image are decoded fast by it sometimes lose quality.
	 */
	IN_SAMPLE_INT,
	/**
	 * Scale the image uniformly (maintain the image's aspect ratio) so that
	 * both dimensions (width and height) of the image will be equal to or less
	 * than the corresponding dimension of the view (minus padding). Final image
	 * is decoded precisely so that both dimensions (width and height) of the
	 * image will be equal to or less than the corresponding dimension of the
	 * view.<br />
	 * The image is scaled down but not up.
	 */
	EXACTLY,
	/**
	 * Scale the image uniformly (maintain the image's aspect ratio) so that
	 * both dimensions (width and height) of the image will be equal to or
	 * <b>larger</b> than the corresponding dimension of the view (minus
	 * padding).<br />
	 * The image is scaled down and up.
	 */
	EXACTLY_STRETCHED
}
