/*
 * Pull-to-refresh scroll view that adds no behavior of its own. Each of its four constructors
 * passes its arguments unchanged to the library superclass.
 */
package com.calvivo.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class PullDownRefreshScrollView extends PullToRefreshScrollView {

	/**
	 * This two-argument form is the one used when the view is inflated from a layout.
	 */
	public PullDownRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public PullDownRefreshScrollView(Context context,
			com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);

	}

	public PullDownRefreshScrollView(Context context, Mode mode) {
		super(context, mode);

	}

	public PullDownRefreshScrollView(Context context) {
		super(context);

	}

}
