/*
 * Gives points to another account chosen by phone number. The save handler checks the phone, then
 * that the amount is not empty, and then asks for confirmation in a dialog naming both values.
 * Only the positive button calls doGiveScore, which submits through ApiClient.giveScore behind a
 * progress dialog and closes the screen on success.
 */
package com.calvivo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.StringUtils;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_score_give)
public class ScoreGiveActivity extends BaseActivity {
	
	@ViewInject(R.id.bonus_account)
	private EditText mBonusEditText;
	
	@ViewInject(R.id.bonus_count)
	private EditText mBonusCountEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView(){
	}
	
	@OnClick(R.id.btnLogin)
	private void onSaveClick(View view){
		// Both values are final so the dialog listener can still read them after onSaveClick has
		// returned.
		final String phone = mBonusEditText.getText().toString();
		final String score = mBonusCountEditText.getText().toString();
		
		if(!StringUtils.isPhonenumberValid(phone)) {
			UIHelper.showMessage(this, getString(R.string.msg_phone_invalid));
			return;
		}
		
		// Only emptiness is checked; the amount is sent as raw text, so the number format is left
		// to the server.
		if(StringUtils.isEmpty(score)) {
			UIHelper.showMessage(this, getString(R.string.msg_score_empty));
			return;
		}

		String message = "您确定要赠送" + score + "积分给" + phone + "吗？";
		// The helper builds the dialog with the cancel label, and the confirm button is added here
		// so that it alone starts the transfer.
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示", message, "取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doGiveScore(phone, score);
			}
		});
		dialog.show();
	}
	
	private void doGiveScore(String phone, String score) {
		final ProgressDialog dlg = showProgressDialog(getString(R.string.submitting_tips));
		ApiClient.giveScore(phone, score, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result result,
					String requestDesc) {
				// The dialog is closed on both outcomes. On failure the screen stays open, so the
				// user can change the input and confirm again.
				dlg.dismiss();
				if(success) {
					UIHelper.showMessage("赠送成功");
					finish();
				}
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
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

}
