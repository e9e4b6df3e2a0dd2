/*
 * Binds finished orders to list rows, showing id, add time, a signed score and a five-star rating
 * next to the route-type tag. A ViewHolder keeps the five star image views found when a row is
 * first inflated. It is stored as the row's tag and reused when the list recycles the row. The
 * text views are still looked up on every call.
 */
package com.calvivo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.bean.OrderFinishedListResult;
import com.calvivo.common.Constants;
import com.calvivo.utils.AppLog;

import java.util.List;

public class OrderListFinishAdapter extends BaseAdapter {
	public int status = 1;

	private List<OrderFinishedListResult.OrderFinished> list;
	private Context ctx;

	public OrderListFinishAdapter(Context ctx,
			List<OrderFinishedListResult.OrderFinished> list) {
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

	/**
	 * Holds the views with ids star1 to star5 in order, so index i is star number i+1.
	 */
	static class ViewHolder {
		public ImageView[] starImgViews = new ImageView[5];
	}

	@Override
	public View getView(final int pos, View recycledView, ViewGroup parent) {

		View convertView = recycledView;
		ViewHolder hold = null;

		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.order_finish_list_item, null);
			AppLog.log("convertView==" + convertView);

			hold.starImgViews[0] = (ImageView) convertView
					.findViewById(R.id.star1);
			hold.starImgViews[1] = (ImageView) convertView
					.findViewById(R.id.star2);
			hold.starImgViews[2] = (ImageView) convertView
					.findViewById(R.id.star3);
			hold.starImgViews[3] = (ImageView) convertView
					.findViewById(R.id.star4);
			hold.starImgViews[4] = (ImageView) convertView
					.findViewById(R.id.star5);

			// Attaching the holder lets the else branch recover the star views from a recycled row
			// without searching again.
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		AppLog.log("convertView2==" + convertView + ", list.get(position)="
				+ this.list.get(pos));

		TextView txtOrderId = (TextView) convertView
				.findViewById(R.id.txtOrderId);
		TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
		TextView txtTag = (TextView) convertView.findViewById(R.id.txtTag);
		TextView txtScore = (TextView) convertView.findViewById(R.id.txtScore);

		OrderFinishedListResult.OrderFinished order = list.get(pos);
		txtOrderId.setText(order.order_id);
		txtDate.setText(order.add_time_str);
		// score is text: it is shown with the points suffix, then parsed as a float to choose
		// green for positive values and red for zero or negative ones; a non-numeric score makes
		// parseFloat throw NumberFormatException.
		txtScore.setText(order.score + "积分");
		if (Float.parseFloat(order.score) > 0) {
			txtScore.setTextColor(ctx.getResources().getColor(R.color.green));
		} else {
			txtScore.setTextColor(ctx.getResources().getColor(R.color.red));
		}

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

		// Ratings above five are capped; for example star 7 gives five yellow stars, and star 3
		// gives three yellow and two grey.
		int o_star = order.star > 5 ? 5 : order.star;
		for (int i = 0; i < o_star; i++) {
			hold.starImgViews[i]
					.setImageResource(R.drawable.icon__xiaohuangxiang);
		}

		// The remaining slots are reset to grey, so a recycled row does not keep yellow stars from
		// the order it showed before.
		for (int i = o_star; i < 5; i++) {
			hold.starImgViews[i].setImageResource(R.drawable.icon__huixing);
		}

		return convertView;
	}

}
