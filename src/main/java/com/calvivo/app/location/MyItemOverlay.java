/*
 * ItemizedOverlay subclass that adds nothing; it passes the marker and map view up.
 */
package com.calvivo.app.location;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;

public class MyItemOverlay extends ItemizedOverlay {

	public MyItemOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}

}
