/*
 * Collects a phone number and password, validates them and signs in through UserCenter. When
 * UserCenter.getAccountInfo returns a saved pair, it fills both fields and logs in at once.
 * Success records the account in GlobalContext, broadcasts a user change, opens MainActivity and
 * closes this screen; a "broadcast.login" broadcast also closes it. Login can be started by the
 * login button or the keyboard's Done action, and both go through checkLogin. Leaving the account
 * field with a valid number loads that account's stored avatar.
 */
package com.calvivo.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.store.AccountHistoryItem;
import com.calvivo.app.store.AppDatabase;
import com.calvivo.common.AppReceiverManager;
import com.calvivo.common.BroadcastController;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.common.UserCenter;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.StringUtils;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements TextView.OnEditorActionListener {

	@ViewInject(R.id.login_account)
	private EditText mAccountEditText;
	@ViewInject(R.id.login_pwd)
	private EditText mPasswordEditText;
	private TextWatcher textWatcher;
	@ViewInject(R.id.imgHead)
	private ImageView imgHeadLogin;
	private String NameValue = null;
	
	private InputMethodManager imm;

	@OnClick(R.id.btn_back)
	private void onBackClick(View view) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		mAccountEditText.addTextChangedListener(textWatcher);
		mPasswordEditText.addTextChangedListener(textWatcher);
		mPasswordEditText.setOnEditorActionListener(this);

		mAccountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				AppLog.log("mAccountEditText onFocusChange");
				// The avatar lookup runs only when the account field loses focus and holds a valid
				// phone number. It also needs a history row with a non-empty head_pic, so unknown
				// numbers keep the current image.
				if (!hasFocus) {
					String phone = mAccountEditText.getText().toString();
					// 校验是否合法的手机号
					if (StringUtils.isPhonenumberValid(phone)) {

						AccountHistoryItem item = AppDatabase.getInstance().getAccountHistoryItem(
								phone);
						if (item != null && !TextUtils.isEmpty(item.head_pic)) {
							// 加载头像图片
							ImageViewHelper.loadImage(imgHeadLogin, item.head_pic, false);
						}
					}
				}
			}
		});
		 String[] accountInfo = UserCenter.getAccountInfo();
		 if (accountInfo != null) {
			 // Index 0 is used as the account and index 1 as the password; the login starts
			 // without going through checkLogin's validation.
			 mAccountEditText.setText(accountInfo[0]);
			 mPasswordEditText.setText(accountInfo[1]);
			 login(accountInfo[0], accountInfo[1]);
		 }

		// Any "broadcast.login" broadcast closes this screen, whichever screen sent it.
		AppReceiverManager.registerReceiver(this, "broadcast.login", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		});
	}

	private void checkLogin() {
		String mobile = mAccountEditText.getText().toString();
		String passwd = mPasswordEditText.getText().toString();
		// The checks run in a fixed order: empty phone, then invalid phone, then empty password.
		// Only the first failure is reported, and login starts only when all three pass.
		if (StringUtils.isEmpty(mobile)) {
			UIHelper.showMessage(this, getString(R.string.msg_phone_empty_error));
		} else if (!StringUtils.isPhonenumberValid(mobile)) {
			UIHelper.showMessage(this, getString(R.string.msg_phone_invalid));
		} else if (StringUtils.isEmpty(passwd)) {
			UIHelper.showMessage(this, getString(R.string.msg_need_pwd));
		} else {
			login(mobile, passwd);
		}
	}

	private void login(final String account, final String passwd) {
		final ProgressDialog dlg = showProgressDialog(getString(R.string.login_tips));

		// If no progress dialog is returned, no login request is made.
		if (dlg == null) {
			return;
		}

		UserCenter.login(this, account, passwd, new UserCenter.LoginCallback() {
			@Override
			public void onLoginFinish(boolean success, String info) {
				// The dialog is dismissed on both outcomes. On failure nothing else happens: info
				// is ignored and the user stays on this screen with the fields intact.
				dlg.dismiss();
				if (success) {
					GlobalContext.account = account;
					onLoginSuccess();
				}
			}
		});
	}

	private void onLoginSuccess() {
		// RESULT_OK goes to whichever activity started this one for a result, before MainActivity
		// is opened and this screen finishes.
		setResult(RESULT_OK);
		BroadcastController.sendUserChangeBroadcase(this);
		Intent intent = new Intent(this, MainActivity.class);
    	// Asks MainActivity to open at index 0.
    	intent.putExtra("select_class_index", 0);
    	startActivity(intent);
		finish();
	}

	@OnClick(R.id.need_login)
	private void loginClick(View view) {
		AppLog.log("loginClick");
		
		// The keyboard is hidden before validation, so any message from checkLogin is not covered
		// by it.
		imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
		checkLogin();
	}

	@OnClick(R.id.btnRegister)
	private void onRegisterClick(View view) {		
		AppLog.log("onRegisterClick");
		Intent intent = new Intent(this, RegisterFirstActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.btnResetpwd)
	private void resetPasswordClick(View view) {		
		AppLog.log("resetPasswordClick");
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		startActivity(intent);
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 paired with result code 2 fills the account field from the
		// "NameValue" extra; other results and a null Intent are ignored.
		if (requestCode == 1 && resultCode == 2) {
			if (data != null) {
				NameValue = data.getStringExtra("NameValue");
				mAccountEditText.setText(NameValue);
			}
		}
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
		// Done on the password field validates and logs in. Returning true consumes the action,
		// while other IME actions return false and keep their default behaviour.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			checkLogin();
			imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
			handled = true;
		}

		return handled;
	}

}
