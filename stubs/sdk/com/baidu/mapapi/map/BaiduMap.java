// Stand-in for the Baidu map SDK's BaiduMap: keeps the last map status; overlays are made but not drawn.
package com.baidu.mapapi.map;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private MapStatus mMapStatus;

	BaiduMap() {
	}

	public void setMapType(int type) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		return options.getOverlay();
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}
}
