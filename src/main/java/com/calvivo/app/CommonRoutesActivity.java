/*
 * Shows the user's saved common routes in a pull-to-refresh list with a swipe menu. On creation it
 * hides the list, shows a progress tip and fetches the routes with ApiClient.getCommonRoutes. The
 * response both reveals the list and hands the data to refreshListview. Tapping a row opens the
 * route on a map, and the swipe actions "发布" and "删除" are delegated to CommonRouteAction. Adding a
 * route launches CommonRoutesAddActivity with request code 100, and a RESULT_OK reply triggers a
 * reload. A successful publish result closes this screen.
 */
package com.calvivo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calvivo.adapter.CommonRouteAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.action.CommonRouteAction;
import com.calvivo.app.location.RouteMapViewActivity;
import com.calvivo.bean.CommonRoutesResult;
import com.calvivo.bean.Result;
import com.calvivo.common.Constants;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.views.SwipePullDownRefreshListView;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_common_routes)
public class CommonRoutesActivity extends BaseActivity {
	@ViewInject(R.id.refresh_listview)
	private SwipePullDownRefreshListView refreshListview;
	
	private CommonRouteAdapter adapter;
	/**
	 * The same list instance is shared by the adapter, refreshListview and routeAction. It must be
	 * changed in place, never replaced, or those three would disagree.
	 */
	private List<CommonRoutesResult.Route> datalist;
	CommonRouteAction routeAction;
	
	@OnClick(R.id.back_btn)
	private void onBackClick(View view) {
		finish();
	}
	
	@OnClick(R.id.add_btn)
	private void onAddRouteClick(View view) {
		Intent intent = new Intent(this, CommonRoutesAddActivity.class);
		// Request code 100 is matched in onActivityResult to reload the list after a route is
		// saved.
		startActivityForResult(intent, 100);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment();
	}
	
	private void initFragment() {
		datalist = new ArrayList<CommonRoutesResult.Route>();
		adapter = new CommonRouteAdapter(this, datalist);
		routeAction = new CommonRouteAction(this, adapter);
		
		refreshListview.setAdapter(adapter);
		refreshListview.setDatalist(datalist);
		refreshListview.setLoadListener(new SwipePullDownRefreshListView.OnLoadListener() {
			
			@Override
			public void onPullRefresh() {
				requestDataList();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		refreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one higher than the data index, so position 1 reads
				// datalist[0]. The final argument passed to showRoute is the fixed value 2.
				CommonRoutesResult.Route item = datalist.get(position-1);
				RouteMapViewActivity.showRoute(CommonRoutesActivity.this,
						item.start_latitude, item.start_longitude, item.end_latitude, item.end_longitude, 2);
			}
		});
		final Activity activity = CommonRoutesActivity.this;
		SwipeMenuListView listview = refreshListview.getRefreshableView();
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "发布" item
				SwipeMenuItem editItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				editItem.setBackground(new ColorDrawable(Color.GRAY));
				// set item width
				editItem.setWidth(UIHelper.dp2Px(activity, 60));
				editItem.setTitle("发布");
				editItem.setTitleSize(14);
				editItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(editItem);
				// create "delete" item
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				delItem.setWidth(UIHelper.dp2Px(activity, 60));
				delItem.setTitle("删除");
				delItem.setTitleSize(14);
				delItem.setTitleColor(Color.WHITE);
				
				// add to menu
				menu.addMenuItem(delItem);
			}
		};
		listview.setMenuCreator(creator);
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Menu indices follow the order of addMenuItem calls in the creator: 0 is the "发布"
				// item and 1 is the delete item.
				switch (index) {
				case 0:
					routeAction.publishRoute(activity, datalist, position);
					break;
				case 1:
					routeAction.onDelRoute(activity, datalist, position);
					break;
				}
			}
		});
		// The list stays hidden until the first response arrives. onRequestFinish makes it visible
		// and hides the progress tip on both success and failure, so the screen is never left
		// blank behind a spinner.
		refreshListview.setVisibility(View.INVISIBLE);
		getStatusTip().showProgress();
		
		requestDataList();
	}
	
	private void requestDataList() {
		AppLog.log("requestDataList");
		// Resets paging before every fetch, so a pull refresh reloads from the first page.
		// onLoadMore is empty, so only this full reload path fetches data.
		refreshListview.resetPage();
		ApiClient.getCommonRoutes(new ApiClient.ApiResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, Result result, String msg) {
				refreshListview.setVisibility(View.VISIBLE);
				getStatusTip().hideProgress();
				if (!success) {
					// On failure no list is passed, and refreshListview is told that the request
					// did not succeed.
					onReceiveDataList(false, null);
				} else {
					CommonRoutesResult ret = (CommonRoutesResult)result;
					onReceiveDataList(success, ret.data);
				}
			}
		});
	}
	
	private void onReceiveDataList(boolean success, List<CommonRoutesResult.Route> datalist) {
		AppLog.log("onReceiveBabyList " + success + ", datalist " + datalist);
		// The parameter shadows the field of the same name. This passes the freshly received list,
		// or null on failure, to refreshListview, which was given the shared field through
		// setDatalist.
		refreshListview.onRequestComplete(success, true, datalist);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode="+requestCode);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			requestDataList();
		} else if (requestCode == Constants.REQUEST_CODE_PUBLISH) {
			if (resultCode == RESULT_OK) {
				// After a route is published from the swipe menu and the result is OK, this list
				// screen closes as well.
				finish();
			}
		}
	}
	
}
