/*
 * Base class for the main screen's tabs. It holds the MainActivity, taken from the constructor or,
 * from onActivityCreated on, from getActivity. It routes startActivity and startActivityForResult
 * through the configured slide-in transition. Its show hook, onFragmentWillShow, calls
 * resetFragment once after setNeedRefresh(true) and then clears the flag.
 */
package com.calvivo.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calvivo.android.R;
import com.calvivo.app.MainActivity;
import com.calvivo.common.AppConfig;
import com.calvivo.utils.AppLog;
import com.calvivo.views.StatusTip;

public class HomeTabFragment extends Fragment {
	StatusTip mStatusTip;

	public StatusTip getStatusTip() {
		// Built lazily on the first call, using whatever activity holds at that moment.
		if (mStatusTip == null)
			mStatusTip = new StatusTip(activity);

		return mStatusTip;
	}
	
	MainActivity activity;

	public HomeTabFragment() {
		
	}
	
	public HomeTabFragment(MainActivity activity) {
		this();
		this.activity = activity;
	}

	boolean isHttpLoading;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (MainActivity) getActivity();
	}
	
	/**
	 * The transition is overridden after the launch call so that it applies to the activity just
	 * started.
	 */
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (AppConfig.ENABLE_ACTIVITY_ANIMATION) {
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_no_anim);
		} 
	}
	
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (AppConfig.ENABLE_ACTIVITY_ANIMATION) {
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_no_anim);
		} 
	}
	
	boolean needReset = false;
	public void onFragmentWillShow(Object param){
		AppLog.log("onFragmentWillShow "+param + "; needRefresh="+needReset );
		if (isNeedReset()) {
			resetFragment();
			needReset = false;
		}
	}
	
	public void resetFragment() {
		
	}
	
	public boolean isNeedReset() {
		return needReset;
	}
	
	public void setNeedRefresh(boolean needRefresh) {
		this.needReset = needRefresh;
	}
	
}
