package com.calvivo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.common.AppGlobal;
import com.calvivo.common.UIHelper;
import com.calvivo.common.UserCenter;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

/**
 * 设置: change the password, send feedback, see the version, log out. After a logout the screen
 * returns RESULT_OK, on which MineFragment goes back to the home tab.
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.txtVersion)
	private TextView txtVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = "V" + GlobalContext.getApp().getPackageInfo().versionName;
		// Set by the update check in MainActivity when a newer version exists.
		if (AppGlobal.newversion != null) {
			version += "（有新版本" + AppGlobal.newversion + "）";
		}
		txtVersion.setText(version);
	}

	@OnClick(R.id.cell_modify_pwd)
	private void onModifyPwdClick(View v) {
		UIHelper.startActivity(this, ModifyPasswordActivity.class, null);
	}

	@OnClick(R.id.cell_suggestion)
	private void onSuggestionClick(View v) {
		UIHelper.startActivity(this, FeedbackActivity.class, null);
	}

	@OnClick(R.id.btn_logout)
	private void onLogoutClick(View v) {
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提示", "确定要退出登录吗？", "取消");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UserCenter.logout(false);
				setResult(RESULT_OK);
				finish();
			}
		});
		dialog.show();
	}
}
