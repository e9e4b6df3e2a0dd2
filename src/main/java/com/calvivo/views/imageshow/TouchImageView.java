package com.calvivo.views.imageshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image, zooms with a pinch or a double tap and pans the zoomed image.
 * ImageShowViewPager reads pagerCanScroll() (not zoomed) and onLeftSide/onRightSide (the zoomed
 * image is panned to that edge) to decide when a swipe turns the page.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 3f;

	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private Matrix matrix = new Matrix();
	/** Zoom relative to the fitted image; 1 is fitted. */
	private float scale = 1f;
	private final PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scale > 1f) {
					fit();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}
		});
		fit();
	}

	public boolean pagerCanScroll() {
		return scale <= 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && scale > 1f) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				update();
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int other = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(other), event.getY(other));
			break;
		}
		return true;
	}

	/** Shows the whole image centred in the view, not zoomed. */
	private void fit() {
		Drawable d = getDrawable();
		// setImageDrawable runs in ImageView's constructor, before the fields are set.
		if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		float s = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		matrix.setScale(s, s);
		scale = 1f;
		update();
	}

	private void zoom(float factor, float px, float py) {
		float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		matrix.postScale(newScale / scale, newScale / scale, px, py);
		scale = newScale;
		update();
	}

	/** Keeps the image centred where it is smaller than the view and its edges on the view's. */
	private void update() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		float w = getWidth(), h = getHeight();
		float dx = r.width() <= w ? (w - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
		float dy = r.height() <= h ? (h - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
		matrix.postTranslate(dx, dy);
		onLeftSide = r.left + dx >= -1;
		onRightSide = r.right + dx <= w + 1;
		setImageMatrix(matrix);
	}
}
