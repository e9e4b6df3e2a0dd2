/*
 * Sends an SMS verification code and turns the button into a countdown. The button field must be
 * set before sendSmsCode, which disables the button, sends the request and starts the timer on
 * success. The timer callback shows the count left and re-enables the button when the count runs
 * out.
 */
package com.calvivo.app.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.CustomTimer;
import com.calvivo.utils.StringUtils;

public class SendSmsCodeAction {
	private Activity activity;
	public TextView button;
	public boolean isRegister = true;
	final CustomTimer timer = new CustomTimer();
	final int totalSenonds = 60;

	public SendSmsCodeAction(Activity activity) {
		this.activity = activity;
	}

	private void initCodeTimer() {
		// The callback is installed only once, and later sends reuse it.
		if (timer.getCallback() == null) {
			timer.setCallback(new CustomTimer.CustomTimerCallback() {
				@Override
				public void onTimer(int timerCount) {
					// For example, a timerCount of 15 shows 45; at 60 or more the label goes back
					// to 获取 and the timer stops.
					int left = totalSenonds - timerCount;
					if (left <= 0) {
						button.setText("获取");
						button.setClickable(true);
						timer.stop();
					} else {
						button.setText(left + "");
					}
				}
			});
		}
	}

	public void sendSmsCode(String mobile) {
		if (!StringUtils.isPhonenumberValid(mobile)) {
			// An invalid number only shows a message, leaving the button and the timer untouched.
			UIHelper.showMessage(R.string.msg_phone_empty_error);
		} else {
			initCodeTimer();
			button.setClickable(false);
			final ProgressDialog dlg = UIHelper.showProgressDialog(activity, activity.getString(R.string.loading_tips));
			
			ApiClient.sendSmsCode(mobile, isRegister, new ApiClient.ApiResultCallback() {
				@Override
				public void onRequestFinish(boolean requestSuc, Result result,
						String errorMessage) {
					dlg.dismiss();
					if (requestSuc) {
						UIHelper.showMessage(R.string.msg_sms_code_sent);
						timer.start(1000);
					} else {
						// A failed request re-enables the button without starting the countdown.
						button.setClickable(true);
					}
				}
			});
		}
	}
}
