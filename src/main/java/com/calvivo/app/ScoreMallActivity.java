/*
 * Shows a paged list of mall goods with pull-to-refresh and auto load-more. Each request asks for
 * refreshListview.page + 1. Results go through onRequestComplete into the datalist that the
 * adapter and the list view share. Each successful response also carries notice messages, which
 * are joined into one line in txtNotice. Tapping the centre layout opens ScoreCenterActivity.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calvivo.adapter.MallGoodsAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.GoodsListResult;
import com.calvivo.bean.Result;
import com.calvivo.utils.AppLog;
import com.calvivo.views.PullDownRefreshListView;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
@ContentView(R.layout.activity_jifen_mall)
public class ScoreMallActivity extends BaseActivity {


	@ViewInject(R.id.refresh_listview)
    private PullDownRefreshListView refreshListview;
	@ViewInject(R.id.txtNotice)
	private TextView txtNotice;
	/**
	 * The same list instance is given to the adapter and the refresh view, so rows added by
	 * onRequestComplete show up without re-binding.
	 */
	private List<GoodsListResult.Goods> datalist;
	private MallGoodsAdapter adapter;
	private List<String> msglist;
	int noticeIndex;
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		datalist = new ArrayList<>();
		
		adapter = new MallGoodsAdapter(this, datalist);
		// Keeps the joined notices on a single horizontally scrolling line.
		txtNotice.setHorizontallyScrolling(true);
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
		
		getStatusTip().showProgress();
		requestDataList();
	}
	
	/**
	 * A pull-to-refresh resets the view's page counter, then requests the page after it.
	 */
	private void requestDataList() {
		refreshListview.resetPage();
		requestDataListNextPage();
	}
	
	private void requestDataListNextPage() {
		AppLog.log("requestDataList");
		
		ApiClient.getMallGoodsList(refreshListview.page + 1, new ApiClient.ApiResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, Result result, String msg) {
				getStatusTip().hideProgress();
				if(success && result.isOK()) {
					GoodsListResult ret = (GoodsListResult) result;
					// Every successful page replaces msglist, including load-more pages.
					msglist = ret.data.msg_list;
					onReceiveDataList(success, ret.data.list, ret.data.is_end_page);
				} else {
					// A failure passes a null list and a false end flag to the refresh view.
					onReceiveDataList(false, null, false);
				}
			}
		});
	}
	
	private void onReceiveDataList(boolean success, List<GoodsListResult.Goods> datalist, boolean isend) {
		AppLog.log("onReceiveDataList " + success + ", datalist " + datalist);
		refreshListview.onRequestComplete(success, isend, datalist);
		// Notices are rebuilt only when the list is non-empty; a missing or empty list keeps the
		// previous text.
		if(msglist != null && msglist.size() > 0) {
			noticeIndex = 0;
			refreshNotices();
		}
	}
	
	private void refreshNotices() {
		// Messages are joined with six spaces, so ["a","b"] becomes "a      b".
		String text = msglist.get(0);
		for(int i=1; i<msglist.size(); i++) {
			String msg = msglist.get(i);
			text += "      " + msg;
		}
		txtNotice.setText(text);
	}
	
	@OnClick(R.id.layout_center)
	private void onScoreCenterClick(View view) {
		Intent intent = new Intent(this, ScoreCenterActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * Only logs; no request code is handled here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		AppLog.log("onActivityResult requestCode=" + requestCode);
		
	}
	
}
