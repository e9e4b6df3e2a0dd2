/*
 * Shows the unfinished orders as a paged pull-to-refresh list that loads when the page is built
 * and reloads on push broadcasts of type 1 or 2. Loading runs from requestDataList, which resets
 * paging, into requestOrdersNextPage, which allows one request at a time and passes each page to
 * the list view. A row tap opens the order's detail screen and records which row and which order
 * were opened. That record lets onActivityResult drop that row when the detail screen reports it
 * done.
 */
package com.calvivo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calvivo.adapter.OrderListAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.BaseActivity;
import com.calvivo.app.OrderDetailDacheActivity;
import com.calvivo.app.OrderDetailHechenActivity;
import com.calvivo.app.OrderDetailKaicheActivity;
import com.calvivo.bean.OrderListResult;
import com.calvivo.bean.Result;
import com.calvivo.common.AppReceiverManager;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;
import com.calvivo.views.SwipePullDownRefreshListView;
import com.lordador.coreutils.ViewUtils;
import com.lordador.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi" })
public class OrderListUnfinishFrame extends OrderListBaseFrame {
	
	@ViewInject(R.id.title_icon)
	private ImageView title_icon;
	
	private List<OrderListResult.Order> datalist;
	private OrderListAdapter adapter;
	
	// clickItemIndex and clickOrderId together name the row opened last; onActivityResult needs
	// both to match before it removes anything.
	private int clickItemIndex = 0;
	private String clickOrderId;
	
	public void onFragmentWillShow(Object param) {
		AppLog.log("onFragmentWillShow " + param);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_orders_unfinish, container, false);
		refreshListview = (SwipePullDownRefreshListView)v.findViewById(R.id.refresh_listview);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.log("NoticeFragment onActivityCreated");
		initFragment();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	private void initFragment() {
		ViewUtils.inject(this);
		
		datalist = new ArrayList<OrderListResult.Order>();
		adapter = new OrderListAdapter(getActivity(), datalist);
		refreshListview.setAdapter(adapter);
		refreshListview.setDatalist(datalist);
		refreshListview.setAutoLoadMore(true);
		
		refreshListview.setLoadListener(new SwipePullDownRefreshListView.OnLoadListener() {
									
			@Override
			public void onLoadMore() {
				  // Next page, without resetting paging.
				  requestOrdersNextPage();		  
			}
			
			@Override
			public void onPullRefresh() {
				  // A pull refresh reloads from the first page.
				  requestDataList(true);
			}
		});
		
		refreshListview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap position counts one row ahead of the data: position 1 is datalist index
				// 0.
				onClickOrderItem(position-1);
			}
		});
		
		// Loads as soon as the page is built, not on its first selection.
		requestDataList();
		AppReceiverManager.registerReceiver(getActivity(), "broadcast.push.receive",
				new BroadcastReceiver(){

					@Override
					public void onReceive(Context context, Intent intent) {
						 AppLog.log("orderdetail receive push msg...");
						 // The type extra is parsed as an integer; only types 1 and 2 reload the
						 // list.
						 int type = Integer.parseInt(intent.getStringExtra("type"));
						 if(type == 1 || type == 2) {
								requestDataList(true);
						 }
					}});
	}
	
	private void onClickOrderItem(int index) {
		OrderListResult.Order order = datalist.get(index);
		Intent intent = new Intent();
		// Picks the detail screen by order type; a type that matches none of the three leaves the
		// intent without a target class.
		if(order.type == Constants.ROUTE_TYPE_KAICHE) {
			intent.setClass(getActivity(), OrderDetailKaicheActivity.class);
		}else if(order.type == Constants.ROUTE_TYPE_DACHE) {
			intent.setClass(getActivity(), OrderDetailDacheActivity.class);
		}else if(order.type == Constants.ROUTE_TYPE_HECHEN) {
			intent.setClass(getActivity(), OrderDetailHechenActivity.class);
		}
		clickItemIndex = index;
		clickOrderId = order.order_id;
		intent.putExtra("order_id", order.order_id);
		// Started from the activity (a nested fragment's request code arrives masked), so the
		// result with code 100 comes back through OrderFragment to onActivityResult below.
		getActivity().startActivityForResult(intent, 100);

		
	}
	

	public void resetFragment() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("order fragment onActivityResult requestCode=" + requestCode);
		// Result code 17 (cancelled) or 16 (finished and rated) removes the row that was opened,
		// as recorded in clickItemIndex, unless a reload has since put another order there.
		if(requestCode == 100 &&
				(resultCode == BaseActivity.RESULT_OPERATION_1 || resultCode == BaseActivity.RESULT_FINISH_LAST) && clickItemIndex < datalist.size()
				&& datalist.get(clickItemIndex).order_id.equals(clickOrderId)) {
			datalist.remove(clickItemIndex);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppLog.log("NoticeFragment onViewCreated");
	}
	
	@Override
	public void onAttach(Activity activity) {
		AppLog.log("NoticeFragment onAttach");
		super.onAttach(activity);
	}
	
	@Override
	public void requestDataList() {
		requestDataList(false);
	}
	
	public void requestDataList(boolean ignoreProgress) {
		AppLog.log("requestOrders");		
		
		refreshListview.resetPosition();
		refreshListview.resetPage();
		adapter.notifyDataSetChanged();		
		
		// Only the very first load clears the list and shows the progress ring; later reloads keep
		// the old rows on screen while the request runs.
		if(refreshListview.loadingTimes == 0) 
		{ // 首次加载
			datalist.clear();
			getStatusTip().showProgress(); //显示空白的进度环
		}
		
		requestOrdersNextPage();
	}
	
	protected void requestOrdersNextPage() {
		AppLog.log("requestOrdersNextPage");		
		
		// One request at a time: a call made while one is in flight is dropped, not queued, so
		// pulling during a load sends no second request.
		if(isHttpLoading == false) {
			isHttpLoading = true;
			
			ApiClient.getUnfinishOrderList(refreshListview.page+1, new ApiClient.ApiResultCallback() {
				@Override
				public void onRequestFinish(boolean success, Result ret, String msg) {
					// Cleared first in the callback, on success and on failure alike, so a failed
					// load does not block later ones.
					isHttpLoading = false;
					refreshListview.setVisibility(View.VISIBLE);
					getStatusTip().hideProgress();
					// Three outcomes reach the list view: success with the list and its
					// end-of-pages flag, success with no data (null list, not the end), or
					// failure.
					if(success && ret.isOK()) {
						OrderListResult res = (OrderListResult)ret;
						if(res.data != null) {
							onReceiveOrderList(success, res.data.list, res.data.is_end_page);
						}else {
							onReceiveOrderList(success, null, false);
						}
					}else {
						onReceiveOrderList(false, null, false);
					}
				}});
		}
	}
	
	private void onReceiveOrderList(boolean success, List<OrderListResult.Order> datalist, boolean isend) {				
		AppLog.log("onReceiveOrderList " + success + ", datalist " + datalist);
		// The parameter is the page just received; it hides the datalist field.
		refreshListview.onRequestComplete(success, isend, datalist);
	}
}
