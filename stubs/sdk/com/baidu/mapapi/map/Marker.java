// Stand-in for the Baidu map SDK's Marker: an icon at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final LatLng mPosition;

	Marker(LatLng position) {
		mPosition = position;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
