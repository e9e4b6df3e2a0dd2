// Stand-in for the Baidu map SDK's ItemizedOverlay: a list of markers on a map.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	final List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(T item) {
		items.add(item);
	}

	public boolean removeItem(T item) {
		return items.remove(item);
	}
}
