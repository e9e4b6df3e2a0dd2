// Stand-in for the Baidu map SDK's MapController: the centre and zoom level of a MapView.
package com.baidu.mapapi.map;

import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float level) {
		zoom = Math.max(3, Math.min(19, level));
		mapView.refresh();
	}

	public void enableClick(boolean enable) {
	}

	/** Moves at once; the message is sent when the move is done. */
	public void animateTo(GeoPoint point, Message done) {
		center = point;
		mapView.refresh();
		if (done != null) {
			done.sendToTarget();
		}
		if (mapView.listener != null) {
			mapView.listener.onMapAnimationFinish();
		}
	}

	public void animateTo(GeoPoint point) {
		animateTo(point, null);
	}

	/** The largest zoom at which the spans fit the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
			return;
		}
		double z = Math.min(level(lonSpanE6, mapView.getWidth()), level(latSpanE6, mapView.getHeight()));
		setZoom((float) Math.floor(z));
	}

	private static double level(int spanE6, int pixels) {
		return spanE6 <= 0 ? 19 : Math.log(360.0 * pixels / (256 * spanE6 / 1e6)) / Math.log(2);
	}

	// Degrees per pixel: the world's 360 degrees span 256 * 2^zoom pixels.
	double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}
}
