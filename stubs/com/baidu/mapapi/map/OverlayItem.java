// Stand-in for the Baidu map SDK's OverlayItem: a marker at a position.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public void setGeoPoint(GeoPoint point) {
		this.point = point;
	}

	public void setMarker(Drawable marker) {
	}
}
