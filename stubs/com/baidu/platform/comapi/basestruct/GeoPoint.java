// Stand-in for the Baidu map SDK's GeoPoint: a position in millionths of a degree.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private final int lat, lon;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		lat = latitudeE6;
		lon = longitudeE6;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lon;
	}

	@Override
	public String toString() {
		return "GeoPoint(" + lat + "," + lon + ")";
	}
}
