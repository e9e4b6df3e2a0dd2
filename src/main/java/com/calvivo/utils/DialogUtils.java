package com.calvivo.utils;

import android.app.AlertDialog;

/**
 * Button text colours of a dialog that is already shown; color is a colour value, not a resource
 * id (MyAlertDialogProxy takes resource ids).
 */
public class DialogUtils {

	public static void setPositiveButtonColor(AlertDialog dlg, int color) {
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
	}

	public static void setNegativeButtonColor(AlertDialog dlg, int color) {
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
	}
}
