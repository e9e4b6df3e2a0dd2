// Stand-in for the Baidu map SDK's MyLocationOverlay: holds the user's position for the map.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void enableCompass() {
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
