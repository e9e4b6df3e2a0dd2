/*
 * Shows the points-mall goods as a paged pull-to-refresh list. initView gives one shared list to
 * both the adapter and the list view, wires pull and load-more to the two request methods, and
 * starts the first load behind a progress tip. A pull refresh resets the list view's page and then
 * fetches. Every fetch asks for the page after refreshListview.page, and its outcome goes to
 * onRequestComplete with success, the goods and the end-of-page flag.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calvivo.adapter.MallGoodsAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.GoodsListResult;
import com.calvivo.bean.Result;
import com.calvivo.utils.AppLog;
import com.calvivo.views.PullDownRefreshListView;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_jifen_mall)
public class ScoreChargeUpayActivity extends BaseActivity {
	
	@ViewInject(R.id.refresh_listview)
	private PullDownRefreshListView	refreshListview;
	
	/**
	 * The same instance is handed to the adapter and to the list view, so rows placed in it are
	 * what the adapter shows.
	 */
	private List<GoodsListResult.Goods>	datalist;
	private MallGoodsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView(){
		datalist = new ArrayList<GoodsListResult.Goods>();
		adapter = new MallGoodsAdapter(this, datalist);
		
		refreshListview.setAdapter(adapter);
		refreshListview.setDatalist(datalist);
		refreshListview.setNoDataDesc("暂无商品可兑换");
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
				// Positions are shifted down by one before indexing datalist: position 1 reads
				// item 0.
				GoodsListResult.Goods g = datalist.get(position - 1);
			}
		});
		
		// The progress tip is shown only before this first load, and each response hides it.
		this.getStatusTip().showProgress();
		requestDataList();
	}
	
	private void requestDataList(){
		refreshListview.resetPage();
		requestDataListNextPage();
	}
	
	private void requestDataListNextPage() {
		AppLog.log("requestDataList");
		// The page number sent is one past the list view's current page; for example, with page at
		// 2 this fetches page 3.
		ApiClient.getMallGoodsList(refreshListview.page + 1, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result result,
					String requestDesc) {
				getStatusTip().hideProgress();
				// Both the request flag and result.isOK() must hold before the cast. Otherwise the
				// list view gets a failure with a null list and isend false.
				if(success && result.isOK()) {
					GoodsListResult ret = (GoodsListResult) result;
					onReceiveDataList(success, ret.data.list, ret.data.is_end_page);
				} else {
					onReceiveDataList(false, null, false);
				}
			}
		});
	}
	
	private void onReceiveDataList(boolean success, List<GoodsListResult.Goods> datalist, boolean isend) {
		AppLog.log("onReceiveDataList "+success+", datalist " + datalist);
		refreshListview.onRequestComplete(success, isend, datalist);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode="+requestCode);
	}
}
