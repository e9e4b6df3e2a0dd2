/*
 * Fragment base for a list of the user's published routes of one type, with pull refresh and
 * load-more. onCreateView finds the list view, and onActivityCreated then creates datalist and
 * calls initFragment, which subclasses extend to attach their adapter. Data loads lazily through
 * onSelect, and the isHttpLoading flag drops overlapping requests. Tapping a row opens
 * MessageDetailKaicheActivity with request code 100, and a RESULT_OPERATION_1 reply removes that
 * row.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calvivo.adapter.MessagesKaicheAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.PublishedRoutesResult;
import com.calvivo.bean.Result;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;
import com.calvivo.views.PullDownRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessagesBaseFrame extends BaseFragment {
	
	protected List<PublishedRoutesResult.PublishedRoute> datalist;
	protected MessagesKaicheAdapter adapter;
	protected PullDownRefreshListView refreshListview;
	/**
	 * Data index of the last tapped row. It is read when the detail screen's result comes back.
	 */
	private int clickItemIndex = 0;
	
	protected int type = Constants.ROUTE_TYPE_KAICHE; //1为开车，2为搭车
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.log("MessagesBaseFrame onActivityCreated");
		// The list is created before initFragment so that the adapters built by subclasses wrap
		// this same instance.
		datalist = new ArrayList<PublishedRoutesResult.PublishedRoute>();
		refreshListview.setDatalist(datalist);
		this.initFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.messages_fragment, null);
		refreshListview =(PullDownRefreshListView) v.findViewById(R.id.refresh_listview);
		return v;
	}
	

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		AppLog.log("MessagesBaseFrame onViewCreated");
	}
	
	public void onSelect(){
		AppLog.log("MessagesBaseFrame onStart");
		// The fragment loads only while the list has recorded no loads, so going back to a tab
		// does not fetch again.
		if( refreshListview.loadingTimes == 0 ){
			requestMessages();
		}
	}
	
	protected void initFragment(){
		
		refreshListview.setAutoLoadMore(true);
		refreshListview.setNoDataDesc("暂无消息");
		refreshListview.setLoadListener(new PullDownRefreshListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				requestMessagesNextPage();
			}
			
			@Override
			public void onPullRefresh() {
				requestMessages();
			}
		});
		
		refreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// List positions run one ahead of data indexes; tapping position 1 opens
				// datalist[0].
				clickItemIndex = position - 1;
				
				onClickMessage(datalist.get(position-1));
			}
			
		});
	}
	
	protected void onClickMessage(final PublishedRoutesResult.PublishedRoute item){
		
		AppLog.log("onClickMessage " + item);
		
		String routeId = item.id;
		Intent intent = new Intent(getActivity(),MessageDetailKaicheActivity.class);
		intent.putExtra("routeId", routeId);
		intent.putExtra("type", type);
		intent.putExtra("route", item);
		// The detail screen is started through the host activity, so the result reaches
		// MessageCenterActivity first, and it passes the result back to the visible fragment.
		getActivity().startActivityForResult(intent, 100);
		
	}
	
	public void requestMessages(){
		AppLog.log("requestMessages");
		refreshListview.resetPage();
		// The spinner appears only before the first load.
		if( refreshListview.loadingTimes == 0 ){
			getStatusTip().showProgress();
		}
		requestMessagesNextPage();
	}		
	
	protected void requestMessagesNextPage(){
		
		AppLog.log("requestMessagesNextPage");
		// startLoading runs even when the busy check below skips the request.
		refreshListview.startLoading();
		
		// A call made while a request is still running is dropped rather than queued.
		if( isHttpLoading ){
			return;
		}
		isHttpLoading = true;
		
		ApiClient.getCarRoutePublishList(type,refreshListview.page+1, new ApiClient.ApiResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, Result result, String error) {
				getStatusTip().hideProgress();
				isHttpLoading = false;
				
				refreshListview.setVisibility(View.VISIBLE);
				getStatusTip().hideProgress();
				if (success && result.isOK()) {
					PublishedRoutesResult ret = (PublishedRoutesResult)result;
					if( ret.data != null ){
						onReceiveRoutes(success, ret.data.list);						
					}else{
						onReceiveRoutes(success, null);
					}
				}else{
					onReceiveRoutes(false, null);
				}
			}
		});
	}
	
	private void onReceiveRoutes(final boolean success, final List<PublishedRoutesResult.PublishedRoute> datalist){
		AppLog.log("onReceiveRoutes " + success + ", datalist " + datalist);
		
		// The end-page flag is always true here, so every response ends load-more for this list.
		refreshListview.onRequestComplete(success, true, datalist);
	}
	
	@Override
	public void onActivityResult(int rc, int rs, Intent data) {
		AppLog.log("base frame onActivityResult requestCode=" + rc);
		super.onActivityResult(rc, rs, data);
		
		// Only a code-100 result with RESULT_OPERATION_1 removes the tapped row; other results
		// change nothing.
		if( rc == 100 ){
			if( rs == BaseActivity.RESULT_OPERATION_1 ){
				datalist.remove(clickItemIndex);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
