/*
 * Lets the user type feedback text and send it with ApiClient.submitFeedback. A blocking progress
 * dialog is shown while the request runs, and the screen closes only after the server reports
 * success.
 */
package com.calvivo.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
	
	@ViewInject(R.id.editContent) EditText editContent;
	
	@OnClick(R.id.btnBack)
	private void onBackClick(View v){
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@OnClick(R.id.btn_save)
    private void nextStepClick(View v) {
        AppLog.log("confirm_reset_btn");
        String content = editContent.getText().toString();
        
        // Empty input stops here, so no dialog is shown and no request is made.
        if (TextUtils.isEmpty(content)) {
			UIHelper.showMessage("请填写内容");
			return;
		}

		// Declared final so the callback can dismiss it. It is dismissed on every outcome, success
		// or not.
		final ProgressDialog dlg = showProgressDialog(getString(R.string.submitting_tips));
       ApiClient.submitFeedback(content,new ApiClient.ApiResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, Result result, String errorMessage) {
				dlg.dismiss();
				// Both the transport flag and result.isOK() must hold. Because && short-circuits,
				// result is never read when success is false. On any failure the screen stays open
				// with the typed text still there.
				if(success && result.isOK()){
					UIHelper.showMessage("提交成功！");
					finish();
				}
			}
		});
        
    }

}
