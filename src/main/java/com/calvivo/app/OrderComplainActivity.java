/*
 * Lets the user write a complaint about one order and send it: the order id comes from the
 * launching intent, and the Next button checks the text, asks for confirmation, then submits
 * through ApiClient.submitOrderComplain behind a progress dialog and closes the screen once the
 * server accepts it.
 */
package com.calvivo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.api.ApiClient.ApiResultCallback;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_order_complain)
public class OrderComplainActivity extends BaseActivity {

	@ViewInject(R.id.editContent)
	EditText editContent;

	String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; getStringExtra gives null if the caller did not put "order_id", and that
		// value is what gets submitted.
		order_id = getIntent().getStringExtra("order_id");
	}

	@OnClick(R.id.nextButton)
	private void nextStepClick(View view) {

		AppLog.log("confirm_reset_btn");
		final String content = editContent.getText().toString();
		// Only zero-length text is rejected; text made only of spaces passes.
		if (TextUtils.isEmpty(content)) {
			UIHelper.showMessage("请填写内容");
			return;
		}

		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示",
				"是否确认提交投诉？", "取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				final ProgressDialog dlg = showProgressDialog(getString(R.string.submitting_tips));
				ApiClient.submitOrderComplain(order_id, content,
						new ApiResultCallback() {

							@Override
							public void onRequestFinish(boolean bSuccess,
									Result ret, String msg) {
								dlg.dismiss();

								// On a failed request or a not-OK result only the progress dialog
								// is closed, so the text stays for another try.
								if (bSuccess && ret.isOK()) {
									UIHelper.showMessage(R.string.msg_submit_complain_ok);
									finish();
								}
							}
						});
			}
		});
		dialog.show();
	}
}
