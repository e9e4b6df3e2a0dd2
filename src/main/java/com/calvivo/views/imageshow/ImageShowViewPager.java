/*
 * Lets a pager change pages only when the current image view allows it, so drags inside a zoomed
 * image pan the image instead. The touch path and the intercept path both record the down point,
 * take the offset from it on move and up, and pass the event on to ViewPager only when
 * pagerCanScroll is true or the image sits at the edge facing the drag. mCurrentView must be set
 * before touches arrive.
 */
package com.calvivo.views.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager {
	/**
	 * Position of the first pointer at the last ACTION_DOWN; move and up offsets are measured from
	 * it.
	 */
	PointF last;
	public TouchImageView mCurrentView;

	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns null for down and for other actions, otherwise [dx, dy]; a down at x=100 and a move
	 * to x=60 give dx -40.
	 */
	private float[] handleMotionEvent(MotionEvent event) {
		int action = event.getAction();
		float[] result = null;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(event.getX(0), event.getY(0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF curr = new PointF(event.getX(0), event.getY(0));
			result = new float[] {curr.x - last.x, curr.y - last.y};
			break;
		}

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Up always reaches ViewPager so it can end its drag, even if the call then returns false.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}
		
		float[] difference = handleMotionEvent(ev);
		
		if (mCurrentView.pagerCanScroll()){
			return super.onTouchEvent(ev);
		}
		// Check if we can pan horizontally
		if (difference != null && (mCurrentView.onRightSide) && difference[0] < 0) {
			return super.onTouchEvent(ev);
		} else if (difference != null && (mCurrentView.onLeftSide) && difference[0] > 0) {
			return super.onTouchEvent(ev);
		} else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			return super.onTouchEvent(ev);
		}
		
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Same rules as onTouchEvent, applied to interception.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}
		
		float[] difference = handleMotionEvent(ev);
		
		if (mCurrentView.pagerCanScroll()){
			return super.onInterceptTouchEvent(ev);
		}
		// Check if we can pan horizontally
		if (difference != null && (mCurrentView.onRightSide) && difference[0] < 0) {
			return super.onInterceptTouchEvent(ev);
		} else if (difference != null && (mCurrentView.onLeftSide) && difference[0] > 0) {
			return super.onInterceptTouchEvent(ev);
		} else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
	
}
