/*
 * Publish form for shared taxi routes. It sets type to ROUTE_TYPE_HECHEN, requires a passenger
 * count, and hands the parsed count to publishRoute.
 */
package com.calvivo.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calvivo.android.R;
import com.calvivo.common.Constants;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_ihechen_publish)
@SuppressLint("SimpleDateFormat")
public class IHechenPublishActivity extends IRoutePublishActivity {
	
	@ViewInject(R.id.editPersonCount) protected EditText editPersonCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initilize() {
		// Must be set before super.initilize, which onCreate reaches through this override.
		this.type = Constants.ROUTE_TYPE_HECHEN;
		super.initilize();
	}
	
	@OnClick(R.id.btnSave)
	private void onSaveClick(View v){
		AppLog.log("onSaveClick");
		// Blank input is rejected with a message. Non-blank text goes through Integer.parseInt to
		// become personNum.
		if(TextUtils.isEmpty(editPersonCount.getText())){
			UIHelper.showMessage("请填写合乘人数");
			return;
		}
		
		publishRoute(Integer.parseInt(editPersonCount.getText().toString()));
	}

}
