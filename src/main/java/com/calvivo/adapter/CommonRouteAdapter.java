/*
 * Binds each route to a row showing its start address, end address and distance. Recycled rows are
 * reused through a ViewHolder kept in the view's tag. getView inflates a row and caches its three
 * text views once, then only rebinds text. The list is held by reference, so changes need
 * notifyDataSetChanged.
 */
package com.calvivo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.bean.CommonRoutesResult;

import java.util.List;

/**
 * 常用路线列表
 */
public class CommonRouteAdapter extends BaseAdapter {
	private Context context;
	private List<CommonRoutesResult.Route> list;

	public CommonRouteAdapter(Context context, List<CommonRoutesResult.Route> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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

	/**
	 * Caches the row's text views so that a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView txtStartAddress;
		TextView txtEndAddress;
		TextView txtDistance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.common_route_item, parent, false);
			holder = new ViewHolder();
			holder.txtStartAddress = (TextView) convertView.findViewById(R.id.txtStartAddress);
			holder.txtEndAddress = (TextView) convertView.findViewById(R.id.txtEndAddress);
			holder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
			// The else branch relies on every inflated row having this holder as its tag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommonRoutesResult.Route item = list.get(position);
		holder.txtStartAddress.setText(item.start_address);
		holder.txtEndAddress.setText(item.end_address);
		// distance is appended as it is, so 12.5 shows as "12.5km".
		holder.txtDistance.setText(item.distance + "km");
		return convertView;
	}
}
