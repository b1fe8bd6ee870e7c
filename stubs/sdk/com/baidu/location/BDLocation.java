// Stand-in for the Baidu location SDK's BDLocation: one fix, with the city as its address when the setting names one.
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;

	BDLocation(double latitude, double longitude, String city) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** The address text; null when the fix carries no address. */
	public String getAddrStr() {
		return mCity;
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return null;
	}

	public String getStreet() {
		return null;
	}
}
