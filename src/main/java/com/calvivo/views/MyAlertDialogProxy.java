/*
 * Wraps an AlertDialog together with a Context so it can hide the title and recolor the three
 * buttons from color resource ids.
 */
package com.calvivo.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;

public class MyAlertDialogProxy {
	public AlertDialog dialog;
	Context context;

	protected MyAlertDialogProxy(Context context, AlertDialog dialog) {
		super();
		this.dialog = dialog;
		this.context = context;
	}
	
	
	public void hideTitle(){
		// A window feature can only be requested before the dialog's content is created, so this
		// must run before the dialog is shown.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/// <summary>
	/// 设置取消按钮的字体颜色
	/// </summary>
	public void setNegtiveButtonTextColor(int colorId) {
		// getButton returns a button only once the dialog has been created, so all three color
		// setters need to run after show().
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
		.setTextColor(context.getResources().getColor(colorId));
	}



	/// <summary>
	/// 设置确定按钮的字体颜色
	/// </summary>
	public void setPositiveButtonTextColor(int colorId) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE)
		.setTextColor(context.getResources().getColor(colorId));
	}



	/// <summary>
	/// 设置中间按钮的字体颜色
	/// </summary>
	public void setNeutralButtonTextColor(int colorId) {
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
		.setTextColor(context.getResources().getColor(colorId));
	}
}
