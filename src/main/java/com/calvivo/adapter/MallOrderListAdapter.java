/*
 * Shows orders one per row and lets the user confirm an order through the server. The public
 * status field is read on every bind and picks, for the values 1, 2 and 3, whether the express
 * info and confirm button show and which color the score text uses; a change takes effect when
 * rows are rebound. Tapping confirm reads the row index from the button tag and asks in a dialog.
 * A positive answer calls ApiClient.confirmMallOrder behind a progress dialog, and on success the
 * order is removed from the shared list and the adapter refreshes.
 */
package com.calvivo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.MallOrderListResult;
import com.calvivo.bean.Result;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;

import java.util.List;

public class MallOrderListAdapter extends BaseAdapter{
	private List<MallOrderListResult.MallOrder> list;
	private Context ctx;
	public int status = 1;
	
	public MallOrderListAdapter(Context ctx, List<MallOrderListResult.MallOrder> list){
		this.list = list;
		this.ctx = ctx;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		// The confirm listener is attached once per inflated row; it reads the tag at click time,
		// so a recycled row confirms the order it currently shows.
		if(convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_order_cell, null);
			
			AppLog.log("convertView==" + convertView);		
			hold.txtGoodsName = (TextView)convertView.findViewById(R.id.txtGoodsName);
			hold.txtGoodsNum = (TextView)convertView.findViewById(R.id.txtGoodsNum);
			hold.txtScore = (TextView)convertView.findViewById(R.id.txtScore);
			hold.txtExpress = (TextView)convertView.findViewById(R.id.txtExpress);
			hold.btnConfirm = (TextView)convertView.findViewById(R.id.btnConfirm);
			hold.imgGoods = (ImageView)convertView.findViewById(R.id.imgGoods);
			
			hold.layoutExpress = convertView.findViewById(R.id.layoutExpress);
	
			hold.btnConfirm.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					onConfirmClick(v);				
				}
				
			});
			convertView.setTag(hold);	
		}else{
			hold = (ViewHolder)convertView.getTag();
		}
		
		// Visibility and color are set on every bind because a recycled row may still carry the
		// settings it had for an earlier row.
		if(status == 1){
			hold.layoutExpress.setVisibility(View.GONE);
			hold.btnConfirm.setVisibility(View.GONE);
			hold.txtScore.setTextColor(Color.RED);
		}else if(status == 2){
			hold.layoutExpress.setVisibility(View.VISIBLE);
			hold.btnConfirm.setVisibility(View.VISIBLE);
			hold.txtScore.setTextColor(Color.RED);
		}else if(status == 3){
			hold.layoutExpress.setVisibility(View.GONE);
			hold.btnConfirm.setVisibility(View.GONE);
			hold.txtScore.setTextColor(Color.GRAY);
		}
		
		MallOrderListResult.MallOrder item = list.get(position);
		
		hold.txtGoodsName.setText(item.goods_name);
		hold.txtGoodsNum.setText(item.num + "");
		hold.txtScore.setText(item.total_score + "积分");
		hold.txtExpress.setText(item.post_type + ": " + item.post_code);
		ImageViewHelper.loadImage(hold.imgGoods, item.logo);
	
		// Boxed Integer tag, read back with a cast in onConfirmClick; it is reset on each bind so
		// a recycled button keeps pointing at its current row.
		hold.btnConfirm.setTag(position);
		return convertView;
	}
	
	static class ViewHolder {
		TextView txtGoodsName;
		TextView txtGoodsNum;
		TextView txtScore;
		TextView txtExpress;
		TextView btnConfirm;
		ImageView imgGoods;
		View layoutExpress;
	}
	
	private void onConfirmClick(View v){
		// Only the index is captured here; the order itself is taken from the list when the
		// positive button is pressed.
		final int index = (Integer)v.getTag();	

		AlertDialog.Builder dialog = UIHelper.createAlertDialog(ctx, "提示", "是否确认收货？", "取消");
    	
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MallOrderListResult.MallOrder item = list.get(index);							
				doConfirm(item);	
			}
		});
		dialog.show();
	}
	
	private void doConfirm(final MallOrderListResult.MallOrder item){
		// Casts ctx to Activity, so the adapter must be built with an Activity context for the
		// confirm path to work.
		final ProgressDialog dlg = UIHelper.showProgressDialog((Activity)ctx, R.string.submitting_tips);
		
		ApiClient.confirmMallOrder(item.id, new ApiClient.ApiResultCallback(){

			@Override
			public void onRequestFinish(boolean isSuccess, Result result,
					String responseString) {
				// Dismissed whether or not the call succeeded; on failure nothing else happens and
				// the order stays in the list.
				dlg.dismiss();
				
				if(isSuccess){
					UIHelper.showMessage("确认成功！");		
					
					// Removing by object still finds the order if positions shifted while the
					// request ran; notifyDataSetChanged then rebinds the rows, so the button tags
					// match the new positions.
					list.remove(item);
					MallOrderListAdapter.this.notifyDataSetChanged();		
				}	
			}
		});
	}
	
	@Override 
	public boolean isEmpty(){
		// Always reports non-empty, so an AdapterView using this adapter does not switch to its
		// empty view even when there are zero orders.
		return false;
	}
	
}
