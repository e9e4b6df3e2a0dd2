// Stand-in for the Baidu map SDK's MapView: a plain view holding its overlays and controller; it draws no tiles, a drag moves the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	MKMapViewListener listener;
	private float lastX, lastY;
	private boolean moved;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Does nothing in this stub, so showing or hiding zoom controls has no effect, unlike Baidu's
	 * MapView, which adds or removes its built-in zoom buttons.
	 */
	public void displayZoomControls(boolean show) {
	}

	/** The map counts as loaded once the view is attached to its window. */
	public void regMapViewListener(BMapManager manager, MKMapViewListener l) {
		listener = l;
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onMapLoadFinish();
				}
			}
		});
	}

	public Point getCenterPixel() {
		return new Point(getWidth() / 2, getHeight() / 2);
	}

	public Projection getProjection() {
		return new Projection() {
			public GeoPoint fromPixels(int x, int y) {
				return fromCenter(x - getWidth() / 2, y - getHeight() / 2);
			}
		};
	}

	/** The position dx, dy pixels from the view's centre, at the controller's zoom, in equal degrees both ways. */
	private GeoPoint fromCenter(float dx, float dy) {
		double d = controller.degreesPerPixel() * 1e6;
		GeoPoint c = controller.center;
		return new GeoPoint((int) (c.getLatitudeE6() - dy * d), (int) (c.getLongitudeE6() + dx * d));
	}

	public void refresh() {
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			moved = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			controller.center = fromCenter(lastX - event.getX(), lastY - event.getY());
			moved = true;
			refresh();
		} else if (action == MotionEvent.ACTION_UP && moved && listener != null) {
			listener.onMapMoveFinish();
		}
		lastX = event.getX();
		lastY = event.getY();
		super.onTouchEvent(event);
		return true;
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("mapview.lat", controller.center.getLatitudeE6());
		state.putInt("mapview.lon", controller.center.getLongitudeE6());
		state.putFloat("mapview.zoom", controller.zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("mapview.lat")) {
			controller.center = new GeoPoint(state.getInt("mapview.lat"), state.getInt("mapview.lon"));
			controller.zoom = state.getFloat("mapview.zoom");
		}
	}

	/**
	 * Empty in this stub, unlike Baidu's MapView, whose onPause and onResume pause and resume its
	 * map rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}
}
