/*
 * Base for the order list pages. It holds the pull-to-refresh list view that subclasses fill, a
 * default layout, and the onSelect and requestDataList hooks that OrderFragment calls. onSelect
 * loads only a page that has not loaded yet. requestDataList is empty here, and subclasses
 * override it with the real request.
 */
package com.calvivo.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvivo.android.R;
import com.calvivo.app.BaseFragment;
import com.calvivo.utils.AppLog;
import com.calvivo.views.SwipePullDownRefreshListView;

public class OrderListBaseFrame extends BaseFragment {
	
	/**
	 * Set in onCreateView and read by onSelect and by subclass loaders, so it is null until the
	 * view exists.
	 */
	protected SwipePullDownRefreshListView refreshListview;
	  
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.log("MessagesBaseFrame onActivityCreated");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Subclasses inflate their own layout and set refreshListview themselves.
		View ret = inflater.inflate(R.layout.messages_fragment, null);
		refreshListview = (SwipePullDownRefreshListView)ret.findViewById(R.id.refresh_listview);
		return ret;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppLog.log("MessagesBaseFrame onViewCreated");
	}
	
	public void onSelect() {
		AppLog.log("MessagesBaseFrame onStart");
		// A loadingTimes of 0 means this page has not loaded, so the first visit loads it and
		// later visits keep the rows already shown.
		if(refreshListview.loadingTimes == 0) {
			  requestDataList();
		}
	}
	
	protected void requestDataList() {
		
	}
}
