/*
 * Three lists of named places, covering landmarks, districts and commercial areas. Each element is
 * a nested type that holds only a name.
 */
package com.garrivex.app.banlv.bean;

import java.util.List;

public class HotelDistanceBean {

	public List<LandmarkArrayBean> landmarkArray;
	public List<DistrictArrayBean> districtArray;
	public List<CommericalArrayBean> commericalArray;

	public static class LandmarkArrayBean {

		public String name;
	}

	public static class DistrictArrayBean {

		public String name;
	}

	public static class CommericalArrayBean {

		public String name;
	}
}
