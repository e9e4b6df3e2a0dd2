/*
 * Order detail screen for ROUTE_TYPE_HECHEN, with its own layout; OrderDetailBaseActivity does the
 * loading, drawing and button handling, and the overrides below just log and delegate.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;

import com.calvivo.android.R;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;

@ContentView(R.layout.activity_order_detail_hechen)
public class OrderDetailHechenActivity extends OrderDetailBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Has to precede super.onCreate, which calls initView and starts the first load.
		super.type = Constants.ROUTE_TYPE_HECHEN;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		AppLog.log("OrderDetailHechenActivity initFragment");
		super.initView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode=" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
