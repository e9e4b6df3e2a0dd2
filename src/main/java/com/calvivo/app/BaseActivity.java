/*
 * Base activity for screens that use annotation-driven view injection. It records the foreground
 * activity in GlobalContext.curActivity while resumed. It keeps at most one managed dialog,
 * tracked by managedDialog and managedDialogId, which showProgressDialog replaces and
 * dismissDialog clears. Starting an activity for a result and finishing both apply slide
 * animations when AppConfig enables them. A child screen that returns RESULT_FINISH_LAST makes
 * this screen finish too, which lets a chain of screens close together.
 */
package com.calvivo.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.calvivo.android.R;
import com.calvivo.common.AppConfig;
import com.calvivo.common.AppReceiverManager;
import com.calvivo.utils.AppLog;
import com.calvivo.views.StatusTip;
import com.lordador.coreutils.ViewUtils;

public class BaseActivity extends FragmentActivity {
	protected static final int DLG_LEVEL_LIST = 0xFA02;
	protected static final int DLG_PROGRESS = 0xFA05;
	protected static final int DLG_MESSAGE = 0xFA06;
	protected static final int DLG_SIMPLE = 0xFA07;
	protected static final int DLG_LOGIN = 0xFA10;
	protected static final int DLG_SIGNUP = 0xFA11;
	
	protected boolean isDestoryed;
	StatusTip mStatusTip;
	//设置dialog
	protected Dialog managedDialog;
	protected int managedDialogId = 0;
	protected String dlgProgressTitle;
	protected String dlgTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses such as CommonRoutesActivity get their @ContentView layout and @ViewInject
		// fields from this call. addBackClick runs after it so that findViewById can locate
		// icon_back in the injected layout.
		ViewUtils.inject(this);
		addBackClick();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalContext.curActivity = this;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		GlobalContext.curActivity = null;
	}
	
	@Override
	protected void onDestroy() {
		// Must run before isDestoryed is set, because dismissDialog does nothing once the flag is
		// true, and the managed dialog would otherwise stay attached to a dead window.
		dismissDialog();
		isDestoryed = true;
		super.onDestroy();
		AppReceiverManager.clearReceivers(this);
	}
	
	/**
	 * Gives any layout that contains an icon_back view a back action. Layouts without that view
	 * are skipped silently.
	 */
	protected void addBackClick() {
		View icon_back = findViewById(R.id.icon_back);
        if (icon_back != null) {
        	icon_back.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				finish();
    			}
    		});
        }
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (AppConfig.ENABLE_ACTIVITY_ANIMATION) {
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_no_anim);
		}
	}
	
	public void finishNoAnim(){
		super.finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void finish() {
		super.finish();
		if (AppConfig.ENABLE_ACTIVITY_ANIMATION) {
			overridePendingTransition(0, R.anim.activity_right_out);
		}
	}
	
	public StatusTip getStatusTip() {
		if(mStatusTip == null) {
			mStatusTip = new StatusTip(this);
		}
		return mStatusTip;
	}
	
	/**
	 * Returns null once the activity is destroyed. Otherwise it closes any previously managed
	 * dialog first, so only one is tracked at a time, and an empty message becomes the default
	 * loading text.
	 */
	public ProgressDialog showProgressDialog(String msg) {
		ProgressDialog dlg = null;
		if (isDestoryed) 
			return dlg;
		dismissDialog();
		dlg = new ProgressDialog(this);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Clears the id only if the progress dialog is still the tracked one. This avoids
				// wiping state for a different dialog shown after this one.
				if (managedDialogId == BaseActivity.DLG_PROGRESS)
					managedDialogId = 0; 
				dlgProgressTitle = null;
				onProgressDialogCancel();
			}
		});
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes the search key so it has no effect while loading; all other keys pass
				// through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;
				return false;
			}
		});
		if (TextUtils.isEmpty(msg))
			msg = "载入中...";
		dlgProgressTitle = msg;
		dlg.setMessage(msg);
		managedDialogId = DLG_PROGRESS;
		managedDialog = dlg;
		dlg.show();
		
		return dlg;
	}
	
	/**
	 * Hook called after the user cancels the progress dialog; it does nothing unless a subclass
	 * overrides it.
	 */
	public void onProgressDialogCancel(){
	}
	
	/**
	 * Does nothing after destruction or when no dialog is tracked. Otherwise it dismisses the
	 * dialog if it is still visible and resets all three tracking fields.
	 */
	public void dismissDialog(){
		if (!isDestoryed) {
			if (managedDialogId != 0 ) {
				if (managedDialog != null && managedDialog.isShowing()) {
					managedDialog.dismiss();
				}
				dlgProgressTitle = null;
				managedDialogId = 0;
				managedDialog = null;
			}
		}
	}

	public void showMessage(int resid){
		Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
	}

	public String getConfigString(int resid){
		return getResources().getString(resid);
	}
	
	@Override
	public void onBackPressed() {
		// Pops the fragment back stack first and finishes only when there was nothing to pop.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode="+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes without the exit animation, so a cascade of screens closing on
		// RESULT_FINISH_LAST does not play one slide per screen.
		if (resultCode == BaseActivity.RESULT_FINISH_LAST) {
			finishNoAnim();
		}
	}
	
	/**
	 * Custom result codes exchanged between screens through setResult and onActivityResult.
	 */
	public static final int RESULT_FINISH_LAST = 16;
	public static final int RESULT_OPERATION_1 = 17;
	public static final int RESULT_ORDER_CREATED = 18;
}
