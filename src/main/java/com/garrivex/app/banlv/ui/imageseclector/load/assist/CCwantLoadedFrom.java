package com.garrivex.app.banlv.ui.imageseclector.load.assist;

/**
 * Represents types image source
 */
public enum CCwantLoadedFrom {

	/** Loaded from Internet */
	NETWORK,

	/** Loaded from disc cache */
	DISC_CACHE,

	/** Loaded from memory cache */
	MEMORY_CACHE
}
