/*
 * Lists the matches for one published route, chosen by the routeId extra, with pull-to-refresh and
 * automatic load-more. A reload starts from the first page and can come from a pull, from a push
 * broadcast of type 3 to 6, or from a timer every 10 seconds. The datalist instance is shared with
 * the list view and the adapter: responses are appended through onRequestComplete, and a
 * first-page response clears the old rows first.
 */
package com.calvivo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvivo.adapter.MessageDetailKaicheAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.PublishedRoutesResult;
import com.calvivo.bean.Result;
import com.calvivo.bean.RouteMatchListResult;
import com.calvivo.common.AppReceiverManager;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;
import com.calvivo.views.PullDownRefreshListView;
import com.lordador.coreutils.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_message_detail_list)
public class MessageDetailKaicheActivity extends BaseActivity {
	
	/**
	 * One list instance is shared with the list view and the adapter, so it must be cleared in
	 * place and never reassigned.
	 */
	protected List<RouteMatchListResult.RouteMatch> datalist;
	private MessageDetailKaicheAdapter adapter;
	protected PullDownRefreshListView refreshListview;
	
	protected int type = Constants.ROUTE_TYPE_KAICHE;
	
	protected String routeId;
	
	private TextView txtTitle;
	
	Timer timer;
	TimerTask task;
	
	PublishedRoutesResult.PublishedRoute route;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		refreshListview =(PullDownRefreshListView) findViewById(R.id.refresh_listview);
		txtTitle = (TextView)findViewById(R.id.title);

		datalist = new ArrayList<RouteMatchListResult.RouteMatch>();
		// The list view is bound to the list before initView, so the first response already has a
		// target.
		refreshListview.setDatalist(datalist);
		
		this.initView();
	}
	

	
	protected void initView() {
		
		AppLog.log("MessageDetailKaicheActivity initFragment");
		type = getIntent().getIntExtra("type", Constants.ROUTE_TYPE_KAICHE);
		routeId = getIntent().getStringExtra("routeId");
		route = (PublishedRoutesResult.PublishedRoute)getIntent().getSerializableExtra("route");
		
		adapter = new MessageDetailKaicheAdapter(this,datalist);
		// The adapter gets the route, its type and its id so it can render each match against the
		// route it belongs to.
		adapter.route = route;
		adapter.type = type;
		adapter.routeId = routeId;
		refreshListview.setAdapter(adapter);
		
		refreshListview.setAutoLoadMore(true);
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
        
        requestMessages();
        
        AppReceiverManager.registerReceiver(this, "broadcast.push.receive", new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent intent) {
				AppLog.log("requestMessages receive push msg...");
			    // The push extra must be a numeric string. A missing or non-numeric value makes
			    // parseInt throw NumberFormatException.
			    int type = Integer.parseInt( intent.getStringExtra("type") );
			    if( type == 3 || type == 4 || type == 5 || type == 6 ){
			    	requestMessages();
			    }
			}
		});
        
        startNewMessageTimer();
	}
	
	@Override
    public void onDestroy(){
        super.onDestroy();
        if( timer != null ){
        	timer.cancel();
        }
    }
	
	
	public void startNewMessageTimer(){
		task = new TimerTask() {
            @Override  
            public void run() {
        		requestNewMessages();
            }  
        };
        timer = new Timer();  
        // The first run comes after 10 seconds and then repeats every 10 seconds on the Timer's
        // own thread. onDestroy cancels it.
        timer.schedule(task, 10000,10000);  
    }
	
	public void requestNewMessages(){
		// The reload touches views, so it moves from the timer thread to the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				requestMessages();
			}
		});
	}
	
	public void requestMessages(){
		AppLog.log("requestMessages");
		// A reload always starts again from the beginning instead of appending to the current
		// page.
		refreshListview.resetPage();
		// The spinner shows only while the list is empty, so the periodic refreshes of a filled
		// list stay silent.
		if( datalist.size() == 0 ){
			getStatusTip().showProgress();
		}
		requestMessagesNextPage();
	}		
	
	protected void requestMessagesNextPage(){
		AppLog.log("requestMessagesNextPage");
		
		// The page requested is one past the list view's current page.
		ApiClient.getRouteMatchList(routeId,refreshListview.page+1, new ApiClient.ApiResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, Result result, String error) {
				getStatusTip().hideProgress();
				
				refreshListview.setVisibility(View.VISIBLE);
				getStatusTip().hideProgress();
				if (success && result.isOK()) {
					RouteMatchListResult ret = (RouteMatchListResult)result;
					// A successful response with no data counts as success with no rows and does
					// not end the paging.
					if( ret.data != null ){
						onReceiveRoutes(success, ret.data.is_end_page, ret.data.list);						
					}else{
						onReceiveRoutes(success, false, null);
					}
				}else{
					onReceiveRoutes(false, false, null);
				}
			}
		});
	}
	
	/**
	 * The datalist parameter shadows the field; this.datalist is the shared list.
	 */
	private void onReceiveRoutes(final boolean success,boolean isendpage, final List<RouteMatchListResult.RouteMatch> datalist){
		AppLog.log("onReceiveRoutes " + success + ", datalist " + datalist);
		// A response that arrives while page is still 0 is a first-page reload, so the old rows
		// are dropped before the new ones are added.
		if( refreshListview.page == 0 ){
			this.datalist.clear();
		}
		refreshListview.onRequestComplete(success, isendpage,datalist);
	}
	
	@Override
	public void onActivityResult(int rc, int rs, Intent data) {
		AppLog.log("onActivityResult requestCode=" + rc);
	}

}
