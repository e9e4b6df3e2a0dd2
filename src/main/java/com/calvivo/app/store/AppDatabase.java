/*
 * Holds one process-wide DbUtils database named DB_NAME and stores account history rows. Call init
 * before getInstance, which returns null until then. saveAccountInfo looks up an existing row by
 * phone first, so each phone number keeps a single row.
 */
package com.calvivo.app.store;

import android.content.Context;

import com.calvivo.utils.AppLog;
import com.lordador.coreutils.DbUtils;
import com.lordador.coreutils.db.sqlite.Selector;
import com.lordador.coreutils.exception.DbException;

public class AppDatabase {

	/**
	 * Set at most once, by init.
	 */
	private static AppDatabase instance;
	// 数据库名
	public static final String DB_NAME = "pinche";

	public static void init(Context context) {
		final Context applicationContext = context.getApplicationContext();
		// Later init calls keep the first instance, and a null application context leaves instance
		// null.
		if (null == instance && null != applicationContext) {
			instance = new AppDatabase(applicationContext);
		}
	}

	public static AppDatabase getInstance() {
		return instance;
	}

	public static final int TYPE_SHOP_HISTORY = 0;
	public static final int TYPE_SHOP_FAVOURITE = 1;

	// 每页批量加载的数量
	public static final int pageSize = 6;
	public static final int historySize = 25; // 的来用历史最大数量
	public static final int historySizeMax = 30;

	Context context;
	DbUtils db;

	private AppDatabase(Context context) {
		this.context = context.getApplicationContext();
		db = DbUtils.create(context, DB_NAME);
		db.configAllowTransaction(true);
		db.configDebug(true);
	}

	/**
	 * An existing row's id is copied into info so that saveOrUpdate overwrites that row rather
	 * than adding a second one for the same phone. Database errors are printed and dropped, so the
	 * caller gets no failure signal.
	 */
	public void saveAccountInfo(AccountHistoryItem info) {
		try {
			AccountHistoryItem infoOld = getAccountHistoryItem(info.phone);
			if (null != infoOld) {
				AppLog.log("infoOld exist");

				info.id = infoOld.id;
				db.saveOrUpdate(info);
			} else {
				db.save(info);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row whose phone equals the argument, or null when no row matches or the
	 * query throws.
	 */
	public AccountHistoryItem getAccountHistoryItem(String phone) {
		AccountHistoryItem info = null;
		try {
			info = db.findFirst(Selector.from(AccountHistoryItem.class).where("phone", "=", phone));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return info;
	}

}
