/*
 * Shows reminders in a list with two row layouts: type 3 reminders use a title-and-description
 * cell, and every other type uses a route cell with order id, start and end address, start date,
 * time and distance. getItemViewType and getView branch on the same test, so the list hands each
 * builder only rows of its own layout. Both layouts carry a checkbox that is visible only while
 * the public editMode flag is true. Ticking it writes the choice into the reminder's _isSelect
 * field, so selection lives in the data and survives row recycling.
 */
package com.calvivo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.bean.RemindListResult;
import com.calvivo.utils.AppLog;

import java.util.List;

// 提醒列表适配器
public class RemindListAdapter extends BaseAdapter {
	public boolean editMode = false;

	private List<RemindListResult.Remind> list;
	private Context ctx;

	public RemindListAdapter(Context ctx, List<RemindListResult.Remind> list) {
		this.list = list;
		this.ctx = ctx;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		RemindListResult.Remind item = this.list.get(position);
		if (item.type == 3) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RemindListResult.Remind item = this.list.get(position);
		if (item.type == 3) {
			return getView1(position, convertView, parent);
		} else {
			return getRouteView(position, convertView, parent);
		}
	}

	/**
	 * One holder class serves both layouts; each builder fills only the fields its layout has, and
	 * the rest stay null.
	 */
	static class ViewHolder {
		TextView txtTitle;
		TextView txtDesc;

		View checkboxView;
		CheckBox checkbox;

		TextView txtStartAddress;
		TextView txtEndAddress;

		TextView txtOrderId;
		TextView txtStartDate;
		TextView txtStartTime;

		TextView txtDistance;
	}

	public View getView1(final int pos, View recycledView, ViewGroup parent) {

		View convertView = recycledView;
		ViewHolder hold = null;

		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.remind_cell_1, null);
			AppLog.log("convertView==" + convertView);

			hold.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			hold.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
			hold.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkBox);

			hold.checkboxView = (View) convertView
					.findViewById(R.id.checkBoxView);

			// The listener is set once per inflated row and finds its reminder through the
			// checkbox tag, which is replaced on every bind, so it writes to the reminder the row
			// currently shows.
			hold.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							RemindListResult.Remind item = (RemindListResult.Remind) buttonView
									.getTag();
							item._isSelect = isChecked;
						}
					});

			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		AppLog.log("convertView2==" + convertView + ", list.get(position)="
				+ this.list.get(pos));

		RemindListResult.Remind item = this.list.get(pos);
		hold.txtTitle.setText(item.title);
		hold.txtDesc.setText(item.desc);

		if (editMode) {
			hold.checkboxView.setVisibility(View.VISIBLE);
		} else {
			hold.checkboxView.setVisibility(View.GONE);
		}
		// The tag is set before setChecked because setChecked can fire the listener; in the other
		// order the new state would be written into the reminder the row showed before.
		hold.checkbox.setTag(item);
		hold.checkbox.setChecked(item._isSelect);
		return convertView;
	}

	public View getRouteView(final int pos, View recycledView, ViewGroup parent) {

		View convertView = recycledView;
		ViewHolder hold = null;

		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.remind_cell_kaiche, null);
			AppLog.log("convertView==" + convertView);

			hold.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);

			hold.txtOrderId = (TextView) convertView
					.findViewById(R.id.txtOrderId);
			hold.txtStartAddress = (TextView) convertView
					.findViewById(R.id.txtStartAddress);
			hold.txtEndAddress = (TextView) convertView
					.findViewById(R.id.txtEndAddress);
			hold.txtStartDate = (TextView) convertView
					.findViewById(R.id.txtStartDate);

			hold.txtStartTime = (TextView) convertView
					.findViewById(R.id.txtStartTime);

			hold.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkBox);

			hold.checkboxView = (View) convertView
					.findViewById(R.id.checkBoxView);

			hold.txtDistance = (TextView) convertView
					.findViewById(R.id.txtDistance);

			hold.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							RemindListResult.Remind item = (RemindListResult.Remind) buttonView
									.getTag();
							item._isSelect = isChecked;

						}
					});

			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		AppLog.log("convertView2==" + convertView + ", list.get(position)="
				+ this.list.get(pos));

		RemindListResult.Remind item = this.list.get(pos);

		// getView sends only non-type-3 items here, so every call from getView passes this check
		// and reads the content object.
		if (item.type != 3) {
			hold.txtTitle.setText(item.title);
			hold.txtOrderId.setText("订单号：" + item.content.order_id);
			hold.txtStartAddress.setText(item.content.start_address);
			hold.txtEndAddress.setText(item.content.end_address);
			hold.txtStartDate.setText(item.content.start_date);
			hold.txtStartTime.setText(item.content.start_time);

			// The distance is shown with a km suffix.
			hold.txtDistance.setText(item.content.distance + "km");

		}

		// editMode is read at bind time, so a change to it shows only in rows bound afterwards.
		if (editMode) {
			hold.checkboxView.setVisibility(View.VISIBLE);
		} else {
			hold.checkboxView.setVisibility(View.GONE);
		}

		hold.checkbox.setTag(item);
		hold.checkbox.setChecked(item._isSelect);
		return convertView;
	}

}
