/*
 * Fragment-side counterpart of BaseActivity's dialog handling and launch animations. It tracks a
 * single managed progress dialog through managedDialog and managedDialogId, and a lazily created
 * StatusTip. showProgressDialog and dismissDialog stop acting once isDestoryed is true. Starting
 * another activity, with or without a result, applies the slide-in animation to the host activity
 * when AppConfig enables it. Every method that builds UI or animates uses getActivity(), so the
 * fragment must be attached when they are called.
 */
package com.calvivo.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.calvivo.android.R;
import com.calvivo.common.AppConfig;
import com.calvivo.views.StatusTip;

public class BaseFragment extends Fragment {
	protected static final int DLG_PROGRESS = 0xFA05;

	protected boolean isDestoryed;
	protected boolean isHttpLoading;

	StatusTip mStatusTip;
	//设置dialog
	protected Dialog managedDialog;
	protected int managedDialogId = 0;
	protected String dlgProgressTitle;
	protected String dlgTitle;
	
	public StatusTip getStatusTip() {
		if(mStatusTip == null) {
			// Created from the host activity on first use, so the first call must happen while the
			// fragment is attached.
			mStatusTip = new StatusTip(getActivity());
		}
		return mStatusTip;
	}
	
	/**
	 * Same sequence as BaseActivity.showProgressDialog: it returns null when destroyed, closes the
	 * previous dialog, and falls back to the default loading text on an empty message.
	 */
	public ProgressDialog showProgressDialog(String msg) {
		ProgressDialog dlg = null;
		if (isDestoryed) 
			return dlg;
		dismissDialog();
		dlg = new ProgressDialog(getActivity());
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (managedDialogId == BaseFragment.DLG_PROGRESS)
					managedDialogId = 0; 
				dlgProgressTitle = null;
				onProgressDialogCancel();
			}
		});
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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

	public void onProgressDialogCancel(){
	}

	/**
	 * No-op when isDestoryed is set or no dialog is tracked.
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
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (AppConfig.ENABLE_ACTIVITY_ANIMATION) {
			// The transition belongs to the host activity, so getActivity() must be non-null at
			// this point.
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_no_anim);
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (AppConfig.ENABLE_ACTIVITY_ANIMATION) {
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_no_anim);
		}
	}
}
