/*
 * Comment screen for hechen orders; it sets the hechen layout and route type and leaves loading,
 * rating and submission to OrderCommentBaseActivity.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;

import com.calvivo.android.R;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;

@ContentView(R.layout.activity_order_comment_hechen)
public class OrderCommentHechenActivity extends OrderCommentBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the type is already set when the base loads the order
		// and builds its views.
		type = Constants.ROUTE_TYPE_HECHEN;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		AppLog.log("OrderCommentDacheActivity initFragment");
		super.initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode=" + requestCode);
	}
}
