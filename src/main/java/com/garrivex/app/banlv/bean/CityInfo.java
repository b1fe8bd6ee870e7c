package com.garrivex.app.banlv.bean;

import java.io.Serializable;

/**
 * Serializable city entry with a name, a parent name, an index string and an int id.
 */
public class CityInfo implements Serializable {
	public String name;
	public String parentname;
	public String index;
	public int id;
}
