package com.calvivo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvivo.android.R;
import com.calvivo.common.UIHelper;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

/**
 * 信息提交成功，等待审核. A car owner (registration token ending in "@1", see RegisterResult) may go
 * on to the car info; everyone may go back to login.
 */
@ContentView(R.layout.activity_register_success)
public class RegisterSuccessActivity extends BaseActivity {

	@ViewInject(R.id.btn_next)
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String token = GlobalContext.registerToken;
		btn_next.setVisibility(token != null && token.endsWith("@1") ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.btn_next)
	private void onNextClick(View v) {
		UIHelper.startActivity(this, MyCarPublicInfoActivity.class, null);
	}

	@OnClick(R.id.btn_finish)
	private void onFinishClick(View v) {
		UIHelper.goBackToLoginActivity(this);
	}
}
