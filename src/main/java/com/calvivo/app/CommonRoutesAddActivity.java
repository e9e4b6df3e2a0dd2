/*
 * Reuses the route map screen to save a common route instead of publishing a trip. It retitles the
 * screen, swaps the start and end markers, and turns the publish button into a save button. Saving
 * requires both map points, converts them to coordinates and computes the distance in kilometres.
 * It also needs checkAddresses() to pass before posting with ApiClient.addCommonRoute. On success
 * it returns RESULT_OK, which CommonRoutesActivity uses to reload its list.
 */
package com.calvivo.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.location.AppLocation;
import com.calvivo.app.location.RouteMapActivity;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.lordador.coreutils.view.annotation.event.OnClick;

public class CommonRoutesAddActivity extends RouteMapActivity {

	@OnClick(R.id.back_btn)
	private void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("添加路线");
		icon_start = R.drawable.icon_qidiant;
		icon_end = R.drawable.icon_zhongdiant;
		
		button_publish.setText("保存");
		button_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPublishClick(v);
			}
		});
	}
	
	private void onPublishClick(View view) {
		GeoPoint startPoint = geo_start;
		GeoPoint endPoint = geo_end;
		// Both endpoints must be chosen on the map before anything else runs; otherwise the user
		// is prompted and nothing is sent.
		if (startPoint == null || endPoint == null) {
			UIHelper.showMessage("请选择起始点");
			return;
		}
		
		//计算起始点距离
		double[] p1 = convertLocation(startPoint);
		double[] p2 = convertLocation(endPoint);
		// Divides the getDistance result by 1000, which gives kilometres according to the inline
		// note. For example, 2500 becomes 2.5.
		float distance = (float) (AppLocation.getDistance(p1[0], p1[1], p2[0], p2[1]) / 1000f);//单位为公里
		if (checkAddresses()) {
			// The same-city flag arrives as an int, and only the value 1 counts as true.
			boolean isSameCity = getIsSameCity() == 1;
			final ProgressDialog dlg = showProgressDialog(getString(R.string.submitting_tips));
			ApiClient.addCommonRoute(start_address, end_address,
					p1[0], p1[1], p2[0], p2[1], distance, isSameCity,
					new ApiClient.ApiResultCallback() {
						
						@Override
						public void onRequestFinish(boolean success, Result result,
								String msg) {
							// The progress dialog is closed whether or not the request succeeded.
							// On failure the user simply stays on this screen.
							dlg.dismiss();
							if (success) {
								onSaveRouteSuccess();
							}
						}
					});
		}
	}
	
	private void onSaveRouteSuccess() {
		UIHelper.showMessage("添加成功！");
		// RESULT_OK answers request code 100 in CommonRoutesActivity and makes it refetch the
		// route list.
		setResult(RESULT_OK);
		finish();
	}
	
}
