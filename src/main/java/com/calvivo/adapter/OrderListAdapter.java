/*
 * Binds a list of orders to Android list rows, one order_list_item layout per entry, showing the
 * order id, the add time and a coloured tag for the route type. The adapter keeps the list it is
 * given and reads it on every call, so changes to that list appear once the rows are bound again.
 */
package com.calvivo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.bean.OrderListResult;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;

import java.util.List;

// 订单列表适配器
public class OrderListAdapter extends BaseAdapter {
	public int status = 1;

	private List<OrderListResult.Order> list;
	private Context ctx;

	public OrderListAdapter(Context ctx, List<OrderListResult.Order> list) {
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
	public View getView(final int pos, View recycledView, ViewGroup parent) {

		// A recycled row already holds the layout, so only a null view is inflated; the child
		// views are searched again on every call because no holder is attached.
		View convertView = recycledView;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.order_list_item, null);
			AppLog.log("convertView==" + convertView);
		}
		AppLog.log("convertView2==" + convertView + ", list.get(position)="
				+ this.list.get(pos));

		TextView txtOrderId = (TextView) convertView
				.findViewById(R.id.txtOrderId);
		TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
		TextView txtTag = (TextView) convertView.findViewById(R.id.txtTag);

		OrderListResult.Order order = list.get(pos);
		txtOrderId.setText(order.order_id);
		txtDate.setText(order.add_time_str);

		// Each of the three route types gets its own label and colour resource, the same mapping
		// the finished-order list uses.
		if (order.type == Constants.ROUTE_TYPE_KAICHE) {
			txtTag.setText("开车");
			txtTag.setBackgroundColor(ctx.getResources().getColor(
					R.color.nav_bg));
		} else if (order.type == Constants.ROUTE_TYPE_DACHE) {
			txtTag.setText("搭车");
			txtTag.setBackgroundColor(ctx.getResources().getColor(
					R.color.orange));
		} else if (order.type == Constants.ROUTE_TYPE_HECHEN) {
			txtTag.setText("合乘");
			txtTag.setBackgroundColor(ctx.getResources().getColor(
					R.color.order_tag_hechen));
		}

		return convertView;
	}

}
