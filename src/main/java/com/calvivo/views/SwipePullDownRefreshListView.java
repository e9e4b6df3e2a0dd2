/*
 * Adds paging to a pull-to-refresh list with swipe menus. A pull gesture calls the listener's
 * onPullRefresh. A load-more request comes from the list stopping near its end in auto mode, or
 * from a tap on the footer item in manual mode. The caller owns the list passed to setDatalist and
 * reports each fetch through onRequestComplete, which clears or appends rows, advances page and
 * switches the footer between the loading item, nothing and the empty-data text. The footer views
 * exist only after onFinishInflate, so every footer method needs an inflated view.
 */
package com.calvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipePullToRefreshListView;
import com.calvivo.android.R;
import com.calvivo.utils.AppLog;
import com.calvivo.widget.LoadingItem;

import java.util.List;

public class SwipePullDownRefreshListView extends
		SwipePullToRefreshListView {

	public static interface OnLoadListener {

		public void onPullRefresh();

		public void onLoadMore();

	}

	/**
	 * Caller-owned backing list that onRequestComplete clears and appends to, so it must be set
	 * before the first result arrives.
	 */
	public List datalist;

	/**
	 * Selects scroll-triggered loading (true) or tap-to-load on the footer (false); assigning the
	 * field alone installs no listeners, only setAutoLoadMore does.
	 */
	public boolean isAutoLoadMore = true;

	/**
	 * Gates every load-more trigger and becomes false once a request reports the last page.
	 */
	public boolean hasMore = true;

	/**
	 * Count of successful pages; 0 means the next result replaces the list instead of appending to
	 * it.
	 */
	public int page = 0;

	/**
	 * Incremented for every completed request, failed ones included.
	 */
	public int loadingTimes = 0;

	/**
	 * Raised by startLoading and cleared by onRequestComplete; nothing in this class reads it.
	 */
	public boolean isLoading = false;

	public void setDatalist(List datalist) {
		this.datalist = datalist;
	}

	public void startLoading() {
		isLoading = true;
	}

	/**
	 * With page at 0, the next onRequestComplete clears the list before adding rows.
	 */
	public void resetPage() {
		page = 0;
	}

	private OnLoadListener loadListener;

	public SwipePullDownRefreshListView(Context context) {
		super(context);
	}

	public SwipePullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Kept so results can refresh the view; only a BaseAdapter gets notifyDataSetChanged.
	 */
	ListAdapter listAdapter;

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.listAdapter = adapter;
	}

	/**
	 * Loading and empty-state row that is put into and taken out of footer_layout, never added to
	 * the list directly.
	 */
	LoadingItem foot;

	/**
	 * Container added to the list once as its footer; showing or hiding the footer only changes
	 * its children.
	 */
	LinearLayout footer_layout;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both views are inflated without a parent; only the container is attached at once, while
		// foot appears when a state method adds it.
		footer_layout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.listview_footer_layout, null);
		foot = (LoadingItem) LayoutInflater.from(getContext()).inflate(
				R.layout.loading_item, null, false);

		// This default tap handler acts only when auto-load is off; setAutoLoadMore replaces it.
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAutoLoadMore) {
					onLoadMore();
				}
			}
		});
		getRefreshableView().addFooterView(footer_layout);
	}

	public void showLoaddingTopBorder() {
		foot.showTopBorder();
	}

	public void setAutoLoadMore(boolean isAutoLoadMore) {
		this.isAutoLoadMore = isAutoLoadMore;

		// Manual mode: a tap on the footer loads if more pages exist, and the scroll listener is
		// removed so scrolling never loads.
		if (!isAutoLoadMore) {
			foot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hasMore) {
						onLoadMore();
					}
				}
			});
			setOnScrollListener(null);
		} else {
			setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					int lastposition = view.getLastVisiblePosition();
					AppLog.log("onScrollStateChanged=" + lastposition
							+ ";view.getCount=" + view.getCount());
					// Loads only when scrolling stops, more pages exist and the last visible
					// position is one of the final two; with getCount() at 21, position 19 or 20
					// triggers, and positions up to 3 never do.
					if (scrollState == SCROLL_STATE_IDLE) {
						if (hasMore) {
							if (lastposition > 3
									&& (lastposition == view.getCount() - 1 || lastposition == view
											.getCount() - 2)) {
								onLoadMore();
							}
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
			// Auto mode drops tap handling on the footer.
			foot.setOnClickListener(null);
		}

	}

	/**
	 * Shows the footer's loading look before notifying; the hasMore check is left to the triggers.
	 */
	private void onLoadMore() {
		AppLog.log("onLoadMore");
		foot.show();
		if (loadListener != null) {
			loadListener.onLoadMore();
		}
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public OnLoadListener getLoadListener() {
		return loadListener;
	}

	public void setLoadListener(final OnLoadListener mLoadListioner) {
		this.loadListener = mLoadListioner;

		// The refresh callback reaches onPullRefresh only in the REFRESHING state, and it reads
		// the field, so a later null listener silences it.
		setOnRefreshListener(new OnRefreshListener<SwipeMenuListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				AppLog.log("onRefresh--" + refreshView.getState());
				if (refreshView.getState() == State.REFRESHING) {
					if (loadListener != null) {
						loadListener.onPullRefresh();
					}
				}
			}
		});

	}

	public String getNoDataDesc() {
		return noDataDesc;
	}

	public void setNoDataDesc(String noDataDesc) {
		this.noDataDesc = noDataDesc;
	}

	private String noDataDesc = "暂无数据";

	/**
	 * Puts foot back, hides its spinner and shows noDataDesc.
	 */
	public void setStateNoData() {
		footer_layout.removeAllViews();
		footer_layout.addView(foot);
		foot.loadingImgView.setVisibility(View.GONE);
		foot.textView.setText(noDataDesc);
	}

	/**
	 * Empties the footer so a short final page shows no end marker.
	 */
	public void setStateNoFullScreen() {
		AppLog.log("setStateNoFullScreen");
		getRefreshableView().setFooterDividersEnabled(true);

		footer_layout.removeAllViews();
	}

	/**
	 * With more pages, shows foot reset to its loading look; otherwise empties the footer and
	 * turns off footer dividers.
	 */
	public void setStateMore(boolean hasMore) {
		this.hasMore = hasMore;
		if (hasMore) {
			getRefreshableView().setFooterDividersEnabled(true);
			footer_layout.removeAllViews();
			footer_layout.addView(foot);
			foot.reset();
		} else {
			getRefreshableView().setFooterDividersEnabled(false);
			footer_layout.removeAllViews();
		}
	}

	public void resetPosition() {
		getRefreshableView().setSelection(0);
	}

	// The first page replaces the current list; later pages are appended.
	public void onRequestComplete(boolean success, boolean isPageEnd,
			List datalist) {
		AppLog.log("onRequestComplete...isPageEnd=" + isPageEnd);
		// Ends the refresh indicator for both pull and load-more results.
		onRefreshComplete();
		loadingTimes++;
		isLoading = false;
		// Clearing happens before the success check, so a failed first-page request also leaves
		// the list empty.
		if (page == 0) {
			this.datalist.clear();
			if (listAdapter instanceof BaseAdapter) {
				((BaseAdapter) listAdapter).notifyDataSetChanged();
			}
		}

		// On failure, page, hasMore and the footer stay as they were.
		if (success) {
			page++;
			hasMore = !isPageEnd;

			// Last page with 5 rows gives setStateNoFullScreen, and with 10 rows
			// setStateMore(false); an empty non-final page also gives setStateNoFullScreen while
			// hasMore stays true; a non-final page with rows gives setStateMore(true).
			if (isPageEnd || (datalist != null && datalist.size() == 0)) {
				if (datalist != null && datalist.size() < 10) {
					this.setStateNoFullScreen();
				} else {
					this.setStateMore(false);
				}
			} else {
				if (!isPageEnd) {
					this.setStateMore(true);
				}
			}

			if (datalist != null && datalist.size() > 0) {
				this.datalist.addAll(datalist);

				if (listAdapter instanceof BaseAdapter) {
					((BaseAdapter) listAdapter).notifyDataSetChanged();
				}
			}

			// An empty list after this result overrides the footer state above with the empty-data
			// text.
			if (this.datalist == null || this.datalist.size() == 0) {
				this.setStateNoData();
			}

		}
	}

}
