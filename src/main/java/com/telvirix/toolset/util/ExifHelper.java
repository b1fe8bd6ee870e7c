/*
 * Copies a fixed set of EXIF tags from one image file to another. The calls go in order:
 * createInFile, then readExifData to fill the map, then setOrientation if the orientation should
 * change, then createOutFile and writeExifData. Calling readExifData again clears any orientation
 * set before.
 */
package com.telvirix.toolset.util;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 把原图的EXIF信息复制到压缩后的图片
 */
public class ExifHelper {
	/**
	 * Only these tags are copied; any other tags in the source are not carried over.
	 */
	private static final String[] TAGS = {ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL,
			ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE,
			ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
			ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
			ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_TIMESTAMP};
	private final Map<String, String> mData = new HashMap<String, String>();
	private ExifInterface mInFile;
	private ExifInterface mOutFile;

	public void createInFile(String path) throws IOException {
		mInFile = new ExifInterface(path);
	}

	public void readExifData() {
		mData.clear();
		// With no input file the map is left empty, so a later write copies no tags.
		if (mInFile == null) {
			return;
		}
		for (String tag : TAGS) {
			String value = mInFile.getAttribute(tag);
			if (value != null) {
				mData.put(tag, value);
			}
		}
	}

	public void createOutFile(String path) throws IOException {
		mOutFile = new ExifInterface(path);
	}

	public void writeExifData() throws IOException {
		if (mOutFile == null) {
			return;
		}
		for (Map.Entry<String, String> entry : mData.entrySet()) {
			mOutFile.setAttribute(entry.getKey(), entry.getValue());
		}
		// saveAttributes rewrites the file at mOutFile's path in place.
		mOutFile.saveAttributes();
	}

	/**
	 * 写出时的方向, 90/180/270 度, 其他为正常
	 */
	void setOrientation(int degree) {
		int orientation;
		// Normalizes negative and large angles first: -90 becomes 270 and 450 becomes 90.
		switch ((degree % 360 + 360) % 360) {
		case 90:
			orientation = ExifInterface.ORIENTATION_ROTATE_90;
			break;
		case 180:
			orientation = ExifInterface.ORIENTATION_ROTATE_180;
			break;
		case 270:
			orientation = ExifInterface.ORIENTATION_ROTATE_270;
			break;
		default:
			orientation = ExifInterface.ORIENTATION_NORMAL;
		}
		mData.put(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
	}
}
