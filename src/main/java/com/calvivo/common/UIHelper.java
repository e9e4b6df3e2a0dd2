package com.calvivo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.calvivo.android.R;
import com.calvivo.app.BaseActivity;
import com.calvivo.app.GlobalContext;
import com.calvivo.app.LoginActivity;
import com.calvivo.app.MainActivity;
import com.calvivo.widget.BadgeView;

/**
 * Static UI helpers. The methods without a Context use the application's.
 */
public class UIHelper {

	public static void showMessage(String msg) {
		showMessage(GlobalContext.getApp(), msg);
	}

	public static void showMessage(int resId) {
		showMessage(GlobalContext.getApp(), resId);
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showDebugMessage(String msg) {
		if (AppConfig.DEBUG) {
			showMessage(msg);
		}
	}

	/**
	 * A notice that needs no answer, for a push received while the app is in front.
	 */
	public static void showStatusBarMessage(String msg) {
		Toast.makeText(GlobalContext.getApp(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Not shown yet. negativeText, when given, is a button that just closes the dialog.
	 */
	public static AlertDialog.Builder createAlertDialog(Context context, String title,
			String msg, String negativeText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		if (msg != null) {
			builder.setMessage(msg);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, null);
		}
		return builder;
	}

	/**
	 * Shown at once; the caller dismisses it.
	 */
	public static ProgressDialog showProgressDialog(Activity activity, String msg) {
		ProgressDialog dlg = new ProgressDialog(activity);
		dlg.setMessage(msg);
		dlg.show();
		return dlg;
	}

	public static ProgressDialog showProgressDialog(Activity activity, int resId) {
		return showProgressDialog(activity, activity.getString(resId));
	}

	public static ProgressDialog showSubmitProgressDialog(Activity activity) {
		return showProgressDialog(activity, R.string.submitting_tips);
	}

	/**
	 * A badge in the top right corner of the cell; BadgeView adds itself to the cell.
	 */
	public static BadgeView createHomeBadge(Context context, View target) {
		return new BadgeView(context, target);
	}

	public static int dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * yyyy-MM-dd; month is 0-based, as DatePickerDialog gives it.
	 */
	public static String formatDateStr(int year, int month, int day) {
		return String.format("%04d-%02d-%02d", year, month + 1, day);
	}

	/**
	 * HH:mm
	 */
	public static String formatTimeStr(int hour, int minute) {
		return String.format("%02d:%02d", hour, minute);
	}

	/**
	 * 1 is male; anything else female.
	 */
	public static String getSexStr(int sex) {
		return AppGlobal.sexArray[sex == 1 ? 0 : 1];
	}

	/**
	 * Closes the screens above MainActivity and shows its orders tab (1). The tab is switched
	 * once MainActivity runs again (AppRunMode 0), since a stopped activity can't change
	 * fragments.
	 */
	public static void goBackToHomeAndOrderList(Activity activity) {
		activity.setResult(BaseActivity.RESULT_ORDER_CREATED);
		Intent intent = new Intent(activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		final MainActivity main = GlobalContext.mainActivity;
		if (main == null) {
			return;
		}
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			int tries = 0;

			@Override
			public void run() {
				if (GlobalContext.AppRunMode == 0) {
					main.switchTabPage(1);
				} else if (++tries < 50) {
					handler.postDelayed(this, 100);
				}
			}
		});
	}

	/**
	 * Back to the login screen under the caller, closing the screens above it (registration).
	 */
	public static void goBackToLoginActivity(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * intent may be null; its extras are kept. A Context that is no Activity starts a new task.
	 */
	public static void startActivity(Context context, Class<?> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof Activity && AppConfig.ENABLE_ACTIVITY_ANIMATION) {
			((Activity) context).overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_no_anim);
		}
	}
}
