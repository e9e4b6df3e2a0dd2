package com.calvivo.app;

import android.view.View;

import com.calvivo.android.R;
import com.calvivo.common.UIHelper;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.event.OnClick;

/**
 * 注册完成: go on to the private info (ID) step with the registration token, or back to login.
 */
@ContentView(R.layout.activity_register_finish)
public class RegisterFinishActivity extends BaseActivity {

	@OnClick(R.id.btn_confirm)
	private void onConfirmClick(View v) {
		UIHelper.startActivity(this, RegisterPrivateInfoActivity.class, null);
	}

	@OnClick(R.id.btn_cancel)
	private void onCancelClick(View v) {
		UIHelper.goBackToLoginActivity(this);
	}
}
