/*
 * Feeds a list view with one row per address and one extra trailing row that holds an add button.
 * getCount, getItem, getItemViewType and getView all split on the index list.size(): rows below it
 * are addresses, and the row at it is the button. The two view types keep a recycled address row
 * from being reused as the button row, and the reverse. The list is held by reference, so a caller
 * that changes it must then call notifyDataSetChanged.
 */
package com.calvivo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.MyCommonAddressEditActivity;
import com.calvivo.bean.CommonAddressResult;

import java.util.List;

/**
 * 常用地址列表. One row per address, plus a last row that adds a new address (the editor opens
 * with request code 100, on which MyCommonAddressActivity reloads).
 */
public class CommonAddressAdapter extends BaseAdapter {
	private Context context;
	private List<CommonAddressResult.CommonAddress> list;

	public CommonAddressAdapter(Context context, List<CommonAddressResult.CommonAddress> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The extra 1 is the add row, so an empty list still gives one row: the button.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add row has no data item, so with 3 addresses position 3 returns null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is an address row and type 1 the add row; both values must stay below
		// getViewTypeCount's 2.
		return position < list.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The click listener is attached only when the view is inflated, since a recycled view of
		// type 1 already carries it.
		if (position == list.size()) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.common_address_bottom_cell, parent, false);
				// The cast in the listener requires the adapter to be built with an Activity as
				// its context.
				convertView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Activity) context).startActivityForResult(new Intent(context, MyCommonAddressEditActivity.class), 100);
					}
				});
			}
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.common_address_cell, parent, false);
		}
		// Views are looked up again on each bind, because this adapter keeps no holder.
		CommonAddressResult.CommonAddress item = list.get(position);
		((TextView) convertView.findViewById(R.id.txtName)).setText(item.name);
		((TextView) convertView.findViewById(R.id.txtPhone)).setText(item.phone);
		((TextView) convertView.findViewById(R.id.txtAddress)).setText(item.getFullAddress());
		((ImageView) convertView.findViewById(R.id.imgSelect)).setVisibility(item.is_default == 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
