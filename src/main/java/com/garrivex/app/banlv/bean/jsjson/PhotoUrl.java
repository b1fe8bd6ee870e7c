/*
 * Pairs an int position with a list of String urls; urlList starts null.
 */
package com.garrivex.app.banlv.bean.jsjson;

import java.util.ArrayList;

public class PhotoUrl {

	public int position;
	public ArrayList<String> urlList;

}
