/*
 * Converts a BD-09 point to WGS-84 in two stages: it removes the BD-09 shift to get a GCJ-02
 * point, then subtracts a GCJ-02 offset computed from two series functions. The ellipsoid
 * constants turn those series values into degrees. Every method is static and no state is shared.
 */
package com.garrivex.app.banlv.map;

/**
 * 坐标系转换: 百度BD-09 经 GCJ-02 转为 WGS-84; 国外的点没有GCJ-02偏移
 */
public class PositionUtil {
	private static final double PI = Math.PI;
	/**
	 * Scale factor applied to the coordinates inside the sine and cosine corrections of the BD-09
	 * stage.
	 */
	private static final double X_PI = PI * 3000.0 / 180.0;
	// 克拉索夫斯基椭球的长半轴与偏心率平方
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * The BD-09 step works in polar form around a shifted origin: it shrinks the radius and
	 * rotates the angle slightly, then converts back to get the GCJ-02 point. The GCJ-02 offset is
	 * evaluated once, at that GCJ-02 point, and subtracted.
	 */
	public static Gps bd09_To_Gps84(double lat, double lon) {
		double x = lon - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double gcjLat = z * Math.sin(theta);
		double gcjLon = z * Math.cos(theta);
		// Points outside this latitude and longitude box are returned as their GCJ-02 values, with
		// no further offset removed.
		if (gcjLon < 72.004 || gcjLon > 137.8347 || gcjLat < 0.8293 || gcjLat > 55.8271) {
			return new Gps(gcjLat, gcjLon);
		}
		double dLat = transformLat(gcjLon - 105.0, gcjLat - 35.0);
		double dLon = transformLon(gcjLon - 105.0, gcjLat - 35.0);
		// dLat and dLon are arc lengths from the series. Dividing by the meridian radius
		// (A(1-EE)/magic^1.5) or the parallel radius (A/sqrt(magic)·cos lat), times PI/180, turns
		// them into degrees.
		double radLat = gcjLat / 180.0 * PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new Gps(gcjLat - dLat, gcjLon - dLon);
	}

	/**
	 * x is the longitude offset from 105 and y the latitude offset from 35, matching the arguments
	 * passed by bd09_To_Gps84.
	 */
	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
