/*
 * Binds score-log entries to bonus_detail_item rows, showing the time, the date, the kind of
 * change, the signed amount and the running total. A ViewHolder with the five text views is built
 * when a row is inflated. It is kept as the row's tag, so recycled rows skip the view lookups.
 */
package com.calvivo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.bean.ScoreLogListResult;

import java.util.List;

/**
 * 积分明细列表
 * 
 */
public class ScoreDetailListAdapter extends BaseAdapter {
	/**
	 * Set again from the parent's context each time a new row is inflated.
	 */
	private LayoutInflater inflater;
	private Context context;
	private List<ScoreLogListResult.ScoreLogItem> list;

	public ScoreDetailListAdapter(Context context,
			List<ScoreLogListResult.ScoreLogItem> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the score entry, so getItem yields an Integer,
		// not a ScoreLogItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public TextView txtBonusTime;
		public TextView txtBonusDate;
		public TextView txtBonusGetType;
		public TextView txtBonusCount;
		public TextView txtBonusTotal;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.bonus_detail_item, null);

			viewHolder = new ViewHolder();

			viewHolder.txtBonusTime = (TextView) convertView
					.findViewById(R.id.bonus_time_text);
			viewHolder.txtBonusDate = (TextView) convertView
					.findViewById(R.id.bonus_date_text);
			viewHolder.txtBonusGetType = (TextView) convertView
					.findViewById(R.id.bonus_get_type_text);
			viewHolder.txtBonusCount = (TextView) convertView
					.findViewById(R.id.bonus_count_text);
			viewHolder.txtBonusTotal = (TextView) convertView
					.findViewById(R.id.bonus_total_text);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		ScoreLogListResult.ScoreLogItem item = list.get(position);

		viewHolder.txtBonusTime.setText(item.add_time_str);
		viewHolder.txtBonusDate.setText(item.add_date_str);
		viewHolder.txtBonusGetType.setText(item.type_name);
		viewHolder.txtBonusCount.setText(String.valueOf(item.score));
		viewHolder.txtBonusTotal.setText(item.cur_score);

		// Positive amounts use the green colour resource, while zero and negative ones use the
		// platform red; for example a score of -5.0 shows as "-5.0" in red.
		if (item.score > 0.0f)
			viewHolder.txtBonusCount.setTextColor(context.getResources()
					.getColor(R.color.green));
		else
			viewHolder.txtBonusCount.setTextColor(Color.RED);
		return convertView;
	}
}
