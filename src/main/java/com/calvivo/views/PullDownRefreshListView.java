/*
 * Pull-to-refresh list that also pages data. It holds the shared datalist, a page counter and a
 * footer slot that shows a loading item, a no-data message or nothing. Pulling down calls
 * onPullRefresh. Reaching the end (auto mode) or tapping the footer (manual mode) calls
 * onLoadMore. The caller fetches the data and passes it to onRequestComplete, which clears the
 * list when page is 0, appends the items, advances page and picks the footer state. setDatalist
 * and layout inflation (onFinishInflate) must come before onRequestComplete or any footer method.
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
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvivo.android.R;
import com.calvivo.utils.AppLog;
import com.calvivo.widget.LoadingItem;

import java.util.List;

public class PullDownRefreshListView extends PullToRefreshListView {
	public PullDownRefreshListView(Context context) {
		super(context);
	}

	public PullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Defaults to true, but the scroll listener that loads at the end is only installed when
	 * setAutoLoadMore(true) is called.
	 */
	public boolean isAutoLoadMore = true;
	public boolean hasMore = true;
	/**
	 * Counts successful loads since the last resetPage; while it is 0, the next onRequestComplete
	 * replaces the list instead of appending to it.
	 */
	public int page = 0;
	public int loadingTimes = 0;
	public List datalist;
	LoadingItem foot;
	ListAdapter listAdapter;
	/**
	 * Set by startLoading and cleared in onRequestComplete.
	 */
	public boolean isLoading = false;// 是否正在加载中

	private String noDataDesc="暂无数据";

	public String getNoDataDesc() {
		return noDataDesc;
	}

	public void setNoDataDesc(String noDataDesc) {
		this.noDataDesc = noDataDesc;
	}

	public void setDatalist(List datalist)
	{
		this.datalist= datalist;
	}
	
	public void startLoading()
	{
		isLoading=true;
	}
	
	/**
	 * 需清空datalist
	 */
	public void resetPage() {
		// The list itself is emptied later, by the next onRequestComplete, because that method
		// clears datalist whenever page is 0.
		page = 0;

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		listAdapter = adapter;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// footer_layout is attached once as the list footer; the setState methods swap foot in and
		// out of it.
		footer_layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.listview_footer_layout, null);
		foot = (LoadingItem) LayoutInflater.from(getContext()).inflate(R.layout.loading_item, null, false);
		// This first listener loads only in manual mode; setAutoLoadMore later replaces it.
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

	LinearLayout footer_layout;

	/**
	 * foot菊花是否带顶部图标
	 */
	public void showLoaddingTopBorder() {
		foot.showTopBorder();
	}

	public void setAutoLoadMore(boolean isAutoLoadMore) {
		this.isAutoLoadMore = isAutoLoadMore;

		if (!isAutoLoadMore) {
			foot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// In manual mode a tap loads only while hasMore is true.
					if (hasMore)
						onLoadMore();
				}
			});

			// 取消自动加载更多
			setOnScrollListener(null);

		} else {

			// Auto mode loads when scrolling stops on the last or second-to-last position, and
			// only past position 3. For example, with a count of 20, stopping with the last
			// visible position at 18 or 19 loads more.
			setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					int lastposition = view.getLastVisiblePosition();

					AppLog.log("onScrollStateChanged=" + lastposition
							+ ";view.getCount=" + view.getCount());
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& hasMore
							&& lastposition > 3
							&& (lastposition == view.getCount() - 1 || lastposition == view
									.getCount() - 2)) {

						onLoadMore();

					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

			// Clears the footer tap so that in auto mode only scrolling triggers a load.
			foot.setOnClickListener(null);
		}
	}

	private void onLoadMore() {
		AppLog.log("onLoadMore");
		// The loading item is shown before the listener is told, so it is visible while the
		// request runs.
		foot.show();
		if (loadListener != null) {
			loadListener.onLoadMore();
		}
	}



	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	private OnLoadListener loadListener;

	public OnLoadListener getLoadListener() {
		return loadListener;
	}

	public void setLoadListener(OnLoadListener mLoadListioner) {

		loadListener = mLoadListioner;
		// Same wiring as a pull refresh: this replaces any earlier refresh listener and calls
		// onPullRefresh only in the REFRESHING state.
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

	public void setStateNoData() {

		// Puts foot back in the slot as a text-only row showing noDataDesc.
		footer_layout.removeAllViews();
		footer_layout.addView(foot);
		foot.loadingImgView.setVisibility(View.GONE);
		foot.textView.setText(noDataDesc);
	}

	public void setStateNoFullScreen() {
		AppLog.log("setStateNoFullScreen");
		getRefreshableView().setFooterDividersEnabled(true);
		// Empties the footer, so neither a loading row nor a message appears.
		footer_layout.removeAllViews();
	}

	public void setStateMore(boolean isMore) {
		hasMore = isMore;
		if (isMore) {
			// When there is more, foot is re-added and reset. When there is not, the footer is
			// emptied and its divider turned off. hasMore follows isMore either way.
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

	@SuppressWarnings("unchecked")
	public void onRequestComplete(boolean result, boolean isPageEnd,
			List datalist) {
		AppLog.log("onRequestComplete...isPageEnd=" + isPageEnd);
		// Ends the pull indicator whatever the result.
		onRefreshComplete();

		loadingTimes++;
		isLoading = false;
		
		//下拉刷新后，原数据列表需要清掉
		if (page == 0) {
			// This runs before the result check, so when page is 0 the old items are dropped even
			// when result is false.
			this.datalist.clear();
			if (listAdapter instanceof BaseAdapter) {
				((BaseAdapter) listAdapter).notifyDataSetChanged();
			}
		}

		if (result) {
			page++;
			hasMore = !isPageEnd;

			// On success, the footer is chosen here. At the end, or on an empty page, with fewer
			// than 10 items the footer is simply emptied. With 10 or more, or a null list,
			// setStateMore(false) runs. Otherwise setStateMore(true) shows the loading item. For
			// example, a last page of 7 items calls setStateNoFullScreen.
			if ((isPageEnd || (datalist != null && datalist.size() == 0))) {

				if (datalist != null) {
					if (datalist.size() < 10) {
						setStateNoFullScreen();
					} else {
						setStateMore(false);
					}
				} else {
					setStateMore(false);
				}
			} else if (!isPageEnd) {
				// 代表还有更多
				setStateMore(true);
			}

			if (datalist != null && datalist.size() > 0) {

				this.datalist.addAll(datalist);

				if (listAdapter instanceof BaseAdapter) {
					((BaseAdapter) listAdapter).notifyDataSetChanged();
				}
			}

			// Runs after appending, so an empty overall list replaces whatever footer state was
			// chosen above with the noDataDesc message.
			if (this.datalist == null || this.datalist.size() == 0) {
				setStateNoData();
			}

		}
	}

	public interface OnLoadListener {
		void onPullRefresh();

		void onLoadMore();
	}
}
