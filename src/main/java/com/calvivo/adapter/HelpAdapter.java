/*
 * Lists help titles as plain strings, and ArrayAdapter puts each one into the txtTitle view of a
 * help_item row.
 */
package com.calvivo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.calvivo.android.R;

import java.util.List;

/**
 * 帮助页面标题列表
 */
public class HelpAdapter extends ArrayAdapter<String> {

	public HelpAdapter(Context context, List<String> list) {
		super(context, R.layout.help_item, R.id.txtTitle, list);
	}
}
