/*
 * Confirms a points-for-goods exchange and opens the order submission screen. doBuyGooods rejects
 * an empty stock; otherwise it stores the chosen item in fields and shows a confirm dialog. The
 * dialog's OK button calls doBuy, which copies those fields into the intent extras.
 */
package com.calvivo.app.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calvivo.app.MallOrderSubmitActivity;
import com.calvivo.app.MyCommonAddressActivity;
import com.calvivo.bean.GoodsListResult;
import com.calvivo.common.Constants;
import com.calvivo.common.UIHelper;

public class BuyGoodsAction {
	private Activity activity;
	public GoodsListResult.Goods item;
	String goodsId;
	int score;
	
	public BuyGoodsAction(Activity activity){
		this.activity = activity;
	}
	
	// 处理购买商品
	public void doBuyGooods(GoodsListResult.Goods item, int stockCount) {
		// A stockCount of zero or below only shows a message, with no field changed and no dialog
		// opened.
		if (stockCount <= 0) {
			UIHelper.showMessage("抱歉，库存不够");
		} else {
			// These are kept in fields because doBuy runs later, from the dialog callback, and
			// reads the name and logo from item.
			this.item = item;
			goodsId = item.id;
			score = item.score;
			String message = "兑换该商品需要消耗" + score + "积分";
			AlertDialog.Builder dialog = UIHelper.createAlertDialog(
					activity, "提示", message, "取消");
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							doBuy(score);
						}
					});
			dialog.show();
		}
	}

	private void doBuy(int score) {
		Intent intent = new Intent(activity, MallOrderSubmitActivity.class);
		intent.putExtra("name", item.name);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("goodsImgUrl", item.logo);
		intent.putExtra("score", score);
		// The hosting activity receives this screen's result in onActivityResult under request
		// code 100.
		activity.startActivityForResult(intent, 100);
	}
	
	// 选择地址购买
	private void doBuy2(int score) {
		Intent intent = new Intent(activity, MyCommonAddressActivity.class);
		intent.putExtra("actionType", 1);
		activity.startActivityForResult(intent, Constants.REQUEST_CODE_ADDRESS_SELECT);
	}
}
