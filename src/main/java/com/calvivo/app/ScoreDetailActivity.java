/*
 * Shows the user's points history as a paged pull-to-refresh list. The wiring is the same as for
 * the goods list: one shared list for the adapter and the list view, pull mapped to
 * reset-and-fetch, and load-more mapped to fetching the next page. Responses go to
 * onRequestComplete. The progress tip is shown only when loadingTimes is 0. login, onStart, onStop
 * and onActivityResult are empty or just call super.
 */
package com.calvivo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calvivo.adapter.ScoreDetailListAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.Result;
import com.calvivo.bean.ScoreLogListResult;
import com.calvivo.utils.AppLog;
import com.calvivo.views.PullDownRefreshListView;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_score_detail)
public class ScoreDetailActivity extends BaseActivity {

	@ViewInject(R.id.refresh_listview)
	private	PullDownRefreshListView	refreshListview;
	
	private List<ScoreLogListResult.ScoreLogItem>	datalist;
	private ScoreDetailListAdapter	adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView() {
		datalist = new ArrayList<ScoreLogListResult.ScoreLogItem>();
		adapter = new ScoreDetailListAdapter(this, datalist);
		
		refreshListview.setAdapter(adapter);
		refreshListview.setDatalist(datalist);
		refreshListview.setAutoLoadMore(true);
		refreshListview.setLoadListener(new PullDownRefreshListView.OnLoadListener() {
			@Override
			public void onPullRefresh() {
				requestDataList();
			}
			@Override
			public void onLoadMore() {
				requestDataListNextPage();
			}
		});
		refreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
			}
		});
		
		requestDataList();
	}
	
	private void login(String account, String passwd) {
	}
	
	/**
	 * The reset and the request start before loadingTimes is read. The tip appears only if that
	 * counter is still 0 at this moment, which means it depends on when the list view updates the
	 * counter.
	 */
	private void requestDataList() {
		AppLog.log("ActiveJoinListActivity requestDataList");
		refreshListview.resetPage();
		requestDataListNextPage();
		if(refreshListview.loadingTimes==0) {
			this.getStatusTip().showProgress();
		}
	}
	
	private void requestDataListNextPage() {
		AppLog.log("requestDataListNextPage");
		ApiClient.getScoreLogList(refreshListview.page + 1, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result result,
					String requestDesc) {
				getStatusTip().hideProgress();
				// Unlike the goods list, there is no result.isOK() check: any request reported as
				// successful is cast to ScoreLogListResult and its data is read directly.
				if(!success) {
					onReceiveDataList(false, null, false);
				} else {
					ScoreLogListResult ret = (ScoreLogListResult) result;
					onReceiveDataList(success, ret.data.list, ret.data.is_end_page);
				}
			}
		});
	}
	
	/**
	 * This parameter hides the datalist field, so the list passed to onRequestComplete is the page
	 * just received, not the shared list.
	 */
	private void onReceiveDataList(boolean success, List<ScoreLogListResult.ScoreLogItem> datalist, boolean isEndPage) {
		AppLog.log("onReceiveBabyList "+success+", datalist " + datalist);
		refreshListview.onRequestComplete(success, isEndPage, datalist);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

}
