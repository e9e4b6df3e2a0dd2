/*
 * Shows each place from a Baidu map search as a row with its name and address. The list is held by
 * reference, so after changing it the caller must call notifyDataSetChanged. Views are looked up
 * on each bind, because no holder is kept.
 */
package com.calvivo.app.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.calvivo.android.R;

import java.util.List;

/**
 * 地址搜索结果列表: name and address of each place found.
 */
public class AddressAdapter extends BaseAdapter {
	private Context context;
	private List<MKPoiInfo> list;

	public AddressAdapter(Context context, List<MKPoiInfo> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_address_cell, parent, false);
		}
		// getItem returns this same MKPoiInfo, so a click handler can read the chosen place from
		// it.
		MKPoiInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.txtName)).setText(info.name);
		((TextView) convertView.findViewById(R.id.txtAddress)).setText(info.address);
		return convertView;
	}
}
