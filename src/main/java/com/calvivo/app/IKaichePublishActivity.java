/*
 * Publish form for the driver route type. It has no count field: type is set to ROUTE_TYPE_KAICHE
 * and every save publishes with a person count of 1.
 */
package com.calvivo.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.calvivo.android.R;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_ikaiche_publish)
@SuppressLint("SimpleDateFormat")
public class IKaichePublishActivity extends IRoutePublishActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initilize() {
		// Set before the shared setup runs, since super.onCreate calls this override.
		this.type = Constants.ROUTE_TYPE_KAICHE;
		super.initilize();
	}
	
	@OnClick(R.id.btnSave)
	private void onSaveClick(View v){
		AppLog.log("onSaveClick");
		
		// Fixed count of 1, as this layout has no count input.
		publishRoute(1);
	}

}
