/*
 * Confirms and sends a carpool request for a matched route, or accepts one. sendOrApplyInvite
 * picks the dialog text from the item's request_status and calls inviteForPinche after
 * confirmation. It then either marks the request as sent or calls onOrderCreated, which reads the
 * routeType saved in the field.
 */
package com.calvivo.app.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.calvivo.adapter.MessageDetailKaicheAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.Result;
import com.calvivo.bean.RouteMatchListResult;
import com.calvivo.common.Constants;
import com.calvivo.common.UIHelper;

public class RouteInviteAction {
	private Activity activity;
	private MessageDetailKaicheAdapter adapter;
	int routeType;
	
	public RouteInviteAction(Activity activity, MessageDetailKaicheAdapter adapter){
		this.activity = activity;
		this.adapter = adapter;
	}
	
	public void sendOrApplyInvite(final RouteMatchListResult.RouteMatch item, final String routeId, final int routeType) {
		if (item != null) {
			this.routeType = routeType;
			String message = null;
			// 0：向对方发出请求；2：同意对方的请求
			final int status = item.request_status;
			if (status == 0) {
				message = "是否确认发出您的请求？";
			} else if (status == 2) {
				message = "是否同意对方请求？";
			} else {
				// Any status other than 0 or 2 returns without a dialog or a request.
				return;
			}
			AlertDialog.Builder dialog = UIHelper.createAlertDialog(
					activity, "提示", message, "取消");
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							final ProgressDialog dlg = UIHelper.showProgressDialog(activity, R.string.submitting_tips);
							ApiClient.inviteForPinche(routeId, item.id, new ApiClient.ApiResultCallback() {
								@Override
								public void onRequestFinish(boolean requestSuc,
										Result result, String errorMessage) {
									dlg.dismiss();
									// A failed request only closes the progress dialog, leaving
									// the item and the list unchanged.
									if (requestSuc) {
										if (status == 0) {
											UIHelper.showMessage("请求已发出，请等待对方同意！");
											// Marks the request as pending, so the adapter redraws
											// the row with its new status.
											item.request_status = 1;
											adapter.notifyDataSetChanged();
										} else if (status == 2) {
											onOrderCreated();
										}
									}
								}
							});
						}
					});
			dialog.show();
		}
	}

	private void onOrderCreated() {
		// For the dache route type the user sees a warning and returns home only after pressing
		// OK; every other type returns at once.
		if (routeType == Constants.ROUTE_TYPE_DACHE) {
			AlertDialog.Builder dialog = UIHelper.createAlertDialog(
					activity, "提示", "订单已形成开车时间10分钟后将不能取消订单", "取消");
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onOrderCreatedConfirmed();
						}
					});
			dialog.show();
		} else {
			UIHelper.showMessage("订单形成");
			UIHelper.goBackToHomeAndOrderList(activity);
		}
	}
	
	private void onOrderCreatedConfirmed() {
		UIHelper.goBackToHomeAndOrderList(activity);
	}
}
