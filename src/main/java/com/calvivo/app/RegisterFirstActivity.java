/*
 * First registration step: the user enters a phone number, asks for an SMS code through a
 * SendSmsCodeAction set up in registration mode, and types the code. Next checks both fields and
 * passes them to RegisterSecondActivity, started for a result, as the "param_phone" and
 * "param_code" extras.
 */
package com.calvivo.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.action.SendSmsCodeAction;
import com.calvivo.common.BroadcastController;
import com.calvivo.common.UIHelper;
import com.calvivo.common.UserCenter;
import com.calvivo.utils.StringUtils;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_register_first)
public class RegisterFirstActivity extends BaseActivity implements
		TextView.OnEditorActionListener {

	@ViewInject(R.id.login_account)
	private EditText mobileText;
	@ViewInject(R.id.edit_sms_code)
	EditText edit_sms_code;
	private InputMethodManager imm;
	@ViewInject(R.id.btn_send_code)
	TextView btn_send_code;

	@OnClick(R.id.rl_back)
	private void onBackClick(View view) {
		finish();
	}

	SendSmsCodeAction sendSmsAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Reads btn_send_code, so it has to run after super.onCreate has set up the annotated views.
	 */
	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		sendSmsAction = new SendSmsCodeAction(this);
		// The action gets the send button and the registration flag before any send tap can reach
		// it.
		sendSmsAction.button = btn_send_code;
		sendSmsAction.isRegister = true;
	}

	@OnClick(R.id.btn_send_code)
	private void onSendCodeClick(View view) {
		String mobile = mobileText.getText().toString();

		// An invalid number stops here, before any SMS code request is made.
		if (!StringUtils.isPhonenumberValid(mobile)) {
			UIHelper.showMessage(RegisterFirstActivity.this,
					getString(R.string.msg_phone_invalid));
			return;
		}

		sendSmsAction.sendSmsCode(mobile);
	}

	@OnClick(R.id.btn_submit)
	private void onNextClick(View view) {
		String phone = mobileText.getText().toString();
		String smscode = edit_sms_code.getText().toString();

		// Checks run in order, each with its own message and an early return: a blank phone gets
		// the empty message rather than the invalid one, and the code is only checked for being
		// non-empty, not for correctness.
		if (StringUtils.isEmpty(phone)) {
			UIHelper.showMessage(R.string.msg_phone_empty_error);
			return;
		}

		if (!StringUtils.isPhonenumberValid(phone)) {
			UIHelper.showMessage(R.string.msg_phone_invalid);
			return;
		}
		if (StringUtils.isEmpty(smscode)) {
			UIHelper.showMessage("请输入验证码");
			return;
		}

		Intent intent = new Intent(this, RegisterSecondActivity.class);
		intent.putExtra("param_phone", phone);
		intent.putExtra("param_code", smscode);

		// Request code 100; onActivityResult here only calls super, so the second step's result
		// triggers nothing in this class.
		startActivityForResult(intent, 100);
	}

	private void login(final String account, final String passwd) {
		final ProgressDialog dlg = showProgressDialog(getString(R.string.login_tips));
		if (dlg == null) {
			return;
		}

		UserCenter.login(this, account, passwd, new UserCenter.LoginCallback() {

			@Override
			public void onLoginFinish(boolean bSuccess, String nickname) {

				dlg.dismiss();
				if (bSuccess) {
					GlobalContext.account = account;
					onLoginSuccess();
				}
			}
		});
	}

	private void onLoginSuccess() {
		setResult(RESULT_OK);

		BroadcastController.sendUserChangeBroadcase(this);

		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("select_class_index", 0);
		startActivity(intent);

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Returns true only for the Done action so that action counts as handled; other actions
		// return false and keep their default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			handled = true;
		}
		return handled;
	}
}
