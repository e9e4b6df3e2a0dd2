/*
 * Shows the finished orders as a paged pull-to-refresh list, under a header with the score and the
 * order count. initFragment wires one list shared by the adapter and the list view, the load
 * listener, row taps and a swipe delete menu. Loading runs from requestDataList, which resets
 * paging, to requestOrdersNextPage, whose callback fills the header and hands the page to the list
 * view; pull refresh and load more reuse this path. A delete asks for confirmation, calls the API
 * and removes the row only on success; a row tap opens the detail screen for the order's type.
 */
package com.calvivo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calvivo.adapter.OrderListFinishAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.OrderDetailDacheActivity;
import com.calvivo.app.OrderDetailHechenActivity;
import com.calvivo.app.OrderDetailKaicheActivity;
import com.calvivo.bean.OrderFinishedListResult;
import com.calvivo.bean.Result;
import com.calvivo.common.Constants;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.views.SwipePullDownRefreshListView;
import com.lordador.coreutils.ViewUtils;
import com.lordador.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi" })
public class OrderListFinishFrame extends OrderListBaseFrame {
	
	@ViewInject(R.id.title_icon)
	private ImageView title_icon;
	@ViewInject(R.id.txtOrderNum)
	private TextView txtOrderNum;
	@ViewInject(R.id.txtScore)
	private TextView txtScore;
	
	// Shared with the adapter and the list view; rows removed here show up after
	// notifyDataSetChanged.
	private List<OrderFinishedListResult.OrderFinished> datalist;
	private OrderListFinishAdapter adapter;
	
	private int clickItemIndex = 0;
	
	public void onFragmentWillShow(Object param) {
		AppLog.log("onFragmentWillShow " + param);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_orders_finish, container, false);
		refreshListview = (SwipePullDownRefreshListView)v.findViewById(R.id.refresh_listview);
		txtOrderNum = (TextView)v.findViewById(R.id.txtOrderNum);
		txtScore = (TextView)v.findViewById(R.id.txtScore);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.log("NoticeFragment onActivityCreated");
		// initFragment needs refreshListview from onCreateView and also the activity, so it runs
		// here.
		initFragment();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	private void initFragment() {
		ViewUtils.inject(this);
		
		datalist = new ArrayList<OrderFinishedListResult.OrderFinished>();
		adapter = new OrderListFinishAdapter(getActivity(), datalist);
		refreshListview.setAdapter(adapter);
		// The same list instance goes to the adapter and to the list view, so both work on the
		// same rows.
		refreshListview.setDatalist(datalist);
		refreshListview.setAutoLoadMore(true);
		
		refreshListview.setLoadListener(new SwipePullDownRefreshListView.OnLoadListener() {
									
			@Override
			public void onLoadMore() {
				  // Asks for the next page without resetting paging.
				  requestOrdersNextPage();
			}
			
			@Override
			public void onPullRefresh() {
				  // true keeps the current rows and skips the full-screen progress ring while the
				  // pulled list refreshes.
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
		
		initSwipeListView();
	}
	
	private void initSwipeListView() {
		SwipeMenuListView listview = refreshListview.getRefreshableView();
		final Activity activity = getActivity();
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(
						activity.getApplicationContext());
				// Red background; the width is 60 dp, converted to pixels for this screen.
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				delItem.setWidth(UIHelper.dp2Px(activity, 60));
				delItem.setTitle("删除");
				delItem.setTitleSize(14);
				delItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(delItem);
				
			}
			
		};
		
		listview.setMenuCreator(creator);
		
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {				
				// The menu has exactly one item, so index 0 is the delete button.
				switch(index) {
				case 0:
					onDeletePhone(position);
					break;
				}
			} });
	}
	
	private void onDeletePhone(final int index) {
		// Only the positive button deletes; cancel just closes the dialog.
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(getActivity(), "提示", "确认删除订单？", "取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doDeletePhone(index);
			}
		});
		dialog.show();
	}
	
	private void doDeletePhone(final int index) {
		OrderFinishedListResult.OrderFinished order = datalist.get(index);
		// The progress dialog stays up until the API answers, whatever the outcome.
		final ProgressDialog dlg = UIHelper.showProgressDialog(getActivity(), R.string.submitting_tips);
		ApiClient.delOrder(order.order_id, new ApiClient.ApiResultCallback(){

			@Override
			public void onRequestFinish(boolean success, Result ret, String msg) {
				dlg.dismiss();
				if(success) {
					// The row is removed by the index captured at swipe time, and only when the
					// server reports success; on failure the list stays unchanged.
					datalist.remove(index);
					adapter.notifyDataSetChanged();
				}
				
			}});
	}
	
	private void onClickOrderItem(int index) {
		OrderFinishedListResult.OrderFinished order = datalist.get(index);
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
		intent.putExtra("order_id", order.order_id);
		// Started from the activity with code 100; onActivityResult in this class only logs, so
		// coming back does not change this list.
		getActivity().startActivityForResult(intent, 100);

		
	}
	

	public void resetFragment() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("order fragment onActivityResult requestCode=" + requestCode);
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
		// Plain reload: clears the rows and shows the progress ring.
		requestDataList(false);
	}
	
	public void requestDataList(boolean ignoreProgress) {
		AppLog.log("requestOrders");		
		
		// Paging restarts, so the request below asks for the page after the reset value.
		refreshListview.resetPosition();
		refreshListview.resetPage();
		adapter.notifyDataSetChanged();		
		
		if(ignoreProgress == false) { // 非是否下拉导致的刷新
			// Only a reload that is not a pull refresh empties the list; a pull refresh keeps the
			// old rows until the answer arrives.
			datalist.clear();
			getStatusTip().showProgress(); //显示空白的进度环
		}
		requestOrdersNextPage();
	}
	
	protected void requestOrdersNextPage() {
		AppLog.log("requestOrdersNextPage");		
		
		// Requests page number refreshListview.page + 1, with no check for a request already in
		// flight.
		ApiClient.getOrderListFinished(refreshListview.page+1, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result ret, String msg) {
				// Every answer hides the progress and shows the list, so a failed load still
				// leaves the list in view.
				getStatusTip().hideProgress();
				refreshListview.setVisibility(View.VISIBLE);
				getStatusTip().hideProgress();
				// Three outcomes reach the list view: success with the order list and its
				// end-of-pages flag, success with no data (null list, not the end), or failure.
				if(success && ret.isOK()) {
					OrderFinishedListResult res = (OrderFinishedListResult)ret;
					if(res.data != null) {
						// The score and the order count arrive with every page and overwrite the
						// header each time.
						txtScore.setText(res.data.data.score+"");
						txtOrderNum.setText(res.data.data.order_num+"");
						onReceiveOrderList(success, res.data.data.order_list, res.data.is_end_page);
					}else {
						onReceiveOrderList(success, null, false);
					}
				}else {
					onReceiveOrderList(false, null, false);
				}
			}});
	}
	
	// The datalist parameter is the page just received; it hides the field of the same name.
	private void onReceiveOrderList(boolean success, List<OrderFinishedListResult.OrderFinished> datalist, boolean isend) {				
		AppLog.log("onReceiveOrderList " + success + ", datalist " + datalist);
		refreshListview.onRequestComplete(success, isend, datalist);
	}
}
