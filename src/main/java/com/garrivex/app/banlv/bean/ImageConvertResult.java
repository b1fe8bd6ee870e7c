/*
 * Plain field holder: an id, source_url, source_name, locline and timeline.
 */
package com.garrivex.app.banlv.bean;

public class ImageConvertResult {
	public long id;
	public String source_url;
	public String source_name;
	public String locline;
	public String timeline;
}
