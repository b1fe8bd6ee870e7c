// Stand-in for the Baidu location SDK's LocationClientOption: the options change nothing here.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
