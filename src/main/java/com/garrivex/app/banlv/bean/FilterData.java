/*
 * Filter criteria: a price range held as strings and a list of grade ids.
 */
package com.garrivex.app.banlv.bean;

import java.util.ArrayList;

public class FilterData {

	public ArrayList<String> resgradeids;
	public String            maxPrice;
	public String            minPrice;

	/**
	 * Takes minPrice before maxPrice and keeps the list object passed in, so later changes to mIds
	 * also show up in resgradeids.
	 */
	public FilterData(String minPrice, String maxPrice, ArrayList<String> mIds) {
		super();
		this.maxPrice = maxPrice;
		this.minPrice = minPrice;
		this.resgradeids = mIds;
	}

}
