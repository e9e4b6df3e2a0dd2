/*
 * Full-size view that draws one marker bitmap at the map's center and publishes where that center
 * is. onDraw places the bitmap using the map's measured height plus a 44 dp bar above it. It
 * stores the center pixel in static fields that MyMapView converts into a map point, and MyIcon2
 * reads the static bitmap.
 */
package com.calvivo.app.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.calvivo.android.R;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;

public class MapCenterIcon extends View {

	public static Bitmap mBitmap;
	public RouteMapActivity activity;
	public static int w;
	public static int h;

	public static int leftToMapView;
	public static int topToMapView;

	public MapCenterIcon(Context context) {
		super(context);
		// The context must be a RouteMapActivity, or this cast throws.
		activity = (RouteMapActivity) context;
	}

	public void setStartIcon() {
		setImage(activity.icon_start);
	}
	
	public void setEndIcon() {
		setImage(activity.icon_end);
	}
	
	public void clearIcon() {
		setImage(R.drawable.transparent);
	}

	public void setImage(int resId) {
		mBitmap = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			int winHeight = getHeight();

			int navHeight = UIHelper.dp2Px(getContext(), 44);
			int mapHeight = activity.mapView.getMeasuredHeight();
			AppLog.log("MapCenterIcon winHeight=" + winHeight);
			AppLog.log("MapCenterIcon mapHeight=" + mapHeight);
			AppLog.log("MapCenterIcon navHeight=" + navHeight);

			// Example: width 720, bitmap 60x80, map height 1000, bar 88 px: w=330,
			// h=500+88-40=548, and the stored center is (360, 500), measured from the map's top
			// rather than this view's.
			w = getWidth() / 2 - mBitmap.getWidth() / 2;

			int winY = mapHeight / 2 + navHeight;
			h = winY - mBitmap.getHeight() / 2;

			leftToMapView = getWidth() / 2;
			topToMapView = mapHeight / 2;

			AppLog.log("MapCenterIcon top=" + h);

			canvas.drawBitmap(mBitmap, w, h, null);
		}
	}
}
