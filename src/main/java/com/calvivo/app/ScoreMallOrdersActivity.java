/*
 * Lists mall orders filtered by one of three status tabs, with pull-to-refresh and auto load-more.
 * Selecting a tab maps its index to a status, passes the status to the adapter and reloads from
 * the first page. Reloading clears the rows and shows progress, while a pull-to-refresh keeps the
 * current rows visible. Each request sends the current status and refreshListview.page + 1, and
 * results go through onRequestComplete into the shared datalist.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.calvivo.adapter.MallOrderListAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.MallOrderListResult;
import com.calvivo.bean.Result;
import com.calvivo.utils.AppLog;
import com.calvivo.views.PullDownRefreshListView;
import com.calvivo.views.RadioTabBar;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城订单
 *
 */
@ContentView(R.layout.activity_mall_orders)
public class ScoreMallOrdersActivity extends BaseActivity {

	private RadioTabBar tabbar;
	/**
	 * Starts at 0, a value no tab maps to, so the first tab selection counts as a change and loads
	 * data.
	 */
	private int status = 0;
	private final int STATUS_WAIT_SEND = 1;
	private final int STATUS_HAS_SENT = 2;
	private final int STATUS_HAS_RECEIVE = 3;
	
	@ViewInject(R.id.tabbar)
	private RadioGroup tabRadioGroup;
	@ViewInject(R.id.refresh_listview)
    private PullDownRefreshListView refreshListview;
	private List<MallOrderListResult.MallOrder> datalist;
	private MallOrderListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		datalist = new ArrayList<>();
		adapter = new MallOrderListAdapter(this, datalist);
		refreshListview.setAdapter(adapter);
		refreshListview.setDatalist(datalist);
		refreshListview.setNoDataDesc("暂无订单");
		refreshListview.setAutoLoadMore(true);
		refreshListview.setLoadListener(new PullDownRefreshListView.OnLoadListener() {
			
			@Override
			public void onPullRefresh() {
				requestDataList(true);
			}
			
			@Override
			public void onLoadMore() {
				requestDataListNextPage();
			}
		});
		
		tabbar = new RadioTabBar(tabRadioGroup);
		tabbar.setTabSelectedListener(new RadioTabBar.OnTabSelectedListener() {
			
			@Override
			public void onTabSelected(int index) {
				// Any index other than 0 to 2 falls back to status 1.
				int clickType = 1;
				switch(index) {
				case 0:
					clickType = STATUS_WAIT_SEND;
					break;
				case 1:
					clickType = STATUS_HAS_SENT;
					break;
				case 2:
					clickType = STATUS_HAS_RECEIVE;
					break;
				}
				AppLog.log("clickType=" + clickType);
				
				// Reselecting the current tab sends no request.
				if(clickType != status) {
					status = clickType;
					// The adapter is given the status too, so it has the current tab's status.
					adapter.status = status;
					requestDataList(false);
				}
			}
		});
		// Tab 0 maps to STATUS_WAIT_SEND; with status still 0, the listener sees a change and
		// starts the first load.
		tabbar.switchTab(0);
	}
	
	/**
	 * With manualRefresh true the old rows stay visible during the request; with false the list is
	 * cleared, hidden and progress is shown.
	 */
	private void requestDataList(boolean manualRefresh) {
		AppLog.log("requestDataList");
		
		refreshListview.resetPage();
		if(!manualRefresh) {
			// Clearing first stops the previous tab's orders from showing under the new tab.
			datalist.clear();
			getStatusTip().showProgress();
			refreshListview.setVisibility(View.INVISIBLE);
		}
		
		requestDataListNextPage();
	}
	
	private void requestDataListNextPage() {
		AppLog.log("requestDataListNextPage");
		ApiClient.getMallOrderList(status, refreshListview.page + 1, new ApiClient.ApiResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, Result result, String msg) {
				getStatusTip().hideProgress();
				// The list is made visible again on every outcome, undoing the hide done in
				// requestDataList.
				refreshListview.setVisibility(View.VISIBLE);
				if(success && result.isOK()) {
					MallOrderListResult ret = (MallOrderListResult) result;
					onReceiveDataList(success, ret.data.list, ret.data.is_end_page);
				} else {
					// A failure passes a null list and a false end flag to the refresh view.
					onReceiveDataList(false, null, false);
				}
			}
		});
	}
	
	private void onReceiveDataList(boolean success, List<MallOrderListResult.MallOrder> datalist, boolean isend) {
		AppLog.log("onReceiveDataList " + success + ", datalist " + datalist);
		refreshListview.onRequestComplete(success, isend, datalist);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		AppLog.log("onActivityResult requestCode=" + requestCode);
		
	}
	
}
