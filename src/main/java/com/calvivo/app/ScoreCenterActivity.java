/*
 * Opens the points center page, whose two buttons start either the saved-address list or the
 * points-mall order list. initView is called from onCreate but its body is empty.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvivo.android.R;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.event.OnClick;

/**
 * <h1>积分中心主页</h1>
 */
@ContentView(R.layout.activity_score_center)
public class ScoreCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView(){
	}
	
	@OnClick(R.id.btnAddress)
	private void onAddressClick(View view){
		Intent intent = new Intent(this, MyCommonAddressActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.btnMyOrders)
	private void onMyOrdersClick(View view){
		Intent intent = new Intent(this, ScoreMallOrdersActivity.class);
		startActivity(intent);
	}
}
