/*
 * Shows a goods list in a ListView with two goods per row: row n shows element 2n in the left cell
 * and 2n+1 in the right cell, and the right cell is hidden when no such element exists. The buy
 * buttons and images keep their list index in their tag, so one shared listener per action gets
 * the goods back by parsing that tag. Buying goes through the shared BuyGoodsAction with quantity
 * 1. Tapping an image opens ScoreGoodsDetailActivity with the goods as the "goods" extra. The
 * constructor casts the Context to Activity, so callers must pass an Activity.
 */
package com.calvivo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.ScoreGoodsDetailActivity;
import com.calvivo.app.action.BuyGoodsAction;
import com.calvivo.bean.GoodsListResult;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;

import java.util.List;

public class MallGoodsAdapter extends BaseAdapter{
	private List<GoodsListResult.Goods> list;
	private Context ctx;
	public BuyGoodsAction buyAction;
	
	public MallGoodsAdapter(Context ctx, List<GoodsListResult.Goods> list){
		this.list = list;
		this.ctx = ctx;
		this.buyAction = new BuyGoodsAction((Activity)ctx);
	}
	
	// Each row shows two goods.
	@Override
	public int getCount() {
		// Rounds up so an odd count still gets a row for the last goods: 5 goods gives ceil(2.5) =
		// 3 rows, and the last row holds only index 4.
		return (int)Math.ceil(list.size() / 2.0);
	}

	@Override
	public Object getItem(int position) {
		// Returns only the left goods of the row, at index position * 2.
		return list.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder hold;
		// Listeners are created once per inflated row and kept when the row is recycled; they read
		// the index from the tag at click time, so a recycled row acts on whatever goods it shows
		// now.
		if(convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_goods_item, null);
			
			AppLog.log("convertView==" + convertView);
			convertView.setTag(hold);
			hold.txtName = (TextView)convertView.findViewById(R.id.txtName);
			hold.txtScore = (TextView)convertView.findViewById(R.id.txtScore);
			hold.imgPic = (ImageView)convertView.findViewById(R.id.imgPic);
			
			hold.txtName2 = (TextView)convertView.findViewById(R.id.txtName2);
			hold.txtScore2 = (TextView)convertView.findViewById(R.id.txtScore2);
			hold.imgPic2 = (ImageView)convertView.findViewById(R.id.imgPic2);
			
			hold.btnBuy = (Button)convertView.findViewById(R.id.btnBuy);
			hold.btnBuy2 = (Button)convertView.findViewById(R.id.btnBuy2);
			
			View.OnClickListener listener1 = new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					onBuyClick(0, Integer.parseInt(v.getTag().toString()));		
				}
			};
			hold.btnBuy.setOnClickListener(listener1);
			hold.btnBuy2.setOnClickListener(listener1);
			
			View.OnClickListener listener2 = new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					onGoodsClick(Integer.parseInt(v.getTag().toString()));			
				}
			};
			hold.imgPic.setOnClickListener(listener2);
			hold.imgPic2.setOnClickListener(listener2);		
		}else{
			hold = (ViewHolder)convertView.getTag();
		}
		AppLog.log("convertView2==" + convertView + ", list.get(position)=" + list.get(position));
		
		int inex = position * 2;
		GoodsListResult.Goods item = list.get(inex);
		GoodsListResult.Goods item2 = null;
		// The right cell is filled only if index 2*position+1 is inside the list: with 5 goods,
		// row 2 checks 5 <= 4, which fails, so item2 stays null.
		if((position * 2 + 1) <= (list.size() - 1)) item2 = list.get(inex+1);
		
		hold.txtName.setText(item.name);
		hold.txtScore.setText(item.score + "");
		ImageViewHelper.loadImage(hold.imgPic, item.logo);
		
		View cell2 = convertView.findViewById(R.id.cellGoods2);		
		if(item2 != null){
			hold.txtName2.setText(item2.name);
			hold.txtScore2.setText(item2.score + "");
			ImageViewHelper.loadImage(hold.imgPic2, item2.logo);		
			cell2.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the cell's space, so the left cell's position in
			// the row does not shift.
			cell2.setVisibility(View.INVISIBLE);
		}
		
		// Tags are set on every bind so recycled views point at the current row's goods; in the
		// last row of an odd list inex + 1 equals the list size, but that cell is invisible and
		// gets no clicks.
		hold.btnBuy.setTag(inex);
		hold.btnBuy2.setTag(inex + 1);
		hold.imgPic.setTag(inex);
		hold.imgPic2.setTag(inex + 1);
		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
		TextView txtScore;
		ImageView imgPic;
		
		TextView txtName2;
		TextView txtScore2;
		ImageView imgPic2;
		
		Button btnBuy;
		Button btnBuy2;
	}
	
	private void onBuyClick(int index, int position){
		GoodsListResult.Goods item = list.get(position);
		// The action is shared by all rows, so its item field is overwritten on each buy click.
		buyAction.item = item;
		buyAction.doBuyGooods(item, 1);
	}
	
	private void onGoodsClick(int position){
		GoodsListResult.Goods item = list.get(position);
		Intent intent = new Intent();
		intent.putExtra("goods", item);
		UIHelper.startActivity(ctx, ScoreGoodsDetailActivity.class, intent);
	}
}
