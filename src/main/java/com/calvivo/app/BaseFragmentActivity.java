/*
 * Records the resumed activity in GlobalContext.curActivity and clears it on pause, with none of
 * BaseActivity's other helpers.
 */
package com.calvivo.app;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
	
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalContext.curActivity = this;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		GlobalContext.curActivity = null;
	}
}
