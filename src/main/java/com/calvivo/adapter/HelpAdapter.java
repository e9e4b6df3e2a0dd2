package com.calvivo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivo.android.R;

import java.util.List;

/**
 * 帮助页面标题列表
 */
public class HelpAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public HelpAdapter(Context context, List<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.help_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtTitle)).setText(list.get(position));
		return convertView;
	}
}
