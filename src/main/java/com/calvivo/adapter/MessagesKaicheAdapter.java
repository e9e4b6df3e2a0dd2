/*
 * Lists the user's published routes, one row per entry in the list passed to the constructor.
 * `type` hides sections of each row and must be set before rows are first inflated. Each row's
 * cancel button carries its route in its tag. A confirmed cancel deletes the route through
 * `ApiClient`, and on success the route is removed from that same list and the view is refreshed.
 */
package com.calvivo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.PublishedRoutesResult;
import com.calvivo.bean.PublishedRoutesResult.PublishedRoute;
import com.calvivo.bean.Result;
import com.calvivo.common.Constants;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;

import java.util.List;

public class MessagesKaicheAdapter extends BaseAdapter {

	private List<PublishedRoutesResult.PublishedRoute> list;
	private Activity context;
	/**
	 * Read only when a row view is inflated, so recycled rows keep the visibility chosen when they
	 * were created.
	 */
	public int type;
	public MessagesKaicheAdapter(Activity ctx, List<PublishedRoutesResult.PublishedRoute> list) {
		super();
		this.list = list;
		this.context = ctx;
	}
	
	@Override
	public int getCount() {
		// No header row here: one row per route, and an empty list gives zero rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		// Always reports non-empty, so the `ListView`'s empty view is not shown even when
		// `getCount` is zero.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			hold = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.message_cell_kaiche,
					null);

			AppLog.log("convertView==" + convertView);
			convertView.setTag(hold);
			TextView txtStartAddress = (TextView) convertView
					.findViewById(R.id.txtStartAddress);
			TextView txtEndAddress = (TextView) convertView
					.findViewById(R.id.txtEndAddress);
			TextView txtStartDate = (TextView) convertView
					.findViewById(R.id.txtStartDate);
			TextView txtStartTime = (TextView) convertView
					.findViewById(R.id.txtStartTime);
			TextView txtDistance = (TextView) convertView
					.findViewById(R.id.txtDistance);

			TextView txtMatchNum = (TextView) convertView
					.findViewById(R.id.txtMatchNum);
			TextView txtPersonNum = (TextView) convertView
					.findViewById(R.id.txtPersonNum);
			
			TextView btn_cancel = (TextView) convertView.findViewById(R.id.btn_cancel);
			
			View bottomView = convertView
					.findViewById(R.id.bottomView);
			View personNumView = convertView
					.findViewById(R.id.personNumView);
			
			View distanceView = convertView.findViewById(R.id.distanceView);
			
			// Dache hides the person count, kaiche also hides the bottom section, and hechen hides
			// distance and bottom. Any other type hides nothing.
			if(type == Constants.ROUTE_TYPE_DACHE) {// 搭车
				personNumView.setVisibility(View.GONE);
			} else if(type == Constants.ROUTE_TYPE_KAICHE) {// 开车
				bottomView.setVisibility(View.GONE);
				personNumView.setVisibility(View.GONE);
			} else if(type == Constants.ROUTE_TYPE_HECHEN) {// 合乘
				distanceView.setVisibility(View.GONE);
				bottomView.setVisibility(View.GONE);
			}
			
			hold.txtStartAddress = txtStartAddress;
			hold.txtEndAddress = txtEndAddress;
			hold.txtStartDate = txtStartDate;
			hold.txtStartTime = txtStartTime;
			hold.txtDistance = txtDistance;
			hold.txtMatchNum = txtMatchNum;
			hold.txtPersonNum = txtPersonNum;
			hold.btn_cancel = btn_cancel;
			
			// The listener is attached once per inflated view; the route it cancels comes from the
			// tag refreshed on each bind.
			hold.btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCancelClick(v);
				}
			});
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		AppLog.log("convertView2==" + convertView);
		
		PublishedRoute item = list.get(position);
		hold.txtStartAddress.setText(item.start_address);
		hold.txtEndAddress.setText(item.end_address);
		hold.txtStartDate.setText(item.start_date);
		hold.txtStartTime.setText(item.start_time);
		hold.txtDistance.setText(item.distance + "km");
		
		if(hold.txtMatchNum!=null){
			hold.txtMatchNum.setText(String.valueOf(item.match_num));
		}
		if(hold.txtPersonNum!=null){
			hold.txtPersonNum.setText(String.valueOf(item.person_num));
		}

		hold.btn_cancel.setTag(item);
		
		return convertView;
	}

	/**
	 * The steps are confirm dialog, then progress dialog, then delete request. On failure only the
	 * progress dialog closes, and the row stays.
	 */
	private void onCancelClick(View view) {
		final PublishedRoute item = (PublishedRoute)view.getTag();
		if(item != null) {
			AlertDialog.Builder dialog = UIHelper.createAlertDialog(context, "提示", "确认取消该条消息？", "取消");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						final ProgressDialog dlg = UIHelper.showProgressDialog(context,
								R.string.submitting_tips);
						ApiClient.delPublishedRoute(item.id,
								new ApiClient.ApiResultCallback() {
									@Override
									public void onRequestFinish(boolean success,
											Result result, String message) {
										dlg.dismiss();
										if(success) {
											UIHelper.showMessage("取消成功！");
											// Removes the route from the list given to the
											// constructor, so the caller's list changes too. The
											// refresh after it then redraws with one fewer row.
											list.remove(item);
											MessagesKaicheAdapter.this.notifyDataSetChanged();
										}
									}
								});
					}
				});
			dialog.show();
		}
	}
	
	static class ViewHolder {
		public TextView txtStartAddress;
		public TextView txtEndAddress;
		public TextView txtStartDate;
		public TextView txtStartTime;
		public TextView txtDistance;
		public TextView txtMatchNum;
		public TextView txtPersonNum;
		public TextView btn_cancel;
	}
	
}
