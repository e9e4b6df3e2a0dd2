// Stand-in for the pull-to-refresh list with swipe-menu rows that the served pull-to-refresh library lacks: the served PullToRefreshListView's shape over a SwipeMenuListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class SwipePullToRefreshListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public SwipePullToRefreshListView(Context context) {
		super(context);
	}

	public SwipePullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView lv = new SwipeMenuListView(context, attrs);
		lv.setId(android.R.id.list);
		// As in PullToRefreshListView, the list's first row is a header frame, so item click
		// positions count it (menu positions do not).
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}
}
