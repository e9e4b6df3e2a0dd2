package com.calvivo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvivo.api.ApiClient;
import com.calvivo.app.GlobalContext;
import com.calvivo.app.LoginActivity;
import com.calvivo.app.store.AccountHistoryItem;
import com.calvivo.app.store.AppDatabase;
import com.calvivo.bean.Result;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.push.AppPushManager;

/**
 * Login state: GlobalContext.user and account while logged in. The last account's phone is kept
 * in PrefStore (Constants.ACCOUNT_EMAIL), its password in AppDatabase's account history, so the
 * next start can log in again.
 */
public class UserCenter {

	public interface LoginCallback {
		/**
		 * info is the user's nick name on success, the error message on failure.
		 */
		void onLoginFinish(boolean success, String info);
	}

	public static void login(Activity activity, final String account, final String password,
			final LoginCallback callback) {
		ApiClient.login(account, password, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result ret, String errMsg) {
				// ApiClient has already shown the server's or the network's message.
				if (!success) {
					callback.onLoginFinish(false, ret != null ? ret.getInfo() : errMsg);
					return;
				}
				UserLoginResult.User user = ((UserLoginResult) ret).data;
				GlobalContext.user = user;
				GlobalContext.account = account;
				GlobalContext.registerToken = null;

				PrefStore.putString(Constants.ACCOUNT_EMAIL, account);
				AccountHistoryItem item = new AccountHistoryItem();
				item.uid = user.id;
				item.phone = account;
				item.password = password;
				item.head_pic = user.head_pic;
				AppDatabase.getInstance().saveAccountInfo(item);

				AppPushManager.onLoginSuccess(user.id);
				callback.onLoginFinish(true, user.nick_name);
			}
		});
	}

	/**
	 * Logs in with the saved account and tells the open screens. With no saved account, or when
	 * already logged in, the callback gets the current state at once.
	 */
	public static void autoLogin(final Activity activity, final LoginCallback callback) {
		String[] info = getAccountInfo();
		if (info == null || GlobalContext.isLogin()) {
			callback.onLoginFinish(GlobalContext.isLogin(), null);
			return;
		}
		login(activity, info[0], info[1], new LoginCallback() {
			@Override
			public void onLoginFinish(boolean success, String msg) {
				if (success) {
					BroadcastController.sendUserChangeBroadcase(activity);
				}
				callback.onLoginFinish(success, msg);
			}
		});
	}

	/**
	 * {account, password} of the saved account, or null when none is saved.
	 */
	public static String[] getAccountInfo() {
		String phone = PrefStore.getString(Constants.ACCOUNT_EMAIL);
		if (phone == null) {
			return null;
		}
		AccountHistoryItem item = AppDatabase.getInstance().getAccountHistoryItem(phone);
		if (item == null || TextUtils.isEmpty(item.password)) {
			return null;
		}
		return new String[] {phone, item.password};
	}

	/**
	 * The saved account's new password ("" forgets it), for the next automatic login.
	 */
	public static void savePassword(String phone, String password) {
		AccountHistoryItem item = AppDatabase.getInstance().getAccountHistoryItem(phone);
		item.password = password;
		AppDatabase.getInstance().saveAccountInfo(item);
	}

	/**
	 * Drops the user and sends Constants.BROADCAST_LOGOUT. A user's logout also forgets the saved
	 * password; expired (the server answered 101) keeps it and opens the login screen.
	 */
	public static void logout(boolean expired) {
		boolean wasLogin = GlobalContext.isLogin();
		String[] info = getAccountInfo();
		if (!expired && info != null) {
			savePassword(info[0], "");
		}
		GlobalContext.user = null;
		GlobalContext.account = null;

		Context context = GlobalContext.getApp();
		context.sendBroadcast(new Intent(Constants.BROADCAST_LOGOUT));
		if (expired && wasLogin) {
			UIHelper.startActivity(context, LoginActivity.class, null);
		}
	}
}
