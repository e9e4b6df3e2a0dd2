/*
 * Changes the login password. On the confirm click it reads three fields (current, new and repeat)
 * and checks that the last two match. It then calls ApiClient.modifyPassword with a progress
 * dialog that stays up until the callback runs. After a successful response it updates the stored
 * password for GlobalContext.account and closes the page. After a failed one it only dismisses the
 * dialog, leaving the page open with the typed values.
 */
package com.calvivo.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.calvivo.common.UserCenter;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

//修改登录密码页面
@ContentView(R.layout.activity_modify_pwd)
public class ModifyPasswordActivity extends BaseActivity {
	
	@ViewInject(R.id.txt_pwd1)
	EditText login_pwd1;
	
	@ViewInject(R.id.txt_pwd2)
	EditText login_pwd2;
	
	@ViewInject(R.id.txt_pwd3)
	EditText login_pwd3;

	@OnClick(R.id.icon_back)
	private void onBackClick(View view) { 
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
	@OnClick(R.id.confirm_reset_btn)
	private void nextStepClick(View view) {
		AppLog.log("confirm_reset_btn");
		// Values are used exactly as typed, with no trimming, so spaces count as part of each
		// password.
		String oldPwd = login_pwd1.getText().toString();
		String newPwd = login_pwd2.getText().toString();
		String confirmPwd = login_pwd3.getText().toString();
		// Only the new password and its repeat are compared. The current password (oldPwd) is sent
		// unchecked, and two empty new fields count as matching.
		if (!newPwd.equals(confirmPwd)) {
			UIHelper.showMessage(this, getString(R.string.msg_pwds_not_uniform));
		} else {
			// The dialog is held in a final local so the anonymous callback can dismiss it
			// whatever the outcome.
			final ProgressDialog dlg = showProgressDialog(getString(R.string.submitting_tips));
			ApiClient.modifyPassword(oldPwd, newPwd, new ApiClient.ApiResultCallback() {
				@Override
				public void onRequestFinish(boolean ok, Result apiResult, String apiErrMsg) {
					dlg.dismiss();
					// ok alone is not enough: the request must finish and the server's Result must
					// also report success before anything is stored.
					if (ok && apiResult.isOK()) {
						// The saved account follows the change, for the next automatic login.
						UserCenter.savePassword(GlobalContext.account, newPwd);
						UIHelper.showMessage("密码修改成功！");
						ModifyPasswordActivity.this.finish();
					}
				}
			});
		}
	}	
}
