/*
 * Draws the route_jiewo bitmap centered horizontally and raised by half of MapCenterIcon's bitmap
 * height, so MapCenterIcon.mBitmap must be set before this view first draws.
 */
package com.calvivo.app.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.calvivo.android.R;

public class MyIcon2 extends View {

	private Bitmap mBitmap;
	public static int w;
	public static int h;

	public MyIcon2(Context context) {
		super(context);

		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.route_jiewo);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		w = getWidth() / 2 - mBitmap.getWidth() / 2;
		h = getHeight() / 2 - mBitmap.getHeight() / 2
				- MapCenterIcon.mBitmap.getHeight() / 2;
		canvas.drawBitmap(mBitmap, w, h, null);
	}
}
