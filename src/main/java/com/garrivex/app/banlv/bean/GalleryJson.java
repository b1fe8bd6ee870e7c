package com.garrivex.app.banlv.bean;

/**
 * Image metadata: an int id, a type string, coordinates, and time and place lines.
 */
public class GalleryJson {
	public int id;
	public String imagetype;
	public double latitude;
	public double longtitude;
	public String locline;
	public String timeline;
}
