// Stand-in for the Baidu map SDK's OverlayItem: a marker at a position.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	GeoPoint point;
	final String title, snippet;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public void setGeoPoint(GeoPoint point) {
		this.point = point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
