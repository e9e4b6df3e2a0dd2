/*
 * Resets an account password from a mobile number, an SMS code and a new password typed twice.
 * onCreate builds a SendSmsCodeAction, and the send-code button passes it a validated number. The
 * submit handler checks the number, then the code, then that both passwords match, and stops with
 * a message at the first failure. Only after all three checks does it call ApiClient.resetPassword
 * behind a progress dialog; on success the activity returns RESULT_OK and closes.
 */
package com.calvivo.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.action.SendSmsCodeAction;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.StringUtils;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_reset_pwd)
public class ResetPasswordActivity extends BaseActivity {
	
	@ViewInject(R.id.txtPwd)
	EditText	txtPwd;
	
	@ViewInject(R.id.txtPwd2)
	EditText	txtPwd2;
	
	@ViewInject(R.id.btn_send_code)
	TextView	btn_send_code;
	
	@ViewInject(R.id.edit_sms_code)
	EditText	edit_sms_code;
	
	@ViewInject(R.id.mobile_number)
	EditText	mobileText;
	
	SendSmsCodeAction	sendSmsAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sendSmsAction = new SendSmsCodeAction(this);
		// The action is given the send-code button itself, so it can act on that view when it
		// sends a code.
		sendSmsAction.button = btn_send_code;
		sendSmsAction.isRegister = false;
	}
	
	@OnClick(R.id.btn_send_code)
	private void onSendCodeClick(View view) {
		String mobile = mobileText.getText().toString();
		// The same phone check runs again on submit, because the number field can be edited after
		// a code was sent.
		if(!StringUtils.isPhonenumberValid(mobile)) {
			UIHelper.showMessage(this, getString(R.string.msg_phone_invalid));
			return;
		}
		sendSmsAction.sendSmsCode(mobile);
	}
	

	@OnClick(R.id.btnLogin)
	private void nextStepClick(View view){
		AppLog.log("nextStepClick");
		
		String mobile = mobileText.getText().toString();
		if (!StringUtils.isPhonenumberValid(mobile)) {
			UIHelper.showMessage(this, getString(R.string.msg_phone_invalid));
			return;
		}
		
		String code = edit_sms_code.getText().toString();
		if(TextUtils.isEmpty(code)){
			UIHelper.showMessage(this, "请输入验证码");
			return;
		}
		
		String pwd = txtPwd.getText().toString();
		String pwd2 = txtPwd2.getText().toString();
		// Only equality is checked, so two empty passwords pass and are sent as they are.
		if(!pwd.equals(pwd2)){
			UIHelper.showMessage(this, getString(R.string.msg_pwds_not_uniform));
			return;
		}
		
		final ProgressDialog dlg = showProgressDialog(getString(R.string.loading_tips));
		ApiClient.resetPassword(mobile, pwd, code, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result result,
					String requestDesc) {
				// The dialog is closed on both outcomes; on failure the form stays open with its
				// input for another try.
				dlg.dismiss();
				if(success) {
					onResetPasswordSuccess();
				}
			}
		});
	}
	
	private void onResetPasswordSuccess() {
		UIHelper.showMessage(this, R.string.msg_reset_pwd_success);
		// RESULT_OK tells the caller the reset worked, and finishActivity(100) closes any activity
		// this one started with request code 100 before it finishes itself.
		setResult(RESULT_OK);
		finishActivity(100);
		ResetPasswordActivity.this.finish();
	}

}
