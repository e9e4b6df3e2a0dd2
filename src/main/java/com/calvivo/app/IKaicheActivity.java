/*
 * Map screen titled "我开车", built on RouteMapActivity with its own marker icons. After
 * checkAddresses passes, it sends address texts, coordinates and the same-city flag to
 * IKaichePublishActivity for a result. A RESULT_OK reply means the route was published, and this
 * screen then finishes too. The extra keys match those read in IRoutePublishActivity.initilize.
 */
package com.calvivo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvivo.android.R;
import com.calvivo.app.location.RouteMapActivity;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.event.OnClick;

/**
 * 我开车
 *
 */
public class IKaicheActivity extends RouteMapActivity {

	@OnClick(R.id.btnBack)
	private void onBackClick(View v){
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Set before super.onCreate so the parent already has them when it builds the map.
		icon_start = R.drawable.icon__qi_lu;
		icon_end = R.drawable.icon__zhong_lu;
		
		super.onCreate(savedInstanceState);

		titleView.setText("我开车");
		
		initView();
	}
	
	
	private void initView(){
		button_publish.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onPublishClick(v);
			}
		});
	}
	
	private void onPublishClick(View v){
		
		if(!checkAddresses()){
			return;
		}
		
		Intent intent = new Intent(this, IKaichePublishActivity.class);
		intent.putExtra("start_address", txt_start_address.getText());
		intent.putExtra("end_address", txt_end_address.getText());
		// Latitude at [0] and longitude at [1], sent under the *_lat and *_lon keys.
		double[] start = convertLocation(geo_start);
		double[] end = convertLocation(geo_end);
		intent.putExtra("start_lat", start[0]);
		intent.putExtra("start_lon", start[1]);
		intent.putExtra("end_lat", end[0]);
		intent.putExtra("end_lon", end[1]);
		intent.putExtra("issamecity", getIsSameCity());
		startActivityForResult(intent, Constants.REQUEST_CODE_PUBLISH);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		AppLog.log("onActivityResult requestCode="+requestCode);
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful publish returns RESULT_OK, so this screen closes only in that case.
		if(requestCode == Constants.REQUEST_CODE_PUBLISH && resultCode == RESULT_OK){
			finish();
		}
	}
}
