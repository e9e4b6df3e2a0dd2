/*
 * Map view that reports the geographic point under MapCenterIcon's published center to its
 * RouteMapActivity. Touching down hides the bottom view, and lifting the finger reports the point
 * and shows the bottom view again.
 */
package com.calvivo.app.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyMapView extends MapView {

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RouteMapActivity mapActivity;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The point is worked out before the event reaches super, so on release it reflects the
		// map as it stands at that moment.
		GeoPoint g = getProjection().fromPixels(MapCenterIcon.leftToMapView,
				MapCenterIcon.topToMapView);

		if (mapActivity != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mapActivity.hideBottomView();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mapActivity.getPosition(g);
				mapActivity.showBottomView(true);
			}
		}

		return super.onTouchEvent(event);

	}

	/**
	 * 刷新中点位置
	 */
	public void refreshCenterPosition() {
		GeoPoint g = getProjection().fromPixels(MapCenterIcon.leftToMapView,
				MapCenterIcon.topToMapView);
		// Requires mapActivity to be assigned first; unlike onTouchEvent, nothing here checks it.
		mapActivity.getPosition(g);
		mapActivity.showBottomView(false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Skips map layout in the layout editor preview, where isInEditMode is true.
		if (!isInEditMode()) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}
}
