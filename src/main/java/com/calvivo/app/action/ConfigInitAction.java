/*
 * Fetches area, car and general configuration from the server and stores each reply in static
 * AppGlobal fields. initDynamicConfig fires the three requests one after another without waiting
 * for replies. The replies may therefore arrive in any order, and each one writes only its own
 * fields.
 */
package com.calvivo.app.action;

import com.calvivo.api.ApiClient;
import com.calvivo.bean.InitAreaResult;
import com.calvivo.bean.InitCarConfigResult;
import com.calvivo.bean.InitConfigResult;
import com.calvivo.bean.Result;
import com.calvivo.common.AppGlobal;

public class ConfigInitAction{

	public static void initDynamicConfig() {
		getInitArea();
		getInitCarConfig();
		getInitConfig();
	}
	
	public static void getInitArea() {
		ApiClient.getInitArea(new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean requestSuc, Result result,
					String errorMessage) {
				// A failed or not-OK reply leaves AppGlobal.areaList untouched, so it keeps
				// whatever value it held before.
				if (requestSuc && result.isOK()) {
					InitAreaResult ret = (InitAreaResult) result;
					AppGlobal.areaList = ret.data;
				}
			}
		});
	}

	public static void getInitCarConfig() {
		ApiClient.getInitCarConfig(new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean requestSuc, Result result,
					String errorMessage) {
				if (requestSuc && result.isOK()) {
					InitCarConfigResult ret = (InitCarConfigResult) result;
					AppGlobal.carConfig = ret.data;
				}
			}
		});
	}

	public static void getInitConfig() {
		ApiClient.getInitConfig(new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean requestSuc, Result result,
					String errorMessage) {
				if (requestSuc && result.isOK()) {
					InitConfigResult ret = (InitConfigResult) result;
					// limit_score is stored as mallLimitScore, while the two city fields keep
					// their names.
					AppGlobal.mallLimitScore = ret.data.limit_score;
					AppGlobal.baidu_city_hot = ret.data.baidu_city_hot;
					AppGlobal.baidu_city_use = ret.data.baidu_city_use;
				}
			}
		});
	}
}
