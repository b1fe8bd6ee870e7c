package com.garrivex.app.banlv.bean;

import java.util.ArrayList;

/**
 * A titled group of CityInfo entries; citys stays null until it is assigned.
 */
public class CityList {
	public String title;
	public ArrayList<CityInfo> citys;
}
