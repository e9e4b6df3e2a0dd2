/*
 * Pull-to-refresh list that passes a finished pull-down to an OnLoadListener and offers helpers to
 * jump to, or test for, the bottom of the list. Setting the load listener is what wires up the
 * refresh handling, so pulls do nothing until setLoadListener is called.
 */
package com.calvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvivo.utils.AppLog;

import java.util.List;

public class ChatRefreshListView extends PullToRefreshListView {

	public ChatRefreshListView(Context context) {
		super(context);
	}

	public ChatRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void scrollToBottom() {
		ListView listView = this.getRefreshableView();
		// Selecting the last adapter position scrolls the list so that the final row is shown.
		listView.setSelection(listView.getCount() - 1);
	}

	// 判斷可見item是否是最後一個
	public boolean checkIsLastItemPostion() {
		ListView listView = this.getRefreshableView();
		// This counts as the end when the last visible row is within one of the final position.
		// For example, with a count of 10, a last visible position of 8 or 9 gives true.
		if (listView.getLastVisiblePosition() >= (listView.getCount() - 2)) {
			return true;
		}
		return false;
	}

	private OnLoadListener loadListener;
	public String lastTimestamp;

	public OnLoadListener getLoadListener() {
		return loadListener;
	}

	public void setLoadListener(OnLoadListener mLoadListioner) {

		loadListener = mLoadListioner;
		// Each call installs a new refresh listener, replacing any earlier one. onPullRefresh
		// fires only when the state is REFRESHING.
		setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				AppLog.log("onRefresh--" + refreshView.getState());
				if (refreshView.getState() == com.handmark.pulltorefresh.library.PullToRefreshBase.State.REFRESHING) {
					if (loadListener != null) {
						loadListener.onPullRefresh();
					}
				}
			}
		});

	}

	public void onRequestComplete(boolean isPageEnd, List<?> datalist) {
	}

	public interface OnLoadListener {

		void onPullRefresh();

		void onLoadMore();
	}
}
