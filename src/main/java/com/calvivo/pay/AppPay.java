package com.calvivo.pay;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calvivo.api.ApiClient;
import com.calvivo.bean.PayOrderCreateResult;
import com.calvivo.bean.PayOrderStatusResult;
import com.calvivo.bean.PayOrderWXResult;
import com.calvivo.bean.Result;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys score: the server creates the payment order, which is then paid through the pay app. The
 * outcome is shown and goes to payCallback.
 */
public class AppPay {
	public static PayCallback payCallback;
	public IWXAPI wxapi;
	private Activity activity;

	public AppPay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * payType 2 is WeChat Pay. Other types have no pay app here, so their order is only checked
	 * with the server. callback, when given, replaces payCallback.
	 */
	public void doPayCharge(final int payType, int score, PayCallback callback) {
		if (callback != null) {
			payCallback = callback;
		}
		final ProgressDialog dlg = UIHelper.showSubmitProgressDialog(activity);
		ApiClient.createPayOrder(payType, score, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result ret, String errMsg) {
				dlg.dismiss();
				if (!success) {
					// ApiClient has already shown why.
					payCallback.onComplete(-1, ret != null ? ret.getInfo() : errMsg);
				} else if (payType == 2) {
					payByWX(((PayOrderWXResult) ret).data);
				} else {
					checkOrder(((PayOrderCreateResult) ret).data.order_id);
				}
			}
		});
	}

	/**
	 * payData is the server's JSON of WeChat's pay parameters. Once sent, WeChat's answer comes
	 * back through payCallback.
	 */
	private void payByWX(String payData) {
		if (wxapi == null || !wxapi.isWXAppInstalled()) {
			complete(-1, "未安装微信，订单未支付");
			return;
		}
		try {
			JSONObject o = new JSONObject(payData);
			PayReq req = new PayReq();
			req.appId = o.optString("appid");
			req.partnerId = o.optString("partnerid");
			req.prepayId = o.optString("prepayid");
			req.nonceStr = o.optString("noncestr");
			req.timeStamp = o.optString("timestamp");
			req.packageValue = o.optString("package");
			req.sign = o.optString("sign");
			wxapi.registerApp(req.appId);
			if (wxapi.sendReq(req)) {
				return;
			}
		} catch (JSONException e) {
			AppLog.log("payByWX data=" + payData + ";" + e);
		}
		complete(-1, "微信支付请求失败，订单未支付");
	}

	private void checkOrder(String orderId) {
		ApiClient.getPayOrderStatus(orderId, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean success, Result ret, String errMsg) {
				if (success && ((PayOrderStatusResult) ret).data.status == 1) {
					complete(0, "支付成功");
				} else {
					complete(-2, "订单未支付");
				}
			}
		});
	}

	private void complete(int code, String msg) {
		UIHelper.showMessage(msg);
		payCallback.onComplete(code, msg);
	}
}
