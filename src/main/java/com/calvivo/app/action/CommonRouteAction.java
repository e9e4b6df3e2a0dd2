/*
 * Offers actions on a saved common route through a menu: publish it or delete it. Publishing asks
 * for a travel mode through a three-button dialog and starts the matching publish screen with the
 * route's endpoints. Deleting calls the server and, on success, removes the row from the caller's
 * list and refreshes the adapter given to the constructor.
 */
package com.calvivo.app.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.calvivo.adapter.CommonRouteAdapter;
import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.IDachePublishActivity;
import com.calvivo.app.IHechenPublishActivity;
import com.calvivo.app.IKaichePublishActivity;
import com.calvivo.bean.CommonRoutesResult;
import com.calvivo.bean.Result;
import com.calvivo.common.Constants;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.DialogUtils;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class CommonRouteAction {
	private Activity activity;
	private CommonRouteAdapter adapter;
	
	public CommonRouteAction(Activity activity, CommonRouteAdapter adapter){
		this.activity =activity;
		this.adapter =adapter;
	}
	
	public void showDialog(Context context,
			final List<CommonRoutesResult.Route> datalist, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("路线操作");
		builder.setItems(R.array.select_route_item_dialog_items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						// Menu item 0 publishes and item 1 deletes, following the order of
						// select_route_item_dialog_items; any other index does nothing.
						if (which == 0) {
							publishRoute(context, datalist, position);
						} else if(which==1){
							onDelRoute(context, datalist, position);
						}
					}
				});
		builder.show();
	}

	public void publishRoute(final Context context,
			final List<CommonRoutesResult.Route> datalist, final int pos) {
		final CommonRoutesResult.Route info = datalist.get(pos);
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(
				context, "发布路线", "请选择您的出行方式？",
				null);
		// Each button passes a fixed type code to doPublishRoute: 1 for the negative, 2 for the
		// neutral and 3 for the positive button.
		dialog.setNegativeButton("我开车",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doPublishRoute(1, info);
					}
				});
		dialog.setNeutralButton("我搭车",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doPublishRoute(2, info);
					}
				});
		dialog.setPositiveButton("合乘出租车",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doPublishRoute(3, info);
					}
				});
		// The colours are set after show() because an AlertDialog creates its buttons only when it
		// is shown, and getButton returns null before that.
		AlertDialog dlg = dialog.show();
		DialogUtils.setNegativeButtonColor(dlg, activity.getResources().getColor(R.color.orange));
		dlg.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(activity.getResources().getColor(R.color.green));
		DialogUtils.setPositiveButtonColor(dlg, activity.getResources().getColor(R.color.lightblue));
	}

	// type：1 我开车，2 我搭车，3 合乘出租车
	public void doPublishRoute(int type, final CommonRoutesResult.Route info) {
		// The intent starts on the kaiche screen and switches only when type equals
		// ROUTE_TYPE_DACHE or ROUTE_TYPE_HECHEN, so any other value keeps the kaiche screen.
		Intent intent = new Intent(activity, IKaichePublishActivity.class);
		if (type == Constants.ROUTE_TYPE_DACHE) {
			intent.setClass(activity, IDachePublishActivity.class);
		} else if (type == Constants.ROUTE_TYPE_HECHEN) {
			intent.setClass(activity, IHechenPublishActivity.class);
		}
		// The extra keys differ from the field names; for example, start_latitude is sent as
		// start_lat and end_longitude as end_lon.
		intent.putExtra("start_address", info.start_address);
		intent.putExtra("end_address", info.end_address);
		intent.putExtra("start_lat", info.start_latitude);
		intent.putExtra("start_lon", info.start_longitude);
		intent.putExtra("end_lat", info.end_latitude);
		intent.putExtra("end_lon", info.end_longitude);
		activity.startActivityForResult(intent, Constants.REQUEST_CODE_PUBLISH);
	}

	public void onDelRoute(final Context context,
			final List<CommonRoutesResult.Route> datalist, final int pos) {
		final CommonRoutesResult.Route info = datalist.get(pos);
		// The context is cast to Activity for the progress dialog, so callers must pass an
		// Activity.
		final ProgressDialog dlg = UIHelper.showProgressDialog(((Activity)context), "正在删除...");
		ApiClient.delCommonRoute(info.id, new ApiClient.ApiResultCallback() {
			@Override
			public void onRequestFinish(boolean requestSuc, Result result,String errorMessage) {
				dlg.dismiss();
				// Only a successful, OK response removes the entry at pos; on failure the dialog
				// closes and the list is left as it was. pos was captured when the menu opened, so
				// it must still point at the same route when the reply arrives.
				if (requestSuc && result.isOK()) {
					datalist.remove(pos);
					adapter.notifyDataSetChanged();
					UIHelper.showMessage(context, "删除成功");
				}
			}
		});
	}
}
