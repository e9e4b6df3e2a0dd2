// Stand-in for the Baidu map SDK's MyLocationOverlay: holds the user's position for the map.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	final MapView mapView;
	LocationData data;
	boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableCompass() {
		compass = true;
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
