package com.garrivex.app.banlv.ui.imageseclector.load.assist;

/**
 * Defines queue processing type
 */
public enum CCwantQueueProcessingType {

	/** All request will be added to display queue by FIFO */
	FIFO,

	/** All request will be added to display queue by LIFO stack */
	LIFO
}
