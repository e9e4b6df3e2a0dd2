/*
 * Map screen titled "我搭车", built on RouteMapActivity. Once checkAddresses passes, it packs both
 * address texts, coordinates and the same-city flag into extras and opens IDachePublishActivity
 * for a result. When that screen returns RESULT_OK, this screen finishes too. The extra keys must
 * match the ones read in IRoutePublishActivity.initilize.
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

public class IDacheActivity extends RouteMapActivity {

	@OnClick(R.id.btnBack)
	private void onBackClick(View v){
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleView.setText("我搭车");
		
		initView();
	}
	
	
	private void initView(){
		// button_publish comes from RouteMapActivity, so the listener is attached after
		// super.onCreate has set up the views.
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
		
		Intent intent = new Intent(this, IDachePublishActivity.class);
		intent.putExtra("start_address", txt_start_address.getText());
		intent.putExtra("end_address", txt_end_address.getText());
		// convertLocation returns a two-element array, sent as [0] latitude and [1] longitude.
		double[] start = convertLocation(geo_start);
		double[] end = convertLocation(geo_end);
		intent.putExtra("start_lat", start[0]);
		intent.putExtra("start_lon", start[1]);
		intent.putExtra("end_lat", end[0]);
		intent.putExtra("end_lon", end[1]);
		intent.putExtra("issamecity", getIsSameCity());
		// Uses the same request code that onActivityResult checks before closing this screen.
		startActivityForResult(intent, Constants.REQUEST_CODE_PUBLISH);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		AppLog.log("onActivityResult requestCode="+requestCode);
		
		// The superclass handles the result first, so RouteMapActivity still sees any request
		// codes of its own.
		super.onActivityResult(requestCode, resultCode, data);
		
		// The publish screen calls setResult(RESULT_OK) only after a successful publish. Back or a
		// failed publish therefore returns the user to this map.
		if(requestCode == Constants.REQUEST_CODE_PUBLISH && resultCode == RESULT_OK){
			finish();
		}
	}
}
